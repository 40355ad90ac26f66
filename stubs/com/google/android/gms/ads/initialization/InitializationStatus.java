package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad service's start-up result, which is not served here; it carries nothing.
 */
public class InitializationStatus {
}
