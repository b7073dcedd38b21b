// Stand-in for Google Mobile Ads' ad request (the ads SDK is not served here): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignored here; the real builder keeps it.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
