/*
 * Holds one player in a static field that outlives any service instance, so initialize() can build
 * it before the service runs and onDestroy() releases and clears it. A main-thread handler runs
 * two tasks: a once-a-second poll that copies a local file's duration and position into Constant,
 * MainActivity's seek bar and its end-time label, and a one-shot sleep task. The start actions
 * either play the prepared player or reschedule the sleep task. While playing, every metadata
 * change re-sends the notification's start action so its text is rebuilt.
 */
package com.belnolix.allpunjabiradio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.RadioSettingManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.TimeUnit;

/**
 * Owns the player. initialize() sets it up on a station's address; the start action
 * ACTION_PLAY_STICKING plays, pause() pauses, ACTION_UPDATE_SLEEP_MODE sets the sleep timer from
 * RadioSettingManager. While a file plays, the position seek bar and the end time follow it.
 */
public class ExoService extends Service {

    /**
     * Null until initialize() runs and again after onDestroy(); every user checks for null first.
     */
    public static ExoPlayer exoPlayer;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null whenever the service
     * is not running.
     */
    private static ExoService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // When the minutes run out, playback pauses as the notification's button pauses it, so the
    // panel follows.
    private final Runnable sleepTimer = () -> {
        // The broadcast is the same play/pause toggle the notification sends, so this check stops
        // the timer from resuming a player that is already paused.
        if (Constant.IS_PLAYING) {
            sendBroadcast(new Intent(Constant.RECIEVER_NOTI_PLAYPAUSE1).setPackage(getPackageName()));
        }
    };

    private final Runnable fileProgress = new Runnable() {
        @Override
        public void run() {
            // Runs only while the screen's seek bar exists, a local file plays and its length is
            // known; for live streams the poll does nothing.
            if (exoPlayer != null && MainActivity.seekBar != null && playsFile() && exoPlayer.getDuration() != C.TIME_UNSET) {
                Constant.finalTime = exoPlayer.getDuration();
                Constant.startTime = exoPlayer.getCurrentPosition();
                MainActivity.seekBar.setMax((int) Constant.finalTime);
                MainActivity.seekBar.setProgress((int) Constant.startTime);
                // Example: a duration of 125000 ms is 125 s, shown as "02:05".
                long seconds = TimeUnit.MILLISECONDS.toSeconds((long) Constant.finalTime);
                MainActivity.end_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
            // Reposted whether or not the update ran, so polling continues until onDestroy removes
            // every callback.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The player is built only on the first call; later calls swap the media item on the same
     * player and keep its listener.
     */
    public static void initialize(Context context, String url) {
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(context).build();
            // The notification names the station once the stream's headers have named it.
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    // The listener keeps the context from the first call, which sends every later
                    // notification refresh.
                    if (Constant.IS_PLAYING) {
                        context.startService(new Intent(context, Notification_Service.class).setAction(Constant.ACTION_PLAY_STICKING));
                    }
                }
            });
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        // Prepare only starts loading; sound begins with play(), which ACTION_PLAY_STICKING
        // triggers.
        exoPlayer.prepare();
    }

    public static ExoService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler.post(fileProgress);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled as an unknown action, which does nothing.
        String action = intent == null ? null : intent.getAction();
        // Without a player the play action is ignored.
        if (Constant.ACTION_PLAY_STICKING.equals(action) && exoPlayer != null) {
            // A stopped player (after a phone call) has to load its station again.
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                exoPlayer.prepare();
            }
            exoPlayer.play();
        } else if (Constant.ACTION_UPDATE_SLEEP_MODE.equals(action)) {
            // Removing first makes a new setting replace a pending timer rather than add a second
            // one. A setting of 0 or less only cancels.
            handler.removeCallbacks(sleepTimer);
            int minutes = RadioSettingManager.getSleepMode(this);
            if (minutes > 0) {
                // Example: 15 minutes gives a delay of 900000 ms.
                handler.postDelayed(sleepTimer, TimeUnit.MINUTES.toMillis(minutes));
            }
        }
        return START_NOT_STICKY;
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    /**
     * Callers check that exoPlayer is not null before calling. A missing scheme (a bare path) or
     * "file" counts as a file, while http streams return false.
     */
    private static boolean playsFile() {
        MediaItem item = exoPlayer.getCurrentMediaItem();
        if (item == null || item.localConfiguration == null) {
            return false;
        }
        String scheme = item.localConfiguration.uri.getScheme();
        return scheme == null || scheme.equals("file");
    }

    @Override
    public void onDestroy() {
        // Null removes every task, both the poll and any pending sleep timer.
        handler.removeCallbacksAndMessages(null);
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            // Clearing the field makes the next initialize() build a new player.
            exoPlayer = null;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
