/*
 * Keeps one shared record of open activities so screens can be finished in bulk or by class. The
 * instance from init holds a list that callers add to and remove from as activities open and
 * close. Every lookup compares class simple names, so the list holds at most one entry per simple
 * name. The exit and destroy methods finish the matching or non-matching entries, then clear or
 * trim the list to match.
 */
package com.zx.utils.base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity 堆栈管理
 *
 */
public class ActivityUtil {

    /**
     * Stays null until the first init call creates it, so callers should go through init.
     */
    public static ActivityUtil activityUtil;

    /**
     * Entries keep insertion order. Because matching is by simple name, two classes with the same
     * simple name in different packages count as one.
     */
    public List<Activity> activityList = new LinkedList<>();

    public static ActivityUtil init() {
        if (activityUtil == null) {
            activityUtil = new ActivityUtil();
        }
        return activityUtil;
    }

    /**
     * 把Activity添加到列表里，同一类名的Activity只添加一次
     *
     * @param activity 对象
     */
    public void addActivity(Activity activity) {

        boolean hasSimpleName = false;
        for (Activity temp : activityList) {

            if (temp.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                hasSimpleName = true;
                break;
            }
        }

        // A second instance of a class already in the list is not recorded, so the exit and
        // destroy methods never see it.
        if (!hasSimpleName) {
            activityList.add(activity);
        }

    }

    public void removeActivity(Activity activity) {

        if (activity != null) {
            activityList.remove(activity);
        }
    }

    /**
     * 关闭其他界面并清空记录，最后关闭传入的界面
     */
    public void exit(Activity activity) {

        for (Activity temp : activityList) {
            // The passed activity is skipped here and finished last, after the list is cleared.
            if (!temp.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                temp.finish();
            }
        }
        if (activityList != null && !activityList.isEmpty()) {
            activityList.clear();
        }
        // 把自己也关了
        activity.finish();
    }

    /**
     * Ends the process without finishing any activities or touching the list.
     */
    public static void exit() {

        // 结束整个进程
        System.exit(0);
    }

    /**
     * 除了传入的界面其他都关闭。不关闭整个APP
     */
    public void exitOtherActivity(Activity activity) {
        Activity kept = null;
        for (Activity temp : activityList) {
            if (!temp.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                temp.finish();
            } else {
                // kept is the listed instance with that simple name, which may be a different
                // object from the one passed in.
                kept = temp;
            }
        }
        if (activityList != null && !activityList.isEmpty()) {
            activityList.clear();
            if (kept != null) {

                // Re-adding only the kept entry leaves the survivor as the list's sole entry. If
                // nothing matched, the list ends up empty.
                activityList.add(kept);
            }
        }

    }

    /**
     * 除了指定类名的界面其他都关闭。不关闭整个APP
     */
    public void exitOtherActivity(String simpleName) {

        Activity kept = null;
        for (Activity temp : activityList) {
            if (!temp.getClass().getSimpleName().equals(simpleName)) {
                temp.finish();
            } else {
                kept = temp;
            }
        }

        if (activityList != null && !activityList.isEmpty()) {
            activityList.clear();
            if (kept != null) {

                activityList.add(kept);
            }
        }
    }

    /**
     * 除了指定类的界面其他都关闭。不关闭整个APP
     */
    public void exitOtherActivity(Class classx) {

        Activity kept = null;
        for (Activity temp : activityList) {
            if (!temp.getClass().getSimpleName().equals(classx.getSimpleName())) {
                temp.finish();
            } else {
                kept = temp;
            }
        }
        if (activityList != null && !activityList.isEmpty()) {
            activityList.clear();
            if (kept != null) {

                activityList.add(kept);
            }
        }

    }

    /**
     * 删除某个Activity,并关闭,
     */
    public void destoryActivity(Class classx) {

        Activity found = null;
        for (Activity temp : activityList) {

            // Every match is finished, but only the last one found is removed. Since addActivity
            // allows one entry per simple name, that is at most one.
            if (temp.getClass().getSimpleName().equals(classx.getSimpleName())) {
                temp.finish();
                found = temp;
            }
        }

        if (activityList != null && !activityList.isEmpty() && found != null) {
            activityList.remove(found);
        }
    }

    public void destoryActivity(String className) {

        Activity found = null;
        for (Activity temp : activityList) {

            if (temp.getClass().getSimpleName().equals(className)) {
                temp.finish();
                found = temp;
            }
        }

        if (activityList != null && !activityList.isEmpty() && found != null) {
            activityList.remove(found);

        }

    }

    public boolean hasActivity(Class classx) {
        for (Activity temp : activityList) {
            if (temp.getClass().getSimpleName().equals(classx.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有窗口,并清空记录的对象
     */
    public void destoryAllActivity() {

        for (Activity temp : activityList) {
            // Null entries are skipped, and the list is emptied afterwards either way.
            if (temp != null) {
                temp.finish();
            }
        }

        if (activityList != null && !activityList.isEmpty()) {
            activityList.clear();
        }
    }
}
