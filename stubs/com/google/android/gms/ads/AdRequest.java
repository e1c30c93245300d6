package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: a request for an ad, built by its Builder.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
