/*
 * Tests the About screen's links on the MainActivity that AppTestBase starts. tap() clicks a view
 * inside frame2 and takes the next started-activity intent that the shadow recorded.
 * assertWebPage() opens that intent as a real WebViewActivity, checks its title and URL, fakes the
 * page-finished callback to check that the spinner hides, and checks that back finishes the page.
 * The test runs web fallbacks first, then deep links once fake apps are installed, then the dialer
 * and mail chooser.
 */
package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTestBase {

    Intent tap(int id) {
        activity.findViewById(R.id.frame2).findViewById(id).performClick();
        // Each call consumes the recorded intent, so every tap is checked against its own launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertWebPage(Intent intent, String name, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) page.findViewById(R.id.web_name)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no page, so the client's callback is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.progress_circular).getVisibility());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutLinksOpenTheWebViewOrTheAppTheDialerAndAMailChooser() {
        drawer(R.id.about);
        assertWebPage(tap(R.id.website), "Website", activity.getString(R.string.website));
        assertWebPage(tap(R.id.instagram), "Youtube", activity.getString(R.string.youtube));
        assertWebPage(tap(R.id.twitter), "Twitter", activity.getString(R.string.twitter_id));
        assertWebPage(tap(R.id.facebook), "Facebook", activity.getString(R.string.facebook_url));

        // Installing these packages makes the links use the app addresses instead of the web page.
        for (String app : new String[]{"com.google.android.youtube", "com.twitter.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertEquals(activity.getString(R.string.youtube), tap(R.id.instagram).getDataString());
        assertEquals("twitter://user?user_id=" + activity.getString(R.string.twitter), tap(R.id.twitter).getDataString());
        assertEquals("fb://page/" + activity.getString(R.string.facebook_id), tap(R.id.facebook).getDataString());

        Intent dial = tap(R.id.contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.contact_number), dial.getDataString());
        // The email tap starts a chooser, and the mail intent itself sits in its EXTRA_INTENT.
        Intent mail = tap(R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of a mailto address is the address alone.
        assertEquals(activity.getString(R.string.email_id), mail.getData().getSchemeSpecificPart());
    }
}
