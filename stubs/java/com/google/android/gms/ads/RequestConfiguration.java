// Stand-in for Google Mobile Ads, which is not served here; it loads no real ads.
package com.google.android.gms.ads;

/**
 * Only carries the child-directed tag; the library's also holds test device IDs.
 */
public class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final int tag;

    private RequestConfiguration(int tag) {
        this.tag = tag;
    }

    public int getTagForChildDirectedTreatment() {
        return tag;
    }

    public static class Builder {
        private int tag = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
