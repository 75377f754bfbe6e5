// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() { }

    public void onAdFailedToShowFullScreenContent(AdError adError) { }

    public void onAdShowedFullScreenContent() { }
}
