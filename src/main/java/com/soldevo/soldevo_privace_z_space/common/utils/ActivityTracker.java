package com.soldevo.soldevo_privace_z_space.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The app's open activities, so that logout or exit can finish them all. */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        addActivity(activity);
    }

    public static void onActivityCreate(Activity activity) {
        addActivity(activity);
    }

    public static synchronized void addActivity(Activity activity) {
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }

    public static void clearActivities() {
        finishAll();
    }
}
