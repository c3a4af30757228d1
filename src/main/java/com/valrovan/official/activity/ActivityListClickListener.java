package com.valrovan.official.activity;

import java.util.List;

class ActivityListClickListener implements android.view.View.OnClickListener {
    final PActivity activity;
    final List items;

    ActivityListClickListener(PActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.renderChannels(items, false, null);
    }
}
