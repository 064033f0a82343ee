/*
 * Runs the radio player screen. A drawer swaps content fragments in frame2, and choosing a station
 * through SetList starts ExoService and Notification_Service, loads the logo and stream titles,
 * and sets which controls the sliding panel shows. Playback state lives in Constant.IS_PLAYING,
 * which this class shares with the services, the notification broadcasts, the call listener and
 * the recorder; each play or pause updates both play/pause icons to match it. Recording copies the
 * station URL's raw bytes to a file on a background task, and the stop button ends that task by
 * closing the shared streams. Back presses collapse the panel first, then pop the back stack, then
 * show an interstitial or an exit dialog whose yes button ends the process through onDestroy.
 */
package com.belnolix.allpunjabiradio;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.navigation.NavigationView;
import com.belnolix.allpunjabiradio.fragment.AboutFragment;
import com.belnolix.allpunjabiradio.fragment.CategoryFragment;
import com.belnolix.allpunjabiradio.fragment.FavoriteFragment;
import com.belnolix.allpunjabiradio.fragment.FeaturedFragment;
import com.belnolix.allpunjabiradio.fragment.HomeFragment;
import com.belnolix.allpunjabiradio.fragment.RecordingFragment;
import com.belnolix.allpunjabiradio.fragment.TopTenFragment;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Favorite_save_Prefrence;
import com.belnolix.allpunjabiradio.utils.RadioSettingManager;
import com.belnolix.allpunjabiradio.utils.Radio_Model;
import com.belnolix.allpunjabiradio.utils.SeekArc;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static com.belnolix.allpunjabiradio.utils.Constant.ACTION_PAUSE_STICKING;
import static com.belnolix.allpunjabiradio.utils.Constant.ACTION_PLAY_STICKING;
import static com.belnolix.allpunjabiradio.utils.Constant.ALBUM_NAME;
import static com.belnolix.allpunjabiradio.utils.Constant.DOWNLOAD_PATH;
import static com.belnolix.allpunjabiradio.utils.Constant.IS_PLAYING;
import static com.belnolix.allpunjabiradio.utils.Constant.MainUrl;
import static com.belnolix.allpunjabiradio.utils.Constant.Privacy_Url;
import static com.belnolix.allpunjabiradio.utils.Constant.addViews_URL;

public class MainActivity extends AppCompatActivity  {

    /**
     * Registered in onCreate for Constant.RECEIVER_NOTI_CROSS. It is unregistered by
     * Cross_Receiver itself and by onDestroy; like receiver1 it is held statically, so both
     * unregister calls reach the same instance.
     */
    public static Cross_Receiver reciever_cross;
    private String tag;
    /**
     * Last stream title kept by SetMetaData with any StreamUrl= marker removed. It starts empty
     * and is split on its first '-' into artist and song.
     */
    String title = "";
    private ImageView iv_record;
    private ImageView iv_record_stop;
    /**
     * Station list handed to SetList. Next_song and Previous_song step through it by position,
     * which must stay a valid index into it.
     */
    private List<Radio_Model> list = new ArrayList<>();
    String url;
    /**
     * Index of the current station in list, set by SetList and moved by Next_song and
     * Previous_song.
     */
    int position;
    private AudioManager audioManager = null;
    ImageView Share, Next, Previous, Sleep, AlbumArt, iv_favourite, iv_playpause, iv_playpause_small, iv_uparrow, menu, close, search;
    TextView tv_song_small, tv_title_small, Tv_Song_Name, Tv_Artist_Name;
    /**
     * start_time shows the player position as mm:ss, written by the seekBar listener.
     */
    public static TextView end_time, start_time;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    public static Data_Reciever1 receiver1;
    private TextView Title;
    private RelativeLayout rel_seekbar;
    /**
     * Timeline bar, shown only for stations tagged recording. Its progress is treated as a
     * position in milliseconds and passed to the player's seekTo when the user drags it.
     */
    public static SeekBar seekBar;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Set from the permission answer; if either is false after that answer, the activity finishes.
     */
    private boolean permissionToWriteAccepted = false;
    private boolean permissionToReadAccepted = false;
    /**
     * The order matters: onRequestPermissionsResult reads result 0 as read storage and result 1 as
     * write storage. The phone state result at index 2 is not checked there.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Copy of the current station's fields, refilled by SetList. favoraite adds or removes this
     * object, and SetList checks it to choose the heart icon.
     */
    private Radio_Model model = new Radio_Model();
    /**
     * Loaded in onCreate and reloaded after each close; onBackPressed shows it only when isLoaded
     * reports true.
     */
    private InterstitialAd mInterstitialAd;

    public static SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * 1 once the panel has slid fully open, 0 once it is fully collapsed. onBackPressed collapses
     * the panel first whenever this is 1.
     */
    public static int SLIDER_VALUE;

    /**
     * Sleep timer range in minutes, 5 to 120 in steps of 5. showDialogSleepMode turns it into arc
     * positions.
     */
    int MAX_SLEEP_MODE = 120;
    int MIN_SLEEP_MODE = 5;
    int STEP_SLEEP_MODE = 5;
    SeekBar Vol_seekbar;


    //ADMOB BANNER
    private FrameLayout adContainerView;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The player panel starts hidden, so its controls are off screen until its state is
        // changed.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asked on each create from API 23 on, and the answer arrives in
            // onRequestPermissionsResult, which may finish the activity. Below API 23 permissions
            // are granted at install time and no answer callback runs.
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }


        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        rel_seekbar = findViewById(R.id.rel_seekbar);
        seekBar = findViewById(R.id.seekbar);
        Sleep = findViewById(R.id.sleep);
        menu = findViewById(R.id.iii);
        iv_uparrow = findViewById(R.id.iv_up_arrow);
        close = findViewById(R.id.iv_up_arrow1);
        iv_playpause_small = findViewById(R.id.iv_playpause_small);
        tv_title_small = findViewById(R.id.tv_title_small);
        tv_song_small = findViewById(R.id.tv_song_small);
        AlbumArt = findViewById(R.id.albumart);
        iv_playpause = findViewById(R.id.iv_playpause);
        Tv_Song_Name = findViewById(R.id.song_name);
        Tv_Artist_Name = findViewById(R.id.artist_name);
        Vol_seekbar = findViewById(R.id.seekBar);
        Next = findViewById(R.id.next);
        Previous = findViewById(R.id.previous);
        Share = findViewById(R.id.share);
        iv_favourite = findViewById(R.id.favrt);
        search = findViewById(R.id.search);
        Title = findViewById(R.id.title);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        iv_record = findViewById(R.id.recording);
        iv_record_stop = findViewById(R.id.recording_stop);


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar spans the music stream's full volume range and starts at its current level, so
        // each step of the bar is one volume step.
        Vol_seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        int currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Vol_seekbar.setProgress(currentStreamVolume);


        Vol_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every change, whether from touch or from onKeyDown, goes straight to the music
                // stream. Flags 0 means no system volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek. Changes made in code just refresh the time label below.
                if (ExoService.exoPlayer != null && b) {
                    ExoService.exoPlayer.seekTo(i);
                }
                // Formats the player position as mm:ss. For example, 125000 ms gives 2 minutes and
                // 125 - 120 = 5 seconds, so the label reads 02:05.
                String s = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(ExoService.exoPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(ExoService.exoPlayer.getCurrentPosition())
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ExoService.exoPlayer.getCurrentPosition())));
                start_time.setText(s);

                // When Constant.startTime is greater than Constant.finalTime, both play/pause
                // buttons switch to the pause icon and playback is marked as running.
                if (Double.compare(Constant.startTime, Constant.finalTime) > 0) {
                    iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
                    iv_playpause.setImageResource(R.drawable.ic_pause_button);
                    Constant.IS_PLAYING = true;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Home content goes into frame2, the same container the drawer items replace.
        // CreateFragment uses a separate container, frame.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new HomeFragment();
        transaction.replace(R.id.frame2, fragment);
        transaction.commit();
        receiver1 = new Data_Reciever1();
        IntentFilter playPauseFilter = new IntentFilter(Constant.RECIEVER_NOTI_PLAYPAUSE1);
        // Notification play/pause broadcasts toggle playback through Data_Reciever1, and the cross
        // broadcast ends the app through Cross_Receiver. Both receivers stay registered until one
        // of those exit paths unregisters them.
        registerReceiver(receiver1, playPauseFilter);

        reciever_cross = new Cross_Receiver();
        IntentFilter crossFilter = new IntentFilter(Constant.RECEIVER_NOTI_CROSS);
        registerReceiver(reciever_cross, crossFilter);


        // Both play/pause buttons, the small one in the collapsed bar and the large one in the
        // open panel, share play, so their icons always change together.
        iv_playpause_small.setOnClickListener(view -> play());
        Previous.setOnClickListener(view -> Previous_song());
        iv_playpause.setOnClickListener(view -> play());
        Next.setOnClickListener(view -> Next_song());
        Share.setOnClickListener(view -> _Share());
        Sleep.setOnClickListener(view -> showDialogSleepMode());
        iv_favourite.setOnClickListener(view -> favoraite());


        // The native ad unit id is passed to initialize here, and refreshAd then requests the
        // native ad shown in my_template. initialize is called a second time with a completion
        // listener that does nothing.
        MobileAds.initialize(this, getResources().getString(R.string.adsnative_id));
        refreshAd();
        MobileAds.initialize(this, initializationStatus -> {
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        //INTERSTISIAL
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adsintersticial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // After the interstitial shown from onBackPressed closes, the exit dialog opens and a
        // fresh interstitial is loaded for the next back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Showdialoge();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });


        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("offset", "onPanelSlide, offset " + slideOffset);
                // Only the exact end offsets change the views. At 1.0 the mini player is swapped
                // for a collapse arrow, and at 0.0 it comes back; offsets in between leave the
                // views as the last end state set them.
                if (slideOffset == 1.0) {
                    close.setVisibility(View.VISIBLE);
                    iv_uparrow.setVisibility(View.GONE);
                    tv_title_small.setVisibility(View.GONE);
                    tv_song_small.setVisibility(View.GONE);
                    close.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                    iv_playpause_small.setVisibility(View.GONE);
                    SLIDER_VALUE = 1;
                }
                if (slideOffset == 0.0) {
                    close.setVisibility(View.GONE);
                    iv_uparrow.setVisibility(View.VISIBLE);
                    iv_playpause_small.setVisibility(View.VISIBLE);
                    tv_title_small.setVisibility(View.VISIBLE);
                    tv_song_small.setVisibility(View.VISIBLE);
                    SLIDER_VALUE = 0;
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        // The record buttons follow Constant.isrecording at creation, so a recording still marked
        // as running shows the stop button.
        if (Constant.isrecording) {
            iv_record.setVisibility(View.GONE);
            iv_record_stop.setVisibility(View.VISIBLE);
        } else {
            iv_record.setVisibility(View.VISIBLE);
            iv_record_stop.setVisibility(View.GONE);
        }

        iv_record_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    iv_record.setVisibility(View.VISIBLE);
                    iv_record_stop.setVisibility(View.GONE);

                    Constant.isrecording = false;
                    // Flushing and closing here also ends RecordTask: its blocked or next read on
                    // the closed inputStream throws. A task that has not opened its streams yet
                    // finds isrecording cleared and ends. Any exception, including null streams
                    // when no recording ran, is swallowed.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    Toast.makeText(getApplicationContext(), "Recording Done", Toast.LENGTH_LONG).show();


                } catch (Exception e) {

                }
            }
        });
        // Starts a recording only while playing; see RecordClickListener.
        iv_record.setOnClickListener(new RecordClickListener());

        initNavigationDrawer();
        calldetect();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragment(SearchActivity.newInstance());
            }
        });

        // Registers a list of test device ids with the ads SDK before the banner's request is
        // built.
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        adContainerView = findViewById(R.id.ad_view_container);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    /**
     * Replaces any earlier banner in the container with a new AdView sized by getAdSize. That size
     * needs the container's laid-out width, which is why onCreate posts this call.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adsbanner_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width to dp for an adaptive banner, using the screen width when the
     * container reports 0. For example, 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidth = adContainerView.getWidth();

        if (adWidth == 0) {
            adWidth = outMetrics.widthPixels;
        }

        int adWidthDp = (int) (adWidth / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidthDp);
    }

    /**
     * Registers an anonymous call-state listener on the telephony service; no reference to it is
     * kept.
     */
    public void calldetect() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Ringing and an active call both stop playback. Only a return to idle restarts
                // it, and only when a player exists that was playing.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (ExoService.exoPlayer != null) {
                        ExoService.exoPlayer.stop();
                    }
                }
                //if in a call
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (ExoService.exoPlayer != null) {
                        ExoService.exoPlayer.stop();
                    }

                }
                //if not calling
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // The stops above leave IS_PLAYING untouched. A stream that was playing before
                    // the call is therefore restarted through ExoService and Notification_Service,
                    // while one the user had paused stays paused.
                    if (ExoService.exoPlayer != null && Constant.IS_PLAYING) {
                        Constant.IS_PLAYING = true;
                        Intent intent = new Intent(getApplicationContext(), ExoService.class);
                        intent.setAction(ACTION_PLAY_STICKING);
                        startService(intent);

                        Intent intent2 = new Intent(getApplicationContext(), Notification_Service.class);
                        intent2.setAction(ACTION_PLAY_STICKING);
                        startService(intent2);
                    }

                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

    }


    /**
     * Toggles the current station in the favorites store and flips the heart icon. It reads model,
     * so it acts on whatever SetList last copied into it.
     */
    private void favoraite() {
        if (Favorite_save_Prefrence.getInstance(MainActivity.this).isFavorite(model)) {
            Favorite_save_Prefrence.getInstance(MainActivity.this).removeFavorite(MainActivity.this, model);
            iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        } else {
            Favorite_save_Prefrence.getInstance(MainActivity.this).addFavorite(MainActivity.this, model);
            iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);
        }
    }


    /**
     * Each loaded native ad is put into my_template with default styles. SetList calls this again
     * on every station change, so the view receives a new ad each time.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader
                .Builder(this, getResources().getString(R.string.adsnative_id));

        builder.forUnifiedNativeAd(ad -> {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            TemplateView template = findViewById(R.id.my_template);
            template.setStyles(styles);
            template.setNativeAd(ad);

        });

        AdLoader adLoader = builder
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates the recordings folder under DOWNLOAD_PATH, named after the app, which is the folder
     * RecordTask writes to. If either storage permission is refused, the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                permissionToReadAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permissionToWriteAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                File recordingsDirectory = new File(DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                if (!recordingsDirectory.isDirectory()) {
                    recordingsDirectory.mkdirs();
                }

            }
        }
        if (!permissionToWriteAccepted) finish();
        if (!permissionToReadAccepted) finish();
    }


    /**
     * Shares the current ALBUM_NAME together with the store link for this package. ALBUM_NAME is
     * the station name after SetList, or the song part of a stream title after SetMetaData.
     */
    private void _Share() {
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String playlist = " I am Listening to " + ALBUM_NAME + " on " + getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = playlist + ". You too can listen by using this app: " + link;
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Steps back one station and replays it through SetList, which also sets both buttons. Any
     * exception, such as one from an index outside the list, is swallowed.
     */
    public void Previous_song() {
        try {

            position--;
            SetList(list, position);
            if (position == 0) {
                Previous.setEnabled(false);
            }
            Next.setEnabled(true);

        } catch (Exception e) {

        }
    }

    /**
     * Steps forward one station through SetList. For example, with 5 stations at position 3, the
     * step to 4 reaches size - 1 and disables Next; exceptions are swallowed.
     */
    public void Next_song() {
        try {
            position++;
            SetList(list, position);
            if (position == list.size() - 1) {
                Next.setEnabled(false);
            }
            Previous.setEnabled(true);

        } catch (Exception e) {

        }
    }

    /**
     * Toggles on Constant.IS_PLAYING, which it flips first. Pausing calls the service's pause
     * directly, and resuming starts ExoService. Both branches send Notification_Service the same
     * ACTION_PLAY_STICKING action; only the IS_PLAYING value set beforehand differs.
     */
    private void play() {
        if (Constant.IS_PLAYING) {
            iv_playpause_small.setImageResource(R.drawable.ic_play_button);
            iv_playpause.setImageResource(R.drawable.ic_play_button);
            Constant.IS_PLAYING = false;
            ExoService.getInstance().pause();
            Intent intent = new Intent(getApplicationContext(), Notification_Service.class);
            intent.setAction(ACTION_PLAY_STICKING);
            startService(intent);

        } else {
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);
            Constant.IS_PLAYING = true;
            Intent intent = new Intent(getApplicationContext(), ExoService.class);
            intent.setAction(ACTION_PLAY_STICKING);
            startService(intent);

            Intent intent2 = new Intent(getApplicationContext(), Notification_Service.class);
            intent2.setAction(ACTION_PLAY_STICKING);
            startService(intent2);

        }
    }

    /**
     * A null list is ignored. Otherwise index must be a valid index into the list, and this
     * station becomes current.
     */
    public void SetList(List<Radio_Model> stations, int index) {

        if (stations != null) {
            this.list = stations;

            position = index;
            // Next and Previous are offered only where a station follows or comes before.
            Next.setEnabled(index < stations.size() - 1);
            Previous.setEnabled(index > 0);

            url = stations.get(index).getLink_radio();
            tag = stations.get(index).getTags();


            // The player is initialized with the new station's URL before ExoService is asked to
            // play. IS_PLAYING is set before either service is started.
            ExoService.initialize(getApplicationContext(), url);
            Constant.IS_PLAYING = true;
            Intent intent = new Intent(getApplicationContext(), ExoService.class);
            intent.setAction(ACTION_PLAY_STICKING);
            startService(intent);


            Intent intent2 = new Intent(getApplicationContext(), Notification_Service.class);
            intent2.setAction(ACTION_PLAY_STICKING);
            startService(intent2);

            // Starts the metadata reader for this URL. Titles it delivers later overwrite the song
            // labels that the last lines of this method set.
            SetMetaData(url);
            // model is refilled field by field, so the favorite check below and favoraite both act
            // on this station.
            model.tid = stations.get(index).getTid();
            model.tags = stations.get(index).getTags();
            model.logo = stations.get(index).getLogo();
            model.name = stations.get(index).getName();
            model.link_radio = stations.get(index).getLink_radio();
            model.bitrate = stations.get(index).getBitrate();
            model.views = stations.get(index).getViews();

            // A new native ad is requested on each station change.
            refreshAd();


            try {

                if (Favorite_save_Prefrence.getInstance(MainActivity.this).isFavorite(model)) {
                    Constant.favourite = true;
                    iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);

                } else {
                    Constant.favourite = false;
                    iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);

                }

            } catch (Exception e) {

            }




            // Reports the play of this station by calling addViews_URL with its tid; the reply is
            // not used.
            CallApi(stations.get(index).getTid());
            // Builds the logo URL from MainUrl, "apr/uploads/radios/" and the station's logo file
            // name.
            Constant.IMAGE_URL = MainUrl + "apr/uploads/radios/" + stations.get(index).getLogo();

            Glide.with(this).load(Constant.IMAGE_URL).placeholder(R.drawable.app_icon).into(AlbumArt);
            Glide.with(this).load(Constant.IMAGE_URL).placeholder(R.drawable.app_icon).apply(RequestOptions.circleCropTransform()).into(iv_uparrow);
            // The controls depend on the station. Tag "recording", in any case, shows the timeline
            // bar in place of the volume and record controls. A URL ending in .m3u8 keeps volume
            // but hides recording. Any other stream shows both volume and recording.
            if (tag.equalsIgnoreCase("recording")) {
                Vol_seekbar.setVisibility(View.GONE);
                iv_record.setVisibility(View.GONE);
                rel_seekbar.setVisibility(View.VISIBLE);
            } else if (url.endsWith(".m3u8")) {
                Vol_seekbar.setVisibility(View.VISIBLE);
                iv_record.setVisibility(View.GONE);
                rel_seekbar.setVisibility(View.GONE);
            } else {
                Vol_seekbar.setVisibility(View.VISIBLE);
                iv_record.setVisibility(View.VISIBLE);
                rel_seekbar.setVisibility(View.GONE);
            }

            // ALBUM_NAME holds the station name until a stream title with a '-' replaces it.
            // RecordTask and _Share both read it.
            Constant.ALBUM_NAME = stations.get(index).getName();
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);
            tv_title_small.setText(stations.get(index).getName());
            Tv_Song_Name.setText(stations.get(index).getName());
            Tv_Artist_Name.setText("");
            tv_song_small.setText("");


        }

    }


    /**
     * Each call builds a new request queue with its own 1 MB disk cache, stopped once it has
     * answered. The response is only logged and errors are ignored.
     */
    private void CallApi(String tid) {
        // Permits network and disk work on the calling thread, here the UI thread. The policy
        // stays in force for that thread after this call returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        // The request URL is addViews_URL with tid appended. The queue is stopped from either
        // callback, so its threads end after this one request.
        StringRequest stringRequest = new StringRequest(addViews_URL + tid, response -> {
                    requestQueue.stop();
                    Log.d("ghgeee", response);
                }, error -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The volume keys move the volume bar one step instead of the system handling them, and
        // the bar's listener then sets the stream volume. Values past 0 or the maximum are clamped
        // by the bar, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = Vol_seekbar.getProgress();
            Vol_seekbar.setProgress(progress + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int progress = Vol_seekbar.getProgress();
            Vol_seekbar.setProgress(progress - 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }


    /**
     * Each content item sets the title and replaces frame2 with a new fragment, while the rate,
     * share and privacy items open other activities. Every item closes the drawer, and returning
     * true marks the item as selected.
     */
    public void initNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.home:
                    Title.setText(R.string.app_name);

                    HomeFragment homeFragment = new HomeFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, homeFragment).commit();
                    drawerLayout.closeDrawers();

                    break;
                case R.id.top10:
                    Title.setText("Top 10");
                    TopTenFragment topTenFragment = new TopTenFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, topTenFragment).commit();
                    drawerLayout.closeDrawers();

                    break;
                case R.id.featured:
                    Title.setText("Featured");
                    FeaturedFragment featuredFragment = new FeaturedFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, featuredFragment).commit();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.categories:
                    Title.setText("Categories");
                    CategoryFragment categoryFragment = new CategoryFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, categoryFragment).commit();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.recording:
                    Title.setText("Recordings");
                    RecordingFragment recordingFragment = new RecordingFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, recordingFragment).commit();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.favorites:
                    Title.setText("Favorites");
                    FavoriteFragment favoriteFragment = new FavoriteFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, favoriteFragment).commit();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.about:
                    Title.setText("About");

                    AboutFragment aboutFragment = new AboutFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame2, aboutFragment).commit();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.rate_app:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.punjabiradios.radio")));
                    drawerLayout.closeDrawers();
                    break;
                case R.id.share_app:
                    share();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.privacy:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Privacy_Url));
                    startActivity(intent);
                    drawerLayout.closeDrawers();
                    break;
            }

            return true;
        });


        // The toggle is built without a toolbar. It is added as a drawer listener and synced so it
        // follows the drawer's open state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };


        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }


    /**
     * Shares app-level text with the store link, unlike _Share, which names the current station.
     */
    private void share() {
        String app_name = getString(R.string.app_name);
        String playLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareText = "I'm listening radio on " + app_name + ",  download the application on: " + playLink;
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        myIntent.setType("text/plain");
        startActivity(Intent.createChooser(myIntent, "Share on…"));
    }


    /**
     * Points the shared AudiostreamMetadataManager at this stream, sets this app's user agent and
     * starts it. Its listener callbacks update the song labels and the Constant names.
     */
    private void SetMetaData(String mediaUri) {
        Uri uri = Uri.parse(mediaUri);
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String url, String title) {

                Log.d("title2", title);

                // Only in this branch is the stored title left unchanged, so the checks below act
                // on the previous stream title, empty before the first.
                if (title.contains("http")) {
                    String withoutLinks = title.replaceAll("http?://\\S+\\s?", "");
                    Log.d("title", withoutLinks);
                    String marker = "StreamUrl=";
                    if (withoutLinks.contains(marker)) {
                        Log.d("title1", withoutLinks.replace(marker, ""));
                    }
                } else if (title.contains("StreamUrl=")) {
                    String marker = "StreamUrl=";
                    MainActivity.this.title = title.replace(marker, "");
                } else {
                    MainActivity.this.title = title;
                }

                if (Constant.IS_PLAYING) {
                    Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                    intent.setAction(ACTION_PLAY_STICKING);
                    startService(intent);
                    if (MainActivity.this.title.contains("-")) {
                        // Splits at the first '-'. "Alpha-Beta" gives artist "Alpha" and song
                        // "Beta", shown as "Beta - Alpha"; any spaces around the dash stay in both
                        // parts.
                        String ARTIST_NAME = MainActivity.this.title.substring(0, MainActivity.this.title.indexOf('-'));
                        String ALBUM_NAME = MainActivity.this.title.substring(MainActivity.this.title.indexOf('-') + 1);
                        Constant.ARTIST_NAME = ARTIST_NAME;
                        Constant.ALBUM_NAME = ALBUM_NAME;
                        Tv_Artist_Name.setText(ALBUM_NAME + " - " + ARTIST_NAME);
                        tv_song_small.setText(ALBUM_NAME + " - " + ARTIST_NAME);
                    } else {
                        // Without a dash, the station name label is also emptied and the Constant
                        // names are cleared, while tv_song_small keeps its text.
                        Tv_Song_Name.setText("");
                        Tv_Artist_Name.setText("");
                        Constant.ARTIST_NAME = "";
                        Constant.ALBUM_NAME = "";
                    }

                } else {

                    // While paused, titles are still stored but the labels stay as they were; only
                    // Notification_Service is started.
                    Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                    intent.setAction(ACTION_PLAY_STICKING);
                    startService(intent);

                }
                   }

            @Override
            public void onNewHeaders(String url,
                                     List<String> genre,
                                     List<String> name,
                                     List<String> description,
                                     List<String> pub,
                                     List<String> notice) {
                // Header updates clear the shared names, but the labels keep their text until a
                // new title arrives.
                Constant.ARTIST_NAME = "";
                Constant.ALBUM_NAME = "";

            }

        };


        AudiostreamMetadataManager mgr = AudiostreamMetadataManager.getInstance();

        mgr.setUri(uri).setOnNewMetadataListener(listener).setUserAgent
                (Util.getUserAgent(this, getResources().getString(R.string.app_name))).start();

    }



    /**
     * Ends the app from the notification's close action. It closes system dialogs so the
     * notification shade folds away, stops both services, unregisters both receivers, removes the
     * notification and kills the process.
     */
    public class Cross_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("----cross Event-----");
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            //Stop playback on click on cross button on notification
            Intent intent2 = new Intent(getApplicationContext(), ExoService.class);
            intent2.setAction(ACTION_PAUSE_STICKING);
            stopService(intent2);
            Intent intent3 = new Intent(getApplicationContext(), Notification_Service.class);
            intent3.setAction(ACTION_PAUSE_STICKING);
            stopService(intent3);

            unregisterReceiver(receiver1);
            unregisterReceiver(reciever_cross);
            clearNotification();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);

        }
    }

    /**
     * Cancels the notification with Notification_Service.NOTIFICATION_ID.
     */
    public void clearNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(Notification_Service.NOTIFICATION_ID);

    }

    /**
     * Any broadcast matching RECIEVER_NOTI_PLAYPAUSE1 toggles playback through play. This keeps
     * both buttons and IS_PLAYING in step with the notification.
     */
    private class Data_Reciever1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            play();
        }
    }

    /**
     * Stops ExoService, sends Notification_Service the pause action, unregisters both receivers,
     * cancels the notification and kills the process. Showdialoge's yes button calls this directly
     * to exit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent2 = new Intent(getApplicationContext(), ExoService.class);
        intent2.setAction(ACTION_PAUSE_STICKING);
        stopService(intent2);
        Intent intent3 = new Intent(getApplicationContext(), Notification_Service.class);
        intent3.setAction(ACTION_PAUSE_STICKING);
        startService(intent3);

        unregisterReceiver(receiver1);
        unregisterReceiver(reciever_cross);
        clearNotification();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * The arc has (120 - 5) / 5 + 1 = 24 steps. Position i stores i × 5 minutes, so 6 means 30
     * minutes and 0 turns the timer off. The saved value divided by 5 sets the starting position;
     * for example, 30 minutes gives 6.
     */
    public void showDialogSleepMode() {
        try {

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_sleep_time, null);
            final TextView mTvInfo = view.findViewById(R.id.tv_info);
            if (RadioSettingManager.getSleepMode(this) > 0) {
                mTvInfo.setText(String.format(getString(R.string.format_minutes), String.valueOf(RadioSettingManager.getSleepMode(this))));
            } else {
                mTvInfo.setText(R.string.title_off);
            }

            SeekArc mSeekSleep = view.findViewById(R.id.seek_sleep);
            mSeekSleep.setProgressColor(getResources().getColor(R.color.colorAccent));
            mSeekSleep.setArcColor(getResources().getColor(R.color.progress_gray));
            mSeekSleep.setMax((MAX_SLEEP_MODE - MIN_SLEEP_MODE) / STEP_SLEEP_MODE + 1);
            mSeekSleep.setProgressWidth(getResources().getDimensionPixelOffset(R.dimen.tiny_margin));
            mSeekSleep.setProgress(RadioSettingManager.getSleepMode(this) / STEP_SLEEP_MODE);
            mSeekSleep.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onProgressChanged(SeekArc seekArc, int i, boolean fromUser) {
                    try {
                        // Each move saves the minutes and sends ExoService
                        // ACTION_UPDATE_SLEEP_MODE straight away; the Done button only closes the
                        // dialog.
                        RadioSettingManager.setSleepMode(MainActivity.this, i * STEP_SLEEP_MODE);
                        if (i == 0) {
                            mTvInfo.setText(R.string.title_off);
                        } else {
                            mTvInfo.setText(String.format(getString(R.string.format_minutes), String.valueOf(RadioSettingManager.getSleepMode(MainActivity.this))));
                        }

                        Intent serviceReceive = new Intent(MainActivity.this, ExoService.class);
                        serviceReceive.setAction(Constant.ACTION_UPDATE_SLEEP_MODE);
                        startService(serviceReceive);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {
                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {
                }
            });

            MaterialDialog.Builder builder = createBasicDialogBuilder(R.string.title_sleep_mode, R.string.title_done, 0);
            builder.customView(view, false);
            builder.onPositive((dialog, which) -> {
            });
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A resource id of 0 leaves out that button. The sleep dialog passes 0 as negative, so only
     * Done shows, and dialogs dismiss themselves on any button.
     */
    public MaterialDialog.Builder createBasicDialogBuilder(int title, int positive, int negative) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.colorPrimary));
        builder.title(title);
        builder.titleColor(getResources().getColor(R.color.colortextred));
        builder.contentColor(getResources().getColor(R.color.colortextred));
        builder.positiveColor(getResources().getColor(R.color.colortextred));
        if (positive != 0) {
            builder.positiveText(positive);
        }
        if (negative != 0) {
            builder.negativeText(negative);
        }
        builder.negativeColor(getResources().getColor(R.color.colortextred));
        builder.autoDismiss(true);
        return builder;
    }

    /**
     * Uses the class name as both tag and back stack name. If that entry is on the back stack,
     * everything above it is popped and nothing is added. Otherwise, unless a fragment with that
     * tag already exists, the fragment goes into R.id.frame and is added to the back stack.
     */
    public void CreateFragment(Fragment fragment) {
        String name = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        if (!manager.popBackStackImmediate(name, 0)) {
            Fragment existing = manager.findFragmentByTag(name);
            if (existing == null) {
                FragmentTransaction f = manager.beginTransaction();
                f.replace(R.id.frame, fragment, name);
                f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                f.addToBackStack(name);
                f.commit();
            }
        }
    }


    /**
     * Recording needs IS_PLAYING. The listener flips the buttons and sets Constant.isrecording
     * before RecordTask starts, because the copy loop runs only while that flag is set.
     */
    class RecordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (IS_PLAYING) {
                Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_SHORT).show();
                iv_record.setVisibility(View.GONE);
                iv_record_stop.setVisibility(View.VISIBLE);
                Constant.isrecording = true;
                new RecordTask().execute();

            } else {
                Toast.makeText(getApplicationContext(), "Play Music Track First", Toast.LENGTH_SHORT).show();
            }
        }

            /**
             * Opens the current station URL a second time, alongside the player, and copies its
             * raw bytes into an .mp3 file in the app's download folder. It then asks the media
             * scanner to index that file.
             */
            class RecordTask extends AsyncTask<Void, Void, StringBuilder> {

            @Override
            protected StringBuilder doInBackground(Void... voids) {
                // The path of the file written, for the media scanner; empty when none was opened.
                StringBuilder recordedPath = new StringBuilder();
                try {
                    File file = new File(DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String path = String.valueOf(file);
                    // Gives a number from 2048 to 3095, appended to the station name (for example
                    // "Name2500.mp3"), so repeated recordings of one station seldom share a name.
                    int ran = new Random().nextInt(1048) + 2048;
                    String name = "/" + ALBUM_NAME + ran + ".mp3";
                    path = path + name;
                    String basePath = file.getCanonicalPath() + File.separator;
                    // Canonical paths resolve any '..' or links in ALBUM_NAME. A name that would
                    // leave the folder throws before any stream is opened.
                    if (!new File(path).getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Recording path outside download folder: " + path);
                    }
                    // The streams are stored in the activity fields so the stop button can close
                    // them from the UI thread.
                    inputStream = new URL(url).openStream();
                    Log.d("TAG_ofcurrentdata", "url.openStream()");
                    fileOutputStream = new FileOutputStream(path);
                    Log.d("TAG_ofcurrentdata", "FileOutputStream: " + path);
                    recordedPath.append(path);


                    // Runs until the stream ends, or until the stop button clears isrecording and
                    // closes the streams so that the read fails
                    int len1 = 0;
                    while (Constant.isrecording && len1 != -1) {

                        byte[] buffer = new byte[256];
                        Log.d("buffer.print", "" + buffer);
                        // Each pass copies at most 256 bytes. Closing inputStream from the stop
                        // button makes read throw; the stream's end leaves both loops.
                        while ((len1 = inputStream.read(buffer)) != -1) {
                            Log.d("TAG_ofcurrentdata", "in while" + buffer);
                            Log.d("TAG_ofcurrentdata", "in while" + len1);
                            fileOutputStream.write(buffer, 0, len1);
                        }

                    }
                    // Reached when the stream ends, or when isrecording was cleared between reads.
                    fileOutputStream.close();
                    inputStream.close();
                    return recordedPath;

                } catch (Exception e) {
                    // The stream was stopped, the path was refused, the URL could not be opened or
                    // a write failed. The streams this task opened are closed; those of an earlier
                    // recording are closed already, and null ones throw here unheeded.
                    Log.d("TAG_ofcurrentdata", "in catch" + e);
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                    return recordedPath;
                }
            }

                @Override
            protected void onPostExecute(StringBuilder stringBuilder) {
                super.onPostExecute(stringBuilder);
                // Asks the media scanner to index the returned path so media apps can list the
                // recording.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(String.valueOf(stringBuilder)))
                ));
            }

            }
        }

    /**
     * Shared between RecordTask's background thread and the stop button on the UI thread; each new
     * recording replaces both.
     */
    private InputStream inputStream;
    private FileOutputStream fileOutputStream;

    /**
     * Three steps in order. A fully opened panel collapses first. Otherwise a back stack entry
     * added by CreateFragment is popped. Otherwise the interstitial shows if loaded, and its close
     * opens the exit dialog; if it is not loaded, the exit dialog opens at once.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (SLIDER_VALUE == 1) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            SLIDER_VALUE = 0;
        } else {
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            } else {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Showdialoge();
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

        }

    }

    /**
     * Exit confirmation that a touch outside cannot close, with a native ad loaded into its medium
     * template while it shows. Yes calls onDestroy, which ends the process; No just dismisses the
     * dialog.
     */
    public void Showdialoge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);
        Button tv_yes = dialog.findViewById(R.id.tv_yes);
        Button tv_no = dialog.findViewById(R.id.tv_no);
        AdLoader.Builder builder = new AdLoader
                .Builder(this, getResources().getString(R.string.adsnative_id));

        builder.forUnifiedNativeAd(ad -> {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            TemplateView template = dialog.findViewById(R.id.medium_template);
            template.setStyles(styles);
            template.setNativeAd(ad);

        });

        AdLoader adLoader = builder
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());


        dialog.show();
        tv_yes.setOnClickListener(view -> {


            onDestroy();
            dialog.dismiss();
        });
        tv_no.setOnClickListener(view -> dialog.dismiss());

    }


}
