/*
 * Runs the Python comic API server and gives tests ways to steer it and to wait on it. start
 * publishes the server's address in the comic.api.url system property. useSettings and fail
 * rewrite the settings file the server was given, setOnline changes what Robolectric's
 * ConnectivityManager reports, and waitFor pumps the main looper until a condition holds.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the comic API stand-in once per JVM on loopback and points NetworkOperator at it; the
 * server reads its settings from a copy that a test may rewrite.
 */
final class StubServer {
    /**
     * Passed to the server at launch, so every later rewrite of this file goes to that same
     * server.
     */
    static final Path SETTINGS = Paths.get("target", "stub-settings.json");
    private static final Path DEFAULT_SETTINGS = Paths.get("stubs", "comic-api", "settings.json");

    private StubServer() {
    }

    static synchronized void start() throws IOException {
        // Settings are reset on every call, before the early return, so each test starts from the
        // defaults although the server is launched only once per JVM.
        useSettings(new String(Files.readAllBytes(DEFAULT_SETTINGS), StandardCharsets.UTF_8));
        if (System.getProperty("comic.api.url") != null) {
            return;
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process server = new ProcessBuilder("python3", "stubs/comic-api/server.py", String.valueOf(port),
                SETTINGS.toString()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The server prints its address once it listens.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // readLine blocks until the server prints its first line. Errors are merged into the
        // output, so a startup failure's first line lands in the exception message.
        if (line == null || !line.contains(String.valueOf(port))) {
            throw new IOException("comic API stand-in did not start: " + line);
        }
        System.setProperty("comic.api.url", "http://127.0.0.1:" + port);
    }

    static void useSettings(String json) throws IOException {
        Files.createDirectories(SETTINGS.getParent());
        Files.write(SETTINGS, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Makes the server fail every request as the "fail" value says ("\"drop\"" or a status), or
     * answer again when it is null.
     */
    static void fail(String value) throws IOException {
        String json = new String(Files.readAllBytes(DEFAULT_SETTINGS), StandardCharsets.UTF_8).trim();
        // The value is spliced in as raw JSON before the closing brace of the default settings, so
        // "drop" keeps its quotes while 503 stays a number. Building from the defaults also drops
        // any earlier useSettings change.
        useSettings(value == null ? json : json.substring(0, json.length() - 1) + ", \"fail\": " + value + "}");
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all; online means a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper until the condition holds, while replies come back on other threads.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most ten seconds, then fails with the "timed out" assertion; a
        // condition already true returns after one idle, without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
