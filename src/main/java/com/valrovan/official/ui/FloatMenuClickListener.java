package com.valrovan.official.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.vo.FloatMenu;

class FloatMenuClickListener implements View.OnClickListener {
    final FloatMenuView.FloatMenuItem item;
    final ImageView redDot;
    final android.widget.LinearLayout.LayoutParams params;
    final Context context;
    final FloatMenu menu;

    FloatMenuClickListener(FloatMenuView.FloatMenuItem floatmenuitem, ImageView imageview, android.widget.LinearLayout.LayoutParams layoutparams, Context context1, FloatMenu floatmenu) {
        super();
        item = floatmenuitem;
        redDot = imageview;
        params = layoutparams;
        context = context1;
        menu = floatmenu;
    }

    /**
     * 8 is View.GONE, so this hides the item's red dot. The top margin is reset to 3, the value
     * used when no dot shows. The float menu collapses before the web page for this entry opens.
     */
    public void onClick(View view) {
        redDot.setVisibility(8);
        params.topMargin = 3;
        item.outer.collapse();
        FloatMenuWebViewActivity.start(context, menu);
    }
}
