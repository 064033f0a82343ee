/*
 * Checks MainActivity's shell: the first screen, drawer navigation to each fragment with its
 * title, and the drawer's outside intents. It also covers volume, sharing the playing station, and
 * pausing for phone calls. The back test checks the order in which back collapses the panel, pops
 * a screen, then asks before exiting. Panel and player state are read through the static fields
 * MainActivity.slidingUpPanelLayout, MainActivity.SLIDER_VALUE and ExoService.exoPlayer.
 */
package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.belnolix.allpunjabiradio.fragment.AboutFragment;
import com.belnolix.allpunjabiradio.fragment.CategoryFragment;
import com.belnolix.allpunjabiradio.fragment.FavoriteFragment;
import com.belnolix.allpunjabiradio.fragment.FeaturedFragment;
import com.belnolix.allpunjabiradio.fragment.HomeFragment;
import com.belnolix.allpunjabiradio.fragment.RecordingFragment;
import com.belnolix.allpunjabiradio.fragment.TopTenFragment;
import com.google.android.exoplayer2.Player;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeWithThePanelHidden() {
        // Nothing plays yet, so the panel is hidden.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
        assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame2).getClass());
        assertEquals("Sports Talk", text(row(list(R.id.frame2), 0), R.id.tv_station_name));
    }

    @Test
    public void drawerOpensEachScreenWithItsTitleAndSendsItsIntents() {
        // Each entry holds a drawer item, the title it must show and the fragment class it must
        // put in frame2. Home comes last, titled with the app name, so the loop ends where the app
        // starts.
        Object[][] screens = {{R.id.top10, "Top 10", TopTenFragment.class}, {R.id.featured, "Featured", FeaturedFragment.class},
                {R.id.categories, "Categories", CategoryFragment.class}, {R.id.recording, "Recordings", RecordingFragment.class},
                {R.id.favorites, "Favorites", FavoriteFragment.class}, {R.id.about, "About", AboutFragment.class},
                {R.id.home, activity.getString(R.string.app_name), HomeFragment.class}};
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer);
        for (Object[] screen : screens) {
            // Tapping iii must open the drawer before an item is picked.
            activity.findViewById(R.id.iii).performClick();
            waitFor(() -> drawerLayout.isDrawerOpen(navigationView()), drawerLayout);
            drawer((int) screen[0]);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame2);
            assertEquals(screen[2], shown.getClass());
            assertEquals(screen[1], text(R.id.title));
            // Each pass ends with the drawer fully closed, so the next open starts from rest.
            waitFor(() -> !drawerLayout.isDrawerVisible(navigationView()), drawerLayout);
        }

        drawer(R.id.rate_app);
        // Rate opens an ACTION_VIEW intent; share wraps ACTION_SEND in a chooser whose text names
        // the app; privacy opens a fixed web address.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        drawer(R.id.share_app);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
        drawer(R.id.privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/privacy", privacy.getDataString());
    }

    private android.view.View navigationView() {
        return activity.findViewById(R.id.navigation_view);
    }

    @Test
    public void volumeBarAndKeysSetTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.seekBar);
        // Bar progress maps straight to the STREAM_MUSIC index: progress 3 gives volume 3.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Volume up is consumed, returning true, and raises the index by one, 3 to 4; two volume
        // downs then give 2.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareSendsThePlayingStationsName() {
        // Row 1 is Top Hits Live, and the shared text must name it.
        row(list(R.id.frame2), 1).performClick();
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I am Listening to Top Hits Live"));
    }

    @Test
    public void ringingStopsPlaybackAndIdleResumesIt() {
        play(list(R.id.frame2), 0);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing stops the player to STATE_IDLE rather than only pausing it, and going idle again
        // resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(Player.STATE_IDLE, ExoService.exoPlayer.getPlaybackState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> ExoService.exoPlayer.isPlaying());

        // Paused before the call, it stays paused after it.
        activity.findViewById(R.id.iv_playpause).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        runServices();
        assertFalse(ExoService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void backCollapsesThePanelThenPopsAScreenThenExitsOnYes() {
        play(list(R.id.frame2), 0);
        // SLIDER_VALUE reaches 1 once the panel is fully expanded.
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        waitFor(() -> MainActivity.SLIDER_VALUE == 1, MainActivity.slidingUpPanelLayout);
        // Search adds one back stack entry for back to pop later.
        activity.findViewById(R.id.search).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);

        // The first back only collapses the panel, leaving the back stack at 1.
        activity.onBackPressed();
        waitFor(() -> MainActivity.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED,
                MainActivity.slidingUpPanelLayout);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The second back pops the search screen; the third, with nothing left to pop, shows the
        // exit dialog.
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());

        // No closes the dialog and playback goes on.
        exit.findViewById(R.id.tv_no).performClick();
        assertFalse(exit.isShowing());
        assertTrue(ExoService.exoPlayer.getPlayWhenReady());
        activity.onBackPressed();
        // Yes releases the player, clears notification 1 and kills the process, which Robolectric
        // records instead of carrying out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        runServices();
        assertNull(ExoService.exoPlayer);
        assertNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
