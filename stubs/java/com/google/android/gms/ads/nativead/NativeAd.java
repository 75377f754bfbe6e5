// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class NativeAd {

    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<NativeAd> callback) {
        MobileAds.deliver(new NativeAd(), callback);
    }

    public String getHeadline() {
        // Always "Ad" here, not the headline served with a real ad.
        return "Ad";
    }
}
