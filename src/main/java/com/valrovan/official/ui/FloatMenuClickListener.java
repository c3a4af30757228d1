package com.valrovan.official.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.vo.FloatMenu;

class FloatMenuClickListener implements View.OnClickListener {
    final FloatMenuView.FloatMenuItem item;
    final ImageView redDot;
    final LinearLayout.LayoutParams params;
    final Context context;
    final FloatMenu menu;

    FloatMenuClickListener(FloatMenuView.FloatMenuItem item, ImageView redDot, LinearLayout.LayoutParams params, Context context, FloatMenu menu) {
        this.item = item;
        this.redDot = redDot;
        this.params = params;
        this.context = context;
        this.menu = menu;
    }

    /**
     * Hides the item's red dot. The top margin is reset to 3, the value used when no dot shows. The float menu collapses before the web page for this entry opens.
     */
    public void onClick(View view) {
        redDot.setVisibility(View.GONE);
        params.topMargin = 3;
        item.outer.collapse();
        FloatMenuWebViewActivity.start(context, menu);
    }
}
