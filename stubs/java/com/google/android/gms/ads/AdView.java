// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner that shows a plain "Ad" placeholder once loaded. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, while the real AdView needs the unit ID to load.
     */
    public void setAdUnitId(String adUnitId) { }

    public void loadAd(AdRequest request) {
        if (MobileAds.failLoads) return;
        MobileAds.post(() -> {
            TextView text = new TextView(getContext());
            text.setText("Ad");
            text.setTextColor(0xFF000000);
            text.setBackgroundColor(0xFFFFE082);
            text.setPadding(40, 40, 40, 40);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        });
    }
}
