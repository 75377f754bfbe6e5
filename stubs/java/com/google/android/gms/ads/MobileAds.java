// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Set by tests: while true, loads fail. */
    public static boolean failLoads = false;
    private static RequestConfiguration config = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener before initialize returns, whereas the real SDK reports completion
        // later.
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        config = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return config;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts the end of a load: the ad, or a failure while failLoads is set. */
    public static <T> void deliver(T ad, AdLoadCallback<T> callback) {
        boolean fail = failLoads;
        post(() -> {
            if (fail) callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            else callback.onAdLoaded(ad);
        });
    }
}
