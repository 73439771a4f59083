/*
 * Tests the bidding path against a local HTTP server. setUp serves a temporary folder holding one
 * copied bid response and two written ones, and the request URLs name these files. The post helper
 * sends one native request through BidRequester and polls until a callback fills the result,
 * turning success into "success" and an error into its code and message. The first test follows a
 * bid from load through display to a click, and the other two check how server, parse and network
 * errors reach onError.
 */
package app.ads.bidding;

import static app.resource.client.LocalServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BidderAdActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.AdsFixture;
import com.bralerix.plugin.manager.AdsFixture.Events;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdBiddingManager;
import app.resource.client.LocalServer;
import kk.octopusx.OXRequest;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsFixture.NoFill.class, instrumentedPackages = "com.google.android.gms.ads")
public class BidRequesterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private String base;

    @Before
    public void setUp() throws Exception {
        AdsFixture.reset();
        Path data = folder.getRoot().toPath();
        // The copied bid's icon and image come back prefixed with base, as the asserts below
        // check.
        Files.copy(Paths.get("stubs/data/bid.json"), data.resolve("bid.json"));
        // Error envelope with code 7; onError must report exactly this code and message.
        Files.write(data.resolve("nobid.json"), "{\"code\":7,\"msg\":\"no bid\"}".getBytes(StandardCharsets.UTF_8));
        // Valid envelope whose native ad has one asset carrying only an id; parsing it must fail
        // with ERROR_PARSE.
        Files.write(data.resolve("badbid.json"), ("{\"code\":0,\"msg\":\"ok\",\"data\":{\"adType\":\"native\","
                + "\"nativeAd\":{\"native\":{\"assets\":[{\"id\":1}]}}}}").getBytes(StandardCharsets.UTF_8));
        // base is the server root URL and ends with a slash, as the string concatenations below
        // need.
        base = LocalServer.serve(data.toString());
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so the next test can start its own.
        ContentServer.stop();
    }

    /** AdManager's bid shows in BidderAdActivity; a click fires its tracker and opens its link. */
    @Test
    public void bidIsLoadedShownAndClicked() throws Exception {
        AdManager.getInstance().loadBidderAd(new Events());
        // The bid arrives on another thread, so the test polls until it is stored.
        await(() -> AdBiddingManager.getInstance().getBidAd() != null);
        assertTrue(ContentServer.requests().contains("POST /bid"));
        BidResult bid = AdBiddingManager.getInstance().getBidAd();
        assertEquals(base + "images/bid_icon.png", bid.getIcon());
        assertEquals(base + "images/bid_image.png", bid.getImage());

        // With a bid stored, preloading starts BidderAdActivity.
        assertTrue(AdManager.getInstance().preloadAdIfAllowed());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BidderAdActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(BidderAdActivity.class, started).setup().get();
        assertEquals("Sample Puzzle Game", text(activity, R.id.bidder_title));
        assertEquals("Sample Studio", text(activity, R.id.bidder_brand));
        assertEquals("Install", text(activity, R.id.bidder_call_to_action));
        // Clicking opens the landing link and finishes with RESULT_OK; the click tracker is sent
        // asynchronously, so the test polls for its request.
        activity.findViewById(R.id.bidder_call_to_action).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(base + "ad/landing", link.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        await(() -> ContentServer.requests().contains("GET /track/click"));
    }

    @Test
    public void errorsReachOnError() throws Exception {
        assertEquals("7 no bid", post(base + "nobid"));
        // JSON that parses but lacks the needed asset fields gives ERROR_PARSE with a fixed
        // message.
        assertEquals(AdErrorCode.ERROR_PARSE + " content parse error", post(base + "badbid"));
        // A missing file gives the HTTP status code and reason phrase.
        assertEquals("404 Not Found", post(base + "missing"));
    }

    /** A body that stops coming after 200, and a refused connection, are network errors. */
    @Test
    public void networkFailuresReachOnError() throws Exception {
        // Port 0 lets the system pick a free port.
        ServerSocket socket = new ServerSocket(0);
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/bid";
        new Thread(() -> {
            try (Socket client = socket.accept()) {
                // Promises 99 bytes but sends one, then keeps the connection open by reading until
                // the client closes, so the request fails while reading the body.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n{".getBytes());
                while (client.getInputStream().read() != -1) {
                }
            } catch (IOException ignored) {
            }
        }).start();
        assertTrue(post(url).startsWith(AdErrorCode.ERROR_NETWORK + " "));
        // With the socket closed, the same URL is refused, which must also give ERROR_NETWORK.
        socket.close();
        assertTrue(post(url).startsWith(AdErrorCode.ERROR_NETWORK + " "));
    }

    private String post(String url) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        // Null second argument and a native request built for the test app; whichever callback
        // fires sets the result.
        BidRequester.getInstance().postAd(url, null, OXRequest.onBuild(app, "native", "1"),
                new BidCallback<BidResponse>() {
                    @Override
                    public void onSuccess(BidResponse response) {
                        result.set("success");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        result.set(code + " " + msg);
                    }
                });
        // Waits for either callback to fire.
        await(() -> result.get() != null);
        return result.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
