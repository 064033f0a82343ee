package com.belnolix.allpunjabiradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

/** Starts the station server stand-in once, and MainActivity for each test, as the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StationServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new StationServer(URI.create(Constant.MaimUrl).getPort(), Paths.get("stubs/server")).start();
        }
        Constant.IS_PLAYING = false;
        Constant.isrecording = false;
        Constant.DOWNLOAD_PATH = Files.createTempDirectory("download").toString() + File.separator;
        MainActivity.SLIDER_VALUE = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopPlayer() {
        if (ExoService.exoPlayer != null) {
            ExoService.exoPlayer.release();
            ExoService.exoPlayer = null;
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    RecyclerView list(int container) {
        return activity.findViewById(container).findViewById(R.id.list);
    }

    /** The row at that position, once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
