// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    /**
     * The code is dropped here; the real AdError keeps it for getCode().
     */
    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
