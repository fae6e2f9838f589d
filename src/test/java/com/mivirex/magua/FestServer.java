/*
 * Test helper shared by the test classes. start reuses a server already listening on the base_url
 * port, or else launches the Python script and polls the port until it answers. loadFestData then
 * runs the app's InfoManager against that server. waitFor keeps idling the main looper, because
 * Robolectric runs posted main-thread work only when the looper is idled.
 */
package com.mivirex.magua;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.mivirex.magua.services.InfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the festival server replacement (stubs/fest_server.py) on the port of the
 * base_url setting, and waits for the app's background work.
 */
public final class FestServer {

    /**
     * Set only when this class launched the server; if a server was already answering, it stays
     * null.
     */
    private static Process process;

    public static void start() throws Exception {
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        if (answers(base.getPort())) {
            return;
        }
        // Output is discarded so the child process never blocks on a full pipe.
        process = new ProcessBuilder("python3", "stubs/fest_server.py", String.valueOf(base.getPort()))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        final Process started = process;
        // Kills the child process when the JVM exits, even if stop is never called.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Up to 200 tries 50 ms apart, about 10 seconds. If the port never answers, start returns
        // quietly and later requests fail.
        for (int i = 0; i < 200 && !answers(base.getPort()); i++) {
            Thread.sleep(50);
        }
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        // Waits for the process to exit, so the port is closed before the caller goes on.
        process.waitFor();
    }

    /** Loads the festival data from the server through the app's own InfoManager. */
    public static void loadFestData() throws Exception {
        start();
        // An array, so the lambda can set a value that is visible outside it.
        final boolean[] done = {false};
        new InfoManager().getAllInfo(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns without error when time runs out; callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** GET on the server, answering the body. */
    public static String get(String path) {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean answers(int port) {
        // A successful TCP connect is the only check, and the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
