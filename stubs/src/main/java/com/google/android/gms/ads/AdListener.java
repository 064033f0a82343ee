/* Stand-in for Google Mobile Ads (not served here): the members this app calls, never loads or shows an ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
