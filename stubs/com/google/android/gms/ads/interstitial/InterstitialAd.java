package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad service's full-screen ad, which is not served here. No ad service is
 * reachable, so every load reports onAdFailedToLoad on the main thread and no ad is ever loaded.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError("no ad service is reachable for " + adUnitId)));
    }

    public abstract void show(Activity activity);
}
