/*
 * Shows a draggable floating icon, added to the screen through WindowManager, with a hidden
 * horizontal strip of menu entries beside it. Tapping the icon toggles the strip; while the strip
 * is closed, dragging moves the whole window. Every collapse schedules HideTimerTask on a
 * java.util.Timer, which after 2 s posts HideRunnable to the main thread to shrink the icon to
 * half width at x = 0 unless the strip is open or a finger is down. Expanding cancels that pending
 * task, and the next press restores the full icon. Red dots follow AppConfig.serviceConfig flags,
 * read only once AppConfig.hasInitResult() is true.
 */
package com.valrovan.official.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    LinearLayout menuLayout;
    /**
     * True from ACTION_DOWN until ACTION_UP; HideRunnable reads it so the icon is not docked while
     * a finger is still on it.
     */
    boolean dragging;
    /**
     * Pending docking timer and task; expand and collapse both cancel them first, so at most one
     * is pending.
     */
    public Timer hideTimer;
    public TimerTask hideTask;
    private ImageView redPoint;
    private boolean expanded;

    /**
     * Touch point inside the icon at ACTION_DOWN, subtracted from the raw screen position so the
     * spot under the finger stays under it while dragging.
     */
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    /**
     * Screen position at ACTION_DOWN, compared with the position at ACTION_UP to tell a drag from
     * a tap.
     */
    private float pressRawX = 0f;
    private float pressRawY = 0f;

    WindowManager windowManager;

    Context context;
    WindowManager.LayoutParams layoutParams;
    ImageView iconView;

    /**
     * One twelfth of the screen width, e.g. 90 px on a 1080 px wide screen; docking shows the icon
     * at half this width.
     */
    int iconSize;


    public FloatMenuView(Context context, WindowManager.LayoutParams layoutParams, List<FloatMenu> floatMenuList) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        iconSize=BitmapUtil.getScreenWidth(getContext())/12;
        this.context = context;
        this.layoutParams = layoutParams;
        initViews(context, floatMenuList);
    }

    /**
     * With rawX 300 and downX 20 the window's x becomes 280, keeping the grabbed point of the icon
     * under the finger.
     */
    private void updateLayoutPosition() {
        layoutParams.x = (int) (rawX - downX); // 更新悬浮窗控件位置
        layoutParams.y = (int) (rawY - downY); // 更新悬浮窗控件位置
        windowManager.updateViewLayout(this, layoutParams); // 刷新显示
    }

    public void onClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Restores the full-size icon, shows the strip, and removes the touch listener so the icon
     * cannot be dragged while open.
     */
    private void expand() {
        ResourceHelper resourceHelper = ResourceHelper.getInstance(context);
        iconView.setBackgroundResource(resourceHelper.getDrawableId("ln_float_icon"));
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        menuLayout.setVisibility(View.VISIBLE);

        iconView.setOnTouchListener(null);
        expanded = true;

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }


    /**
     * Hides the strip, re-enables dragging and schedules docking in 2 s, first cancelling any
     * pending hide so only the latest schedule can fire.
     */
    final void collapse() {
        menuLayout.setVisibility(View.GONE);

        iconView.setOnTouchListener(this);
        expanded = false;

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }

        hideTimer = new Timer();
        hideTask = new HideTimerTask(this);
        hideTimer.schedule(hideTask, 1000 * 2);
    }


    /**
     * Runs before the icon's own click handling, and its return value decides whether the click
     * fires: true swallows it after a drag, false lets onClick run. A plain tap therefore
     * collapses here on ACTION_UP and then expands through onClick, which also cancels the docking
     * just scheduled.
     */
    public boolean onTouch(View view, MotionEvent event) {

        boolean isDragging = false;
        BitmapUtil.updateScreenState(context);
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                downX = event.getX(); // 获取点击位置在悬浮控件上的位置
                downY = event.getY();
                pressRawX = event.getRawX();
                pressRawY = event.getRawY();


                ResourceHelper resourceHelper = ResourceHelper.getInstance(context);
                // Undoes the half-width docked image from HideRunnable as soon as the icon is
                // pressed.
                iconView.setBackgroundResource(resourceHelper.getDrawableId("ln_float_icon"));
                iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                updateLayoutPosition();
                break;
            }
            case MotionEvent.ACTION_UP: {
                updateLayoutPosition();
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                // Movement over 5 px on either axis counts as a drag; a release 3 px from the
                // press point stays a tap.
                if (Math.abs(pressRawX - upRawX) > 5 || Math.abs(pressRawY - upRawY) > 5) {
                    isDragging = true;
                }
                dragging = false;
                downY = 0f;
                downX = 0f;
                collapse();
                break;
            }
        }

        // Any touch on the icon removes the icon's red dot when the config enables it.
        if (AppConfig.hasInitResult()){
            if (AppConfig.serviceConfig.isFloatPointRed) {
                removeView(redPoint);
            }
        }

        return isDragging;
    }

    /**
     * Builds the children in order: icon, optional red dot, then the strip, which stays hidden
     * until expand. Each FloatMenu becomes one FloatMenuItem in list order; an empty list gives an
     * empty strip.
     */
    public void initViews(Context context, List<FloatMenu> floatMenuList) {

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);


        iconView = new ImageView(context);

        ResourceHelper resourceHelper = ResourceHelper.getInstance(context);

        iconView.setBackgroundResource(resourceHelper.getDrawableId("ln_float_icon"));
        iconView.setOnTouchListener(this);
        iconView.setOnClickListener(this);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        addView(iconView, iconParams);

        redPoint = new ImageView(context);
        LinearLayout.LayoutParams redParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redParams.gravity = Gravity.RIGHT;
        redPoint.setImageResource(resourceHelper.getDrawableId("ln_red_point"));
        redParams.leftMargin = -20;
        if (AppConfig.hasInitResult()){
            if (AppConfig.serviceConfig.isFloatPointRed) {
                addView(redPoint, redParams);
            }
        }

        menuLayout = new LinearLayout(context);
        menuLayout.setPadding(iconSize/2, 0, 0, 0);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(resourceHelper.getDrawableId("ln_float_bg"));
        menuLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < floatMenuList.size(); i++) {
            FloatMenuItem floatMenuItem = new FloatMenuItem(context, floatMenuList.get(i));
            menuLayout.addView(floatMenuItem, menuParams);
        }
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Strip width is screen width / 2.5, e.g. 432 px on a 1080 px screen, however many entries
        // it holds.
        layoutParams.width=(int) (BitmapUtil.getScreenWidth(getContext())/2.5f);
        layoutParams.leftMargin=-3;
        addView(menuLayout, layoutParams);
    }

    class FloatMenuItem extends LinearLayout {
        // Enclosing view, collapsed by the item's click listener
        final FloatMenuView outer = FloatMenuView.this;

        public FloatMenuItem(Context context, FloatMenu menu) {
            super(context);

            initItem(context, menu);
        }

        public void initItem(final Context context, final FloatMenu menu) {
            LinearLayout innerMenuItem = new LinearLayout(context);
            innerMenuItem.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            innerMenuItem.setOrientation(LinearLayout.VERTICAL);
            innerMenuItem.setPadding(20, 0, 20, 0);

            ImageView img = new ImageView(context);

            LinearLayout.LayoutParams redParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            redParams.gravity = Gravity.RIGHT;
            final ImageView redDot = new ImageView(context);
            redDot.setImageResource(ResourceHelper.getInstance(context).getDrawableId("ln_red_point"));
            boolean isRedPointShow=false;
            // The sign picks the icon and which config flag controls the red dot; a sign other
            // than user, gift, bbs or kefu gets neither icon nor dot, only its label.
            if (menu.sign.equals("user")){
                if (AppConfig.hasInitResult()) {
                    if (AppConfig.serviceConfig.isUCenterRed) {
                        innerMenuItem.addView(redDot, redParams);
                        isRedPointShow=true;
                    }
                }
                img.setBackgroundResource(ResourceHelper.getInstance(context).getDrawableId("ln_float_ucenter"));
            }else if (menu.sign.equals("gift")){
                if (AppConfig.hasInitResult()) {
                    if (AppConfig.serviceConfig.isGiftRed) {
                        innerMenuItem.addView(redDot, redParams);
                        isRedPointShow=true;
                    }
                }
                img.setBackgroundResource(ResourceHelper.getInstance(context).getDrawableId("ln_float_gift"));
            }else if (menu.sign.equals("bbs")){
                if (AppConfig.hasInitResult()) {
                    if (AppConfig.serviceConfig.isBbsRed) {
                        innerMenuItem.addView(redDot, redParams);
                        isRedPointShow=true;
                    }
                }
                img.setBackgroundResource(ResourceHelper.getInstance(context).getDrawableId("ln_float_bbs"));
            }else if (menu.sign.equals("kefu")){
                if (AppConfig.hasInitResult()) {
                    if (AppConfig.serviceConfig.isMsgRed) {
                        innerMenuItem.addView(redDot, redParams);
                        isRedPointShow=true;
                    }
                }
                img.setBackgroundResource(ResourceHelper.getInstance(context).getDrawableId("ln_float_msg"));
            }
            // With a dot showing, the -15 px top margin pulls the image up under the dot;
            // otherwise the margin is 3 px.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isRedPointShow){
                itemParams.topMargin=-15;
            }else {
                itemParams.topMargin=3;

            }
            innerMenuItem.addView(img, itemParams);

            TextView menuText = new TextView(context);
            menuText.setText(menu.name);
            menuText.setTextColor(Color.parseColor("#ffffff"));
            // itemParams is shared by the image and the label, so the click listener's margin change
            // affects both.
            innerMenuItem.addView(menuText, itemParams);


            addView(innerMenuItem,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // The item passes itself so the listener can reach this FloatMenuView and collapse it
            // before opening the entry's page.
            innerMenuItem.setOnClickListener(new FloatMenuClickListener(this,redDot,itemParams,context,menu));
        }


    }


}
