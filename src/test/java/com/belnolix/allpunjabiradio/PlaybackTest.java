/*
 * Checks station playback against the station server's counters: what a tapped row does to the
 * panel, the notification and the view count. It also covers stream titles, play and pause from
 * panel and notification, next and previous, the sleep timer set on a circular arc, and the
 * notification's close action. The notification is always read as id 1. The close test swaps in a
 * SecurityManager so System.exit throws, and restores the old one in finally.
 */
package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.RadioSettingManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

public class PlaybackTest extends AppTestBase {

    /**
     * The notification posted with id 1, or null while there is none.
     */
    Notification notification() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void tappedStationPlaysWithPanelNotificationAndView() {
        // The count is read before playing, so the check is relative to views left by earlier
        // requests.
        int views = server.views("14");
        play(list(R.id.frame2), 0);
        assertEquals("Sports Talk", text(R.id.tv_title_small));
        assertEquals("Sports Talk", text(R.id.song_name));
        // Station 14 is Sports Talk; its stream must have been requested and its views raised by
        // exactly one.
        assertTrue(server.streamRequests.get("14").get() > 0);
        waitFor(() -> server.views("14") == views + 1);
        waitFor(() -> notification() != null && "Sports Talk".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        // While playing, the first notification action is Pause.
        assertEquals("Pause", notification().actions[0].title);
    }

    @Test
    public void streamTitleShowsAsSongThenArtistInPanelAndNotification() {
        // Lantern Radio's titles carry a web link: the first one leaves the title as it was, none.
        RecyclerView home = list(R.id.frame2);
        // Row 3 is scrolled into view so it can be tapped; its titles leave the song name empty.
        home.scrollToPosition(3);
        play(home, 3);
        waitFor(() -> text(R.id.song_name).isEmpty());
        home.scrollToPosition(0);
        play(home, 0);
        waitFor(() -> text(R.id.artist_name).contains(" - "));
        // The title shows as song, dash, artist, padded with spaces; which of the two titles is
        // current depends on timing.
        assertTrue(text(R.id.artist_name), Arrays.asList(" Kick Off - Game Day ", " Final Whistle - Game Day ").contains(text(R.id.artist_name)));
        assertEquals(text(R.id.artist_name), text(R.id.tv_song_small));
        // The notification text is the same line trimmed.
        waitFor(() -> text(R.id.artist_name).trim().equals(notification().extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void playPauseFromPanelAndNotification() throws Exception {
        play(list(R.id.frame2), 0);
        activity.findViewById(R.id.iv_playpause).performClick();
        // Pausing from the panel turns the first action into Play and clears both
        // Constant.IS_PLAYING and playWhenReady.
        waitFor(() -> "Play".contentEquals(notification().actions[0].title));
        assertFalse(Constant.IS_PLAYING);
        assertFalse(ExoService.exoPlayer.getPlayWhenReady());

        // Sending that action's PendingIntent resumes playback and turns the action back to Pause.
        notification().actions[0].actionIntent.send();
        waitFor(() -> ExoService.exoPlayer.isPlaying());
        assertTrue(Constant.IS_PLAYING);
        assertEquals("Pause", notification().actions[0].title);
    }

    @Test
    public void nextAndPreviousMoveThroughTheList() {
        play(list(R.id.frame2), 0);
        // Next moves from row 0 to row 1, station 11; previous returns to row 0, where previous is
        // disabled since no row comes before it.
        activity.findViewById(R.id.next).performClick();
        assertEquals("Top Hits Live", text(R.id.tv_title_small));
        waitFor(() -> server.streamRequests.get("11").get() > 0);
        activity.findViewById(R.id.previous).performClick();
        assertEquals("Sports Talk", text(R.id.tv_title_small));
        assertFalse(activity.findViewById(R.id.previous).isEnabled());
        assertEquals("http://localhost:8089/stream/14", ExoService.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** Touches the arc at the given angle, clockwise from the top. */
    static void touchArc(View arc, double degrees) {
        // The angle runs clockwise from 12 o'clock: x is centre plus sin times half the width, y
        // is centre minus cos times half the height, as screen y grows downwards. On a 200×200
        // view, 90° gives (200, 100) and 0° gives (100, 0).
        float x = arc.getWidth() / 2f + (float) Math.sin(Math.toRadians(degrees)) * arc.getWidth() / 2f;
        float y = arc.getHeight() / 2f - (float) Math.cos(Math.toRadians(degrees)) * arc.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItsMinutesPassAndOffCancelsIt() {
        play(list(R.id.frame2), 0);
        activity.findViewById(R.id.sleep).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View arc = dialog.findViewById(R.id.seek_sleep);
        // The arc needs a laid-out size, or every touch would land at 0, 0.
        waitFor(() -> arc.getWidth() > 0);

        // 90° sets 30 minutes, 0° sets Off and 30° later sets 10: one minute for every three
        // degrees at these points.
        touchArc(arc, 90);
        assertEquals(30, RadioSettingManager.getSleepMode(activity));
        assertEquals("30 minutes", ((android.widget.TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        touchArc(arc, 0);
        assertEquals(0, RadioSettingManager.getSleepMode(activity));
        assertEquals("Off", ((android.widget.TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        runServices();
        // With Off chosen, 31 minutes pass without a stop, so Off cancelled the 30-minute timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(ExoService.exoPlayer.getPlayWhenReady());

        touchArc(arc, 30);
        assertEquals(10, RadioSettingManager.getSleepMode(activity));
        runServices();
        // The 10-minute timer has not fired after 9 minutes and has after 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(ExoService.exoPlayer.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> "Play".contentEquals(notification().actions[0].title));
        assertFalse(ExoService.exoPlayer.getPlayWhenReady());
        assertFalse(Constant.IS_PLAYING);
        View panel = activity.findViewById(R.id.sliding_layout);
        // Both play/pause icons, large and small, show play once the timer stops playback.
        assertEquals(R.drawable.ic_play_button, FavouritesRecordingsTest.shownImage(panel, R.id.iv_playpause));
        assertEquals(R.drawable.ic_play_button, FavouritesRecordingsTest.shownImage(panel, R.id.iv_playpause_small));
        activity.findViewById(R.id.iv_playpause).performClick();
        waitFor(() -> ExoService.exoPlayer.isPlaying());
    }

    @Test
    public void notificationCloseStopsPlaybackClearsTheNotificationAndEndsTheApp() throws Exception {
        play(list(R.id.frame2), 0);
        waitFor(() -> notification() != null);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything so the test can go on; checkExit throws with the
        // status, so System.exit ends in an exception and not the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            notification().actions[1].actionIntent.send();
            // This condition never holds, so only the exit's exception ends the wait; fail()
            // catches a return without one.
            waitFor(() -> false);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            // The old manager comes back even when an assertion fails.
            System.setSecurityManager(previous);
        }
        runServices();
        // After closing, the player is released, the notification gone and the process recorded as
        // killed.
        assertNull(ExoService.exoPlayer);
        assertNull(notification());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
