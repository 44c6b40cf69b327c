// Stand-in for the ad SDK's helpers: lifecycle hooks do nothing, LogErr logs.
package com.tushu.ads.sdk.Utils;

import android.app.Activity;
import android.util.Log;

public class OtherUtil {
    public static void activityPause(Activity activity) {
    }

    public static void activityResume(Activity activity) {
    }

    public static void initAll_forSplash(Activity activity) {
    }

    public static void setInnerContext(Activity activity) {
    }

    public static void showStartDialog(Activity activity) {
    }

    public static void LogErr(String message, int value) {
        Log.e("OtherUtil", message + value);
    }
}
