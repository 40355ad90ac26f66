package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's load error, which is not served here: it holds a message.
 */
public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
