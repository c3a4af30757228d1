/*
 * Docks the floating icon once the hide delay ends, on the main thread: if the strip is hidden and
 * no drag is under way, the window moves to x = 0 and the icon becomes a half-width image, 45 by
 * 90 px for an iconSize of 90.
 */
package com.valrovan.official.ui;

import android.widget.LinearLayout;

import com.valrovan.official.helper.ResourceHelper;

class HideRunnable implements Runnable {
    final HideTimerTask task;

    HideRunnable(HideTimerTask task) {
        this.task = task;
    }

    public void run() {
        if (!task.owner.menuLayout.isShown() && !task.owner.dragging) {
            task.owner.layoutParams.x = 0;
            task.owner.windowManager.updateViewLayout(task.owner, task.owner.layoutParams);
            task.owner.iconView.setBackgroundResource(ResourceHelper.getInstance(task.owner.context).getDrawableId("float_image_left"));
            task.owner.iconView.setLayoutParams(new LinearLayout.LayoutParams(task.owner.iconSize / 2, task.owner.iconSize));
        }
    }
}
