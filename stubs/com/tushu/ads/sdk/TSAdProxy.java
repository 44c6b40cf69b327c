// Stand-in for the ad SDK: no ads here, an interstitial is never ready and requests are only logged.
package com.tushu.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TSAdProxy {
    private static final String TAG = "TSAdProxy";
    private static final TSAdProxy instance = new TSAdProxy();

    public static TSAdProxy getInstance() {
        return instance;
    }

    public void showAD(Context context) {
        Log.d(TAG, "showAD");
    }

    public void showInterstitialAd(Context context) {
        Log.d(TAG, "showInterstitialAd");
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void setExitContext(Activity activity) {
    }

    public void gotoExitActivity() {
        Log.d(TAG, "gotoExitActivity");
    }
}
