package com.belnolix.allpunjabiradio.utils;

import android.os.Environment;

import java.io.File;

/**
 * Shared addresses, action names and the player's state. The station server's address comes from
 * the setting "station.server" (a system property), this machine's port 8089 by default.
 */
public class Constant {

    public static final String MainUrl = System.getProperty("station.server", "http://localhost:8089/");
    public static final String Category_URL = MainUrl + "api/categories";
    public static final String Top10_URL = MainUrl + "api/top10";
    public static final String Featured_URL = MainUrl + "api/featured?page=";
    public static final String NewArrival_URL = MainUrl + "api/newest?page=";
    public static final String Category_station_URL = MainUrl + "api/category?id=";
    public static final String Search_URL = MainUrl + "api/search?q=";
    public static final String addViews_URL = MainUrl + "api/views?id=";
    public static final String Privacy_Url = "https://example.org/privacy";

    /** The folder that holds the recordings folder; callers add the app's name straight on. */
    public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    public static final String ACTION_PLAY_STICKING = "com.belnolix.allpunjabiradio.action.PLAY";
    public static final String ACTION_PAUSE_STICKING = "com.belnolix.allpunjabiradio.action.PAUSE";
    public static final String ACTION_UPDATE_SLEEP_MODE = "com.belnolix.allpunjabiradio.action.UPDATE_SLEEP_MODE";
    public static final String RECIEVER_NOTI_PLAYPAUSE1 = "com.belnolix.allpunjabiradio.NOTI_PLAYPAUSE";
    public static final String RECEIVER_NOTI_CROSS = "com.belnolix.allpunjabiradio.NOTI_CROSS";

    /** The category that CategoryStationFragment shows. */
    public static String Id, Name;
    public static String IMAGE_URL;
    public static String ALBUM_NAME = "", ARTIST_NAME = "";
    public static boolean IS_PLAYING, isrecording, favourite;
    /** Position and duration in milliseconds of the file that plays. */
    public static double startTime, finalTime;
}
