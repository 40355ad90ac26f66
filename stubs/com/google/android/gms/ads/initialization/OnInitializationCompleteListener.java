package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad service's start-up callback, which is not served here.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
