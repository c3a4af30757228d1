/*
 * A process-wide list of open SDK screens behind a lazily created singleton.
 */
package com.valrovan.official.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens that are open, in the order they opened.
 */
public class ActivityStack {
    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized on the class, so two first calls still create only one instance.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Duplicates are not checked; removeActivity takes out only the first match.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
