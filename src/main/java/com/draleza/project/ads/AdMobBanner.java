/*
 * Puts a new banner ad view into the activity's banner_container and starts its load, unless the
 * global switch has turned ads off. Each call builds and adds another view.
 */
package com.draleza.project.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draleza.seedsforminecraftpe.R;

import unnamed.AdsConfig;

/**
 * A banner in the activity's banner_container, at the bottom of the main layouts.
 */
public class AdMobBanner {

    private final Activity activity;

    public AdMobBanner(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // Read on every call, so setting adsDisabled before load keeps the container empty.
        if (AdsConfig.adsDisabled) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        FrameLayout container = activity.findViewById(R.id.banner_container);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
