/*
 * Starts ContentServer on a free loopback port, points the app's content and bid URLs at it
 * through system properties, and clears AdManager's static ads and singleton. As a JUnit rule it
 * wraps each test; its static methods let tests restart the server on another data directory.
 * await polls a condition while running main-looper work, for results that arrive asynchronously.
 */
package app.resource.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.bralerix.plugin.manager.AdManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * Runs the content server stand-in on a free loopback port for a test and resets the ad state; as a
 * rule, serves stubs/data around each test.
 */
public class LocalServer extends ExternalResource {

    @Override
    protected void before() throws Exception {
        start("stubs/data");
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void start(String dataDir) throws Exception {
        serve(dataDir);
        ContentServer.clearRequests();
        resetAds();
    }

    /** Starts the server on a free port and points the app at it; returns its URL. */
    public static String serve(String dataDir) throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port; the socket is closed so that
        // ContentServer can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ContentServer.start(port, dataDir);
        String base = "http://127.0.0.1:" + port + "/";
        System.setProperty("content.server.url", base);
        // The bid endpoint is served by the same server under the "bid" path.
        System.setProperty("octopusx.bid.url", base + "bid");
        return base;
    }

    public static void stop() throws Exception {
        ContentServer.stop();
        resetAds();
    }

    /**
     * Clears the static native ad cache, creates the singleton just long enough to run
     * initAdUnitResourceNames, then nulls it again so the next getInstance builds a fresh one.
     */
    private static void resetAds() throws Exception {
        Field field = AdManager.class.getDeclaredField("nativeAds");
        field.setAccessible(true);
        ((SparseArray<?>) field.get(null)).clear();
        field = AdManager.class.getDeclaredField("adManager");
        field.setAccessible(true);
        field.set(null, null);
        AdManager.getInstance().initAdUnitResourceNames();
        field.set(null, null);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // time so posted callbacks run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle and check make a timeout fail the test instead of passing silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    public static boolean requested(String request) {
        return ContentServer.requests().contains(request);
    }
}
