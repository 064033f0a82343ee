/* Replacement for the stream metadata reader com.vodyasov.amr (not served here), written from this app's calls. */
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Reads a stream's ICY metadata: asks with "Icy-MetaData: 1", hands the icy-genre, icy-name,
 * icy-description, icy-pub and icy-notice headers to onNewHeaders, then each new StreamTitle to
 * onNewStreamTitle, both on the main thread. A new start() ends the reader before it.
 */
public class AudiostreamMetadataManager {
    private static AudiostreamMetadataManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;
    private Reader reader;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void start() {
        if (reader != null) {
            reader.finish();
        }
        reader = new Reader(uri.toString(), userAgent, listener);
        reader.start();
    }

    /** The title in a metadata block such as "StreamTitle='Artist - Song';", or null. */
    static String streamTitle(String metadata) {
        String key = "StreamTitle='";
        int start = metadata.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = metadata.indexOf("';", start);
        return metadata.substring(start, end < 0 ? metadata.lastIndexOf('\'') : end);
    }

    private class Reader extends Thread {
        private final String url;
        private final String userAgent;
        private final OnNewMetadataListener listener;
        private volatile boolean finished;
        private volatile HttpURLConnection connection;

        Reader(String url, String userAgent, OnNewMetadataListener listener) {
            super("stream-metadata");
            setDaemon(true);
            this.url = url;
            this.userAgent = userAgent;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                List<String> genre = header("icy-genre"), name = header("icy-name"), description = header("icy-description"),
                        pub = header("icy-pub"), notice = header("icy-notice");
                deliver(() -> listener.onNewHeaders(url, genre, name, description, pub, notice));
                String metaint = connection.getHeaderField("icy-metaint");
                if (metaint == null) {
                    return;
                }
                byte[] audio = new byte[Integer.parseInt(metaint.trim())];
                String last = null;
                while (!finished) {
                    in.readFully(audio);
                    byte[] block = new byte[in.readUnsignedByte() * 16];
                    in.readFully(block);
                    String title = streamTitle(new String(block, StandardCharsets.UTF_8));
                    if (title != null && !title.equals(last)) {
                        last = title;
                        String streamTitle = title;
                        deliver(() -> listener.onNewStreamTitle(url, streamTitle));
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // The stream ended, failed or was left for a newer one.
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private List<String> header(String name) {
            String value = connection.getHeaderField(name);
            return value == null ? Collections.emptyList() : Collections.singletonList(value);
        }

        private void deliver(Runnable call) {
            mainHandler.post(() -> {
                if (!finished && listener != null) {
                    call.run();
                }
            });
        }

        void finish() {
            finished = true;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }
    }
}
