/*
 * Tests the floating menu: its entries, dragging and docking, removal, the settings that turn
 * parts of it off, and the page it opens. shownFloat() asks FloatManager to add the float, idles
 * the looper so the view attaches, then reads the manager's private view by reflection. The tests
 * then drive that view's clicks and touches directly and check its layout params and its children.
 */
package com.valrovan.official.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.service.FloatManager;
import com.valrovan.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends SdkTestSupport {

    private FloatMenuView shownFloat(Activity game) throws Exception {
        FloatManager.getInstance(game).addFloat();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is held in a private field, so reflection is used to reach it.
        Field field = FloatManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        return (FloatMenuView) field.get(FloatManager.getInstance(game));
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, and metaState is 0; only action and position
        // matter to onTouch.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void entriesOpenTheirPages_dragDocksAfterTwoSeconds_removeTakesItAway() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        FloatMenuView floatView = shownFloat(game);
        assertTrue(floatView.isAttachedToWindow());
        // The default app gives three menu entries; with the forum setting off there are two.
        assertEquals(3, floatView.menuLayout.getChildCount());

        floatView.iconView.performClick();
        assertEquals(View.VISIBLE, floatView.menuLayout.getVisibility());
        // The first child of the second row is the customer-service entry. Clicking it should hide
        // the menu and open a page with that title and a URL ending in /page/customer.
        View customerEntry = ((LinearLayout) floatView.menuLayout.getChildAt(1)).getChildAt(0);
        customerEntry.performClick();
        assertEquals(View.GONE, floatView.menuLayout.getVisibility());
        Intent page = nextStarted(game);
        FloatMenuWebViewActivity web = Robolectric.buildActivity(FloatMenuWebViewActivity.class, page).setup().get();
        assertEquals("客服中心", ((TextView) view(web, "floatmenu_title")).getText().toString());
        assertTrue(shadowOf((WebView) view(web, "floatmenu_webView")).getLastLoadedUrl().endsWith("/page/customer"));

        // Drags from (10,10) to (300,400); the release must be consumed and must leave the float
        // away from x 0.
        floatView.onTouch(floatView.iconView, touch(MotionEvent.ACTION_DOWN, 10, 10));
        floatView.onTouch(floatView.iconView, touch(MotionEvent.ACTION_MOVE, 300, 400));
        assertTrue(floatView.onTouch(floatView.iconView, touch(MotionEvent.ACTION_UP, 300, 400)));
        assertNotEquals(0, floatView.layoutParams.x);
        // Docking is expected about two seconds after release. Sleeping 2300 ms and then idling
        // runs the posted dock, which returns x to 0 and halves the icon width.
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floatView.layoutParams.x);
        assertEquals(floatView.iconSize / 2, floatView.iconView.getLayoutParams().width);

        FloatManager.getInstance(game).removeFloat();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatView.isAttachedToWindow());
    }

    @Test
    public void floatOffIsNotShown() throws Exception {
        StubServer.App app = new StubServer.App("1004", "nofloat-secret");
        // With is_float and is_bbs both "0", the view is still created but never attached, and the
        // forum entry is dropped.
        app.settings.put("is_float", "0");
        app.settings.put("is_bbs", "0");
        stub.addApp(app);
        com.valrovan.official.config.AppConfig.instance = new com.valrovan.sdk.vo.AppInfo("1004", "nofloat-secret", "");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        FloatMenuView floatView = shownFloat(game);
        assertFalse(floatView.isAttachedToWindow());
        assertEquals(2, floatView.menuLayout.getChildCount());
    }

    @Test
    public void pageBackWalksItsHistoryThenCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatMenuWebViewActivity.start(game, "http://127.0.0.1:18080/page/user");
        FloatMenuWebViewActivity web = Robolectric.buildActivity(FloatMenuWebViewActivity.class, nextStarted(game)).setup().get();
        WebView webView = view(web, "floatmenu_webView");
        // Simulates navigating from /page/user to /page/a so the page has history. The first back
        // press is expected to step back and the second to close the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/page/a");
        view(web, "floatmenu_back_btn").performClick();
        assertFalse(web.isFinishing());
        view(web, "floatmenu_back_btn").performClick();
        assertTrue(web.isFinishing());
        // A fresh page with no URL; its close button is expected to finish it straight away.
        web = Robolectric.buildActivity(FloatMenuWebViewActivity.class, new Intent(game, FloatMenuWebViewActivity.class)).setup().get();
        view(web, "floatmenu_close").performClick();
        assertTrue(web.isFinishing());
    }
}
