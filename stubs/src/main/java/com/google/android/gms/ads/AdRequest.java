/* Stand-in for Google Mobile Ads (not served here): the members this app calls, never loads or shows an ad. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
