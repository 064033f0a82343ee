/* Stand-in for Google Mobile Ads (not served here): the members this app calls, never loads or shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
