package com.belnolix.allpunjabiradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

/** Starts the station server stand-in once, and MainActivity for each test, as the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StationServer server;
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new StationServer(URI.create(Constant.MainUrl).getPort(), Paths.get("stubs/server")).start();
        }
        Constant.IS_PLAYING = false;
        Constant.isrecording = false;
        Constant.DOWNLOAD_PATH = Files.createTempDirectory("download").toString() + File.separator;
        MainActivity.SLIDER_VALUE = 0;
        services.clear();
        ShadowProcess.clearKilledProcesses();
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

    /**
     * The host's part that Robolectric leaves out: runs the services that the app started and
     * destroys those it stopped, in the order asked, until the app's process is killed.
     */
    static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (ShadowProcess.wasKilled(Process.myPid())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                service = intent.getComponent().getClassName().equals(ExoService.class.getName())
                        ? Robolectric.buildService(ExoService.class) : Robolectric.buildService(Notification_Service.class);
                services.put(intent.getComponent().getClassName(), service.create());
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * Runs the main looper and the services until the condition holds, for thirty seconds at most.
     * Robolectric draws no frames, so the sliding views' scrolling is moved on here as a frame would.
     */
    static void waitFor(BooleanSupplier condition, View... sliding) {
        long end = System.currentTimeMillis() + 30_000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runServices();
            for (View view : sliding) {
                view.computeScroll();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Picks a drawer item as a tap on it would. */
    void drawer(int item) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        waitFor(() -> true);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the station at that position of a list and waits until it plays. */
    static void play(RecyclerView list, int position) {
        row(list, position).performClick();
        waitFor(() -> ExoService.exoPlayer != null && ExoService.exoPlayer.isPlaying());
    }

    RecyclerView list(int container) {
        return activity.findViewById(container).findViewById(R.id.list);
    }

    /** The row at that position, once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Volley's network threads that are alive: a started request queue holds them until it is stopped. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
