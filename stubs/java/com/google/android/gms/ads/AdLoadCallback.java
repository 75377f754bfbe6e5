// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) { }

    public void onAdFailedToLoad(LoadAdError error) { }
}
