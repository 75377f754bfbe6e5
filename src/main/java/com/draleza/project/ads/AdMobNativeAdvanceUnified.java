/*
 * Loads a native ad at construction and renders its headline as one coloured text view inside a
 * caller's layout. show and the load callback meet through the two fields: whichever runs last
 * does the drawing, so show may be called before or after the ad arrives.
 */
package com.draleza.project.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads a native ad and shows its headline as a plain placeholder in a layout.
 */
public class AdMobNativeAdvanceUnified {

    private NativeAd ad;
    private LinearLayout target;

    public AdMobNativeAdvanceUnified(String unitId, Activity activity) {
        NativeAd.load(activity, unitId, new AdRequest.Builder().build(), new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd loaded) {
                ad = loaded;
                // Replays the earlier show call now that the ad exists.
                if (target != null) show(target);
            }
        });
    }

    /**
     * Before the ad arrives, the layout is kept and filled on arrival.
     */
    public void show(LinearLayout layout) {
        target = layout;
        if (ad == null) return;
        TextView view = new TextView(layout.getContext());
        view.setText(ad.getHeadline());
        view.setTextColor(0xFF000000);
        view.setBackgroundColor(0xFFFFE082);
        view.setPadding(40, 40, 40, 40);
        // Cleared first, so repeated show calls leave one headline rather than a stack.
        layout.removeAllViews();
        layout.addView(view);
    }
}
