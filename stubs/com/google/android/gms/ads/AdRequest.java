/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad request carries no options.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
