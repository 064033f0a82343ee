/*
 * Drives MainActivity under Robolectric to check favourites and recordings. It taps home rows, the
 * sliding panel, the drawer and popup menus, then checks the icons shown, toasts, files on disk
 * and broadcast intents. Favourites are checked again in a second activity built after the first
 * is destroyed, so they must outlive it. Recording tests watch the folder named after the app
 * under Constant.DOWNLOAD_PATH, and treat the media scan broadcast as the sign that a recording
 * task has ended. writeWav puts silent audio files in that folder, so the recordings screen has
 * something to list, play, rename, share and delete.
 */
package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FavouritesRecordingsTest extends AppTestBase {

    /**
     * Returns the resource id that the ImageView's current drawable was created from, read through
     * its Robolectric shadow, so a test can tell which icon is showing; PlaybackTest uses it too.
     * The view under id must be an ImageView, or the cast throws.
     */
    static int shownImage(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartsToggleFavouritesThatTheFavoritesScreenListsAfterARestart() {
        // The favourites screen starts empty, so every entry seen after the restart comes from the
        // taps below.
        drawer(R.id.favorites);
        assertEquals("No favorite yet.", text(R.id.nostation));
        drawer(R.id.home);
        RecyclerView home = list(R.id.frame2);
        play(home, 0);
        View panel = activity.findViewById(R.id.sliding_layout);
        // The panel heart favourites the station that is playing, here row 0, Sports Talk.
        panel.findViewById(R.id.favrt).performClick();
        assertEquals(R.drawable.ic_baseline_favorite_24, shownImage(panel, R.id.favrt));
        // Row 1 is tapped once and row 2 twice, so row 1 ends as a favourite and row 2 is back to
        // none: a second tap removes what the first added.
        row(home, 1).findViewById(R.id.iv_favourite).performClick();
        row(home, 2).findViewById(R.id.iv_favourite).performClick();
        row(home, 2).findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.ic_baseline_favorite_24, shownImage(row(home, 1), R.id.iv_favourite));
        assertEquals(R.drawable.ic_baseline_favorite_border_24, shownImage(row(home, 2), R.id.iv_favourite));

        // The first activity is destroyed and a new one built, so the list below can only come
        // from favourites kept beyond the old activity.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(R.id.favorites);
        RecyclerView favorites = list(R.id.frame2);
        assertEquals("Sports Talk", text(row(favorites, 0), R.id.tv_station_name));
        assertEquals("Top Hits Live", text(row(favorites, 1), R.id.tv_station_name));
        assertEquals(View.GONE, activity.findViewById(R.id.nostation).getVisibility());
        // Clearing a heart on this screen removes the row itself, so the count falls from 2 to 1
        // and Top Hits Live moves up to row 0.
        row(favorites, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor(() -> favorites.getAdapter().getItemCount() == 1);
        assertEquals("Top Hits Live", text(row(favorites, 0), R.id.tv_station_name));
    }

    File recordings() {
        // The path is joined as a plain string, so it names a folder inside DOWNLOAD_PATH only
        // because that path ends with a separator; the traversal test lists DOWNLOAD_PATH and
        // finds this folder there.
        return new File(Constant.DOWNLOAD_PATH + activity.getString(R.string.app_name));
    }

    @Test
    public void recordingWritesThePlayingStreamUntilStopAndRefusesWithoutOne() {
        activity.findViewById(R.id.recording).performClick();
        assertEquals("Play Music Track First", ShadowToast.getTextOfLatestToast());
        RecyclerView home = list(R.id.frame2);
        play(home, 0);

        activity.findViewById(R.id.recording).performClick();
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
        String album = Constant.ALBUM_NAME;
        // The file must be the only one and pass 20,000 bytes, which shows stream data is being
        // written and not just an empty file created.
        waitFor(() -> recordings().listFiles() != null && recordings().listFiles().length == 1 && recordings().listFiles()[0].length() > 20_000);
        File file = recordings().listFiles()[0];
        // The name is ALBUM_NAME, exactly four digits and .mp3; \Q and \E quote the album name so
        // any regex characters in it match literally, e.g. album Rec matches Rec0427.mp3.
        assertTrue(file.getName(), file.getName().matches("\\Q" + album + "\\E\\d{4}\\.mp3"));
        // While recording, tapping another station is refused.
        row(home, 1).performClick();
        assertEquals("Please stop recording first to play another station.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.recording_stop).performClick();
        assertEquals("Recording Done", ShadowToast.getTextOfLatestToast());
        assertFalse(Constant.isrecording);
        // The stop toast and flag come at once; the recording task ends later, marked by its scan
        // broadcast.
        waitFor(FavouritesRecordingsTest::recordingEnded);
        // Once the task has ended the file must not grow, which a second length read after a
        // further waitFor checks.
        long length = file.length();
        waitFor(() -> true);
        assertEquals(length, file.length());
    }

    @Test
    public void recordingEndsWhenStoppedBeforeItOpensTheStreamAndWhenTheStreamEnds() throws IOException {
        play(list(R.id.frame2), 0);
        activity.findViewById(R.id.recording).performClick();
        // Stopped straight after starting, before the stream is open, the task must still end and
        // send its broadcast.
        activity.findViewById(R.id.recording_stop).performClick();
        waitFor(FavouritesRecordingsTest::recordingEnded);

        // Clearing the recorded broadcasts keeps the first recording's scan from satisfying the
        // next recordingEnded check.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        activity.findViewById(R.id.recording).performClick();
        // anyMatch, because the short first recording may also have left a file in the folder.
        waitFor(() -> Arrays.stream(recordings().listFiles()).anyMatch(file -> file.length() > 20_000));
        // The stream ends with the server; the next test starts the server again.
        server.stop();
        server = null;
        // No stop is tapped here: the task has to end on its own once the stream is gone.
        waitFor(FavouritesRecordingsTest::recordingEnded);
    }

    /** RecordTask ends with a media scan broadcast. */
    static boolean recordingEnded() {
        // True once any broadcast recorded since the last clear has the media scan action; which
        // file it names is not checked.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()));
    }

    @Test
    public void recordingRefusesAFileNameThatLeavesItsFolder() {
        play(list(R.id.frame2), 0);
        // With this album name the file would resolve out of the recordings folder into
        // DOWNLOAD_PATH, e.g. ../outside0123.mp3.
        Constant.ALBUM_NAME = "../outside";
        activity.findViewById(R.id.recording).performClick();
        waitFor(FavouritesRecordingsTest::recordingEnded);
        // DOWNLOAD_PATH must still hold only the app folder, so nothing was written beside it, and
        // the app folder stays empty.
        assertArrayEquals(new String[]{activity.getString(R.string.app_name)}, new File(Constant.DOWNLOAD_PATH).list());
        assertEquals(0, recordings().list().length);
    }

    /** A WAV file of the given seconds of silence, 16-bit mono at 8000 Hz. */
    static void writeWav(File file, int seconds) throws IOException {
        // Sample bytes: 8000 samples a second times 2 bytes each, so 3 seconds give 48,000 bytes
        // and 2 seconds 32,000.
        int data = seconds * 16000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte little-endian RIFF header: RIFF size 36 plus data (file size less 8), a
        // 16-byte fmt chunk, format 1 for PCM, 1 channel, 8000 Hz, 16,000 bytes a second, 2-byte
        // blocks, 16 bits, then the data chunk's size.
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // Zeroed 16-bit PCM samples are silence; the file totals 44 plus data bytes.
            out.write(new byte[data]);
        }
    }

    @Test
    public void recordingsListTheFilesAndATappedOnePlaysWithThePositionBar() throws IOException {
        drawer(R.id.recording);
        assertEquals("No recordings yet.", text(R.id.nostation));
        recordings().mkdirs();
        writeWav(new File(recordings(), "song.mp3"), 3);
        // Leaving the screen and coming back rebuilds the list so it picks up the file written
        // after the first visit.
        drawer(R.id.home);
        drawer(R.id.recording);
        RecyclerView list = list(R.id.frame2);
        assertEquals("song.mp3", text(row(list, 0), R.id.tv_station_name));

        play(list, 0);
        // A recording shows the position bar row and hides the volume bar; seekBar and seekbar are
        // two different views.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_seekbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekBar).getVisibility());
        // The 3-second file gives an end time of 00:03 and a bar maximum of 3000, one step per
        // millisecond.
        waitFor(() -> text(R.id.end_time).equals("00:03"));
        SeekBar position = activity.findViewById(R.id.seekbar);
        assertEquals(3000, position.getMax());
        waitFor(() -> position.getProgress() > 0);
    }

    /**
     * Opens the row's more menu, then clicks every entry in the newest popup's ListView whose text
     * equals title; if none matches, nothing is clicked and no error is raised.
     */
    void menu(RecyclerView list, int position, String title) {
        row(list, position).findViewById(R.id.iv_more).performClick();
        waitFor(() -> true);
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
            }
        }
        waitFor(() -> true);
    }

    @Test
    public void recordingsRenameShareAndDeleteTheFiles() throws IOException {
        recordings().mkdirs();
        writeWav(new File(recordings(), "a.mp3"), 1);
        drawer(R.id.recording);
        RecyclerView list = list(R.id.frame2);

        menu(list, 0, "Rename");
        // The rename dialog is itself a popup window, so its fields come from the newest popup's
        // content.
        View dialog = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        EditText name = dialog.findViewById(R.id.edit_Group);
        // A name of only spaces counts as empty and is refused with an error on the field.
        name.setText("  ");
        dialog.findViewById(R.id.add_playerbutton).performClick();
        assertEquals("Name is empty", name.getError().toString());
        name.setText("b.mp3");
        dialog.findViewById(R.id.add_playerbutton).performClick();
        // Only b.mp3 is left, so the rename moved the file instead of copying it.
        assertArrayEquals(new String[]{"b.mp3"}, recordings().list());
        assertEquals("b.mp3", text(row(list, 0), R.id.tv_station_name));

        File other = new File(recordings(), "c.mp3");
        // Renaming onto this existing file must fail and leave it whole: 2 seconds give 44 +
        // 32,000 = 32,044 bytes.
        writeWav(other, 2);
        menu(list, 0, "Rename");
        dialog = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        name = dialog.findViewById(R.id.edit_Group);
        name.setText("c.mp3");
        dialog.findViewById(R.id.add_playerbutton).performClick();
        assertEquals("Name is taken", name.getError().toString());
        assertEquals(32044, other.length());
        assertTrue(new File(recordings(), "b.mp3").isFile());
        dialog.findViewById(R.id.cross).performClick();
        // Removing c.mp3 leaves b.mp3 as the only file for the share and delete steps.
        other.delete();

        menu(list, 0, "Share");
        // Share starts a chooser; the ACTION_SEND inside it carries the recording as a file Uri.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(recordings(), "b.mp3")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(list, 0, "Delete");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation keeps the file; confirming below deletes it and empties the
        // list.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals(1, recordings().list().length);
        menu(list, 0, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> recordings().list().length == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
