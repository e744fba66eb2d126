package com.jalredor.pinecliffs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jalredor.pinecliffs.Handlers.RequestTask;
import com.jalredor.pinecliffs.Managers.TaskManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/server.py with the tests' data on a free port and points the app at it.
 */
public class TestServer {
    private static String url;
    private static final List<String> LOG = new ArrayList<>();

    public static void start() throws Exception {
        // The server is started once per JVM and reused; later calls only point the app at it
        // again.
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder("python3", "stubs/server.py", "src/test/resources/test-data.json",
                    String.valueOf(port)).redirectErrorStream(true).start();
            // Kills the python process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Blocks until the server has printed its first line, so no request runs before it
            // listens.
            out.readLine(); // "listening on <port>"
            // Keeps draining the output so the server never blocks on a full pipe, and keeps the
            // lines for log().
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        // LOG is filled by this thread and read by the test thread.
                        synchronized (LOG) {
                            LOG.add(line);
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread does not keep the JVM alive after the tests.
            reader.setDaemon(true);
            reader.start();
            url = "http://127.0.0.1:" + port;
        }
        // Set on every call because stop() may have pointed the app elsewhere.
        System.setProperty(RequestTask.SERVER_PROPERTY, url);
        // Drops requests left queued by an earlier test.
        TaskManager.clearTasks();
        // Each test is a new app process: a Glide left from an earlier test waits on loads whose answers
        // went with that test's main looper.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /** Points the app at a loopback port where no server answers. */
    public static void stop() {
        // Nothing listens on port 1, so connections are refused at once instead of waiting for a
        // timeout.
        System.setProperty(RequestTask.SERVER_PROPERTY, "http://127.0.0.1:1");
        TaskManager.clearTasks();
    }

    /** The server's log lines that contain the text. */
    public static List<String> log(String text) {
        List<String> found = new ArrayList<>();
        synchronized (LOG) {
            for (String line : LOG) {
                if (line.contains(text)) found.add(line);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper on each turn so posted callbacks run; the 20 ms sleep lets
        // background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last check so a timeout fails with a message instead of returning.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits until the app's queued requests have all been answered. */
    public static void waitForTasks() throws InterruptedException {
        // Both must hold: the queue is empty and no task is still running.
        waitFor(() -> !TaskManager.isCurrentTaskRunning() && TaskManager.getNumberofTasks() == 0);
    }
}
