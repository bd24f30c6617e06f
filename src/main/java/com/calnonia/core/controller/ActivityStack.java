/*
 * Tracks live activities in push order, index 0 at the bottom and the last element on top.
 * pushActivity and popActivity tell SleepableViewManager which page is hidden, closed or shown,
 * and they resume or pause ImageLoader requests for each activity. The finish methods walk down
 * from the top calling finish() without removing entries, while the lookups match by exact class
 * name or by reference. One instance is created lazily through a holder class.
 */
package com.calnonia.core.controller;

import android.app.Activity;

import com.calnonia.util.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import logging.Logger;
import sleepable.SleepableViewManager;

public class ActivityStack {
    private List activities = new LinkedList();

    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    private ActivityStack() {

    }

    public void pushActivity(Activity activity) {
        if (!activities.isEmpty()) {
            // The current top is reported hidden before the new activity is appended; an empty
            // list has no page to report.
            SleepableViewManager.getInstance().onPageHidden(activities.get(activities.size() - 1).getClass().getName());
        }
        activities.add(activity);
        Logger.log("ActivityStack", activity.getClass().getName() + " ---START---");
        ImageLoader.getInstance().resumeRequests(activity);
    }

    /**
     * Finishes everything above the top-most activity named className, keeps that one and returns
     * true; for example, [A, B, C, D] with B finishes D, then C. Returns false, finishing nothing,
     * when the name is absent.
     */
    public boolean finishAboveTarget(String className) {
        if (findActivity(className) != null) {
            // The loop runs down to i >= 0, so the bottom activity is examined as well and is kept
            // when it is the target.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass().getName().equals(className)) {
                    return true;
                }
                ((Activity) activities.get(i)).finish();
            }
        }
        return false;
    }

    /**
     * Same walk as finishAboveTarget, but the matched activity is finished too: [A, B, C, D] with
     * B finishes D, C and B.
     */
    public boolean finishToActivity(String className) {
        if (findActivity(className) != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass().getName().equals(className)) {
                    ((Activity) activities.get(i)).finish();
                    return true;
                }
                ((Activity) activities.get(i)).finish();
            }
        }
        return false;
    }

    public void finishAll() {
        try {
            for (Activity activity : (List<Activity>) activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the earliest-pushed match on the exact class name, or null; subclasses never match.
     */
    public Activity findActivity(String className) {
        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity temp = (Activity) activities.get(i);
                if (temp.getClass().getName().equals(className)) {
                    return temp;
                }
            }
        }
        return null;
    }

    public Activity findActivityBefore(String className, String beforeclassName) {
        if (activities != null && !activities.isEmpty()) {
            int j = 0;
            for (j = 0; j < activities.size(); ++j) {
                if (activities.get(j).getClass().getName().equals(beforeclassName))
                    break;
            }
            // without the boundary activity nothing is searched
            if (j >= activities.size()) {
                j = 0;
            }
            // Example: for [A, B, C], className A and beforeclassName C give j = 2, so indices 0
            // and 1 are searched and A is returned.
            for (int i = 0; i < j; i++) {
                Activity temp = (Activity) activities.get(i);
                if (temp.getClass().getName().equals(className)) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Compares references, so it finds this exact instance, not another of the same class.
     */
    public int indexOfActivity(Activity target) {
        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity temp = (Activity) activities.get(i);
                if (temp == target) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            try {
                // Takes the highest entry that is not finishing; the bottom entry is returned even
                // if it is finishing, so a non-empty list yields null only when an exception is
                // caught.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    if (i == 0) {
                        return (Activity) activities.get(i);
                    }
                    if (!((Activity) activities.get(i)).isFinishing()) {
                        return (Activity) activities.get(i);
                    }
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Returns the backing list itself, so changes made by callers alter the stack.
     */
    public List getActivities() {
        return activities;
    }

    public boolean hasActivity(String cls) {
        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); ++i) {
                if (activities.get(i).getClass().getName().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSingleton(Class<?> activityClass) {
        synchronized (activities) {
            int count = 0;
            for (int i = 0; i < activities.size(); i++) {
                // isAssignableFrom also counts subclasses; the scan stops at the second match.
                if (activityClass.isAssignableFrom(((Activity) activities.get(i)).getClass())) {
                    count++;
                    if (count >= 2) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public void popActivity(Activity activity) {
        // The closed page is reported before removal, so that the new top, if any, can then be
        // reported shown.
        SleepableViewManager.getInstance().onPageClosed(activity.getClass().getName());
        activities.remove(activity);
        if (!activities.isEmpty()) {
            SleepableViewManager.getInstance().onPageShown(activities.get(activities.size() - 1).getClass().getName());
        }
        Logger.log("ActivityStack", activity.getClass().getName() + " ---END---");
        ImageLoader.getInstance().pauseRequests(activity);
    }

    private static abstract class InstanceHolder {
        private static ActivityStack instance = new ActivityStack();
    }
}
