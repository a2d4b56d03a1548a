/*
 * Holds one static Activity so that static code can look up string resources; if setActivity has
 * not been called, getStringById logs an error and returns "".
 */
package com.pelvero.utils;

import android.app.Activity;
import android.util.Log;

public class ActivityHolder {
    static Activity activity;

    public static void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
    }

    public static String getStringById(int id) {
        if (activity == null) {
            Log.e("cocos2d-x debug", "[ERROR] activity is null!! id = " + id);
            return "";
        }

        return activity.getResources().getString(id);
    }
}
