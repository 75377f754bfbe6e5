// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

/** Base of the full-screen ads: show() posts shown, the reward if any, then dismissed. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The callback is read as each event fires, so it may be set just after show(). */
    protected void present(Runnable reward) {
        // Events arrive on the next main-looper idle with nothing displayed, unlike a real
        // full-screen ad.
        MobileAds.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        if (reward != null) MobileAds.post(reward);
        MobileAds.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
