/*
 * Starts loading an interstitial as soon as it is constructed and keeps it once loaded, attaching
 * the caller's full-screen callback to it. Callers read getAd and treat null as not ready, since
 * only onAdLoaded is handled.
 */
package com.draleza.project.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Loads one interstitial at once and hands it the given callback.
 */
public class AdMobInterstitial {

    private InterstitialAd ad;

    public AdMobInterstitial(Activity activity, String unitId, FullScreenContentCallback callback) {
        InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                ad = loaded;
                // The callback is attached here only, once the ad exists.
                ad.setFullScreenContentCallback(callback);
            }
        });
    }

    /** Null until the ad has loaded. */
    public InterstitialAd getAd() {
        return ad;
    }
}
