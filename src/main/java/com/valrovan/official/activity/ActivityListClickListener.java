/*
 * Re-renders a pay channel list when a view is clicked. On each click it asks the owning PActivity
 * to render the list captured at construction, passing false and null as the other two arguments.
 */
package com.valrovan.official.activity;

import android.view.View;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

class ActivityListClickListener implements View.OnClickListener {
    final PActivity activity;
    final List<PayChannel.ChannelInfo> items;

    ActivityListClickListener(PActivity activity, List<PayChannel.ChannelInfo> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onClick(View view) {
        activity.renderChannels(items, false, null);
    }
}
