package com.belnolix.allpunjabiradio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belnolix.allpunjabiradio.utils.Constant;

/**
 * The playback notification, id 1: the station, what plays now, a play/pause button that follows
 * Constant.IS_PLAYING and a close button. The buttons broadcast to MainActivity's receivers. The
 * start actions show or refresh it; stopping the service removes it.
 */
public class Notification_Service extends Service {

    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (Constant.ACTION_PLAY_STICKING.equals(action) || Constant.ACTION_PAUSE_STICKING.equals(action)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(stationName())
                    .setContentText(nowPlaying())
                    .setOngoing(Constant.IS_PLAYING)
                    .addAction(Constant.IS_PLAYING ? R.drawable.ic_pause_button : R.drawable.ic_play_button,
                            Constant.IS_PLAYING ? "Pause" : "Play", broadcast(Constant.RECIEVER_NOTI_PLAYPAUSE1))
                    .addAction(R.drawable.control, "Close", broadcast(Constant.RECEIVER_NOTI_CROSS))
                    .build());
        }
        return START_NOT_STICKY;
    }

    /** The station's name from the stream's headers, else the app's name. */
    private CharSequence stationName() {
        CharSequence station = ExoService.exoPlayer == null ? null : ExoService.exoPlayer.getMediaMetadata().station;
        return station == null ? getString(R.string.app_name) : station;
    }

    /** "Song - Artist" as the panel shows it, or the station's name before a title arrives. */
    private static String nowPlaying() {
        String artist = Constant.ARTIST_NAME.trim();
        return artist.isEmpty() ? Constant.ALBUM_NAME.trim() : Constant.ALBUM_NAME.trim() + " - " + artist;
    }

    private PendingIntent broadcast(String action) {
        return PendingIntent.getBroadcast(this, 0, new Intent(action).setPackage(getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
