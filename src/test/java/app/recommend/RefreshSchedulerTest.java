/*
 * Checks that constructing a RefreshScheduler loads recommends and locker images from the local
 * content server into the ContentRepository singleton. It also checks that empty answers, failed
 * calls and refresh leave the cache as it was. Before each test the singleton is reset by
 * reflection and the server is restarted on stubs/data; private repository lists are read by
 * reflection as well. Asynchronous results are awaited with LocalServer.await, and failed calls
 * are detected by counting ApiClient log entries, two for the two calls each scheduler starts.
 */
package app.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralerix.plugin.request.model.HiLockerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.resource.client.ApiClient;
import app.resource.client.LocalServer;
import retrofit2.Call;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshSchedulerTest {

    @Before
    public void setUp() throws Exception {
        // The app's own start asked an earlier test's stopped server: those two calls fail first.
        LocalServer.await(() -> ShadowLog.getLogsForTag("ApiClient").size() >= 2);
        ShadowLog.clear();
        // Nulling the static instance field makes getInstance build a new, empty repository, so
        // lists cached by earlier tests don't carry over.
        Field instance = ContentRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalServer.start("stubs/data");
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> field(String name) throws Exception {
        Field field = ContentRepository.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(ContentRepository.getInstance());
    }

    private static List<String> lockerUrls() throws Exception {
        List<String> urls = new ArrayList<>();
        for (Object info : field("hiLockerList")) {
            urls.add(((HiLockerInfo) info).getImage_url());
        }
        return urls;
    }

    @Test
    public void schedulerCachesRecommendsAndPrefixedLockerImages() throws Exception {
        new RefreshScheduler();
        // The stub data holds three recommends and two locker images.
        LocalServer.await(() -> ContentRepository.getInstance().getRecommends().size() == 3);
        LocalServer.await(() -> {
            try {
                return lockerUrls().size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Locker image paths from the server come back prefixed with the API base URL.
        assertEquals(ApiClient.getBaseUrl() + "locker/lock1.png", lockerUrls().get(0));
        assertEquals("com.example.launcher.aurora", ContentRepository.getInstance().getRecommends().get(0).getPkg_name());
    }

    @Test
    public void emptyOrFailedAnswersKeepTheCache() throws Exception {
        // Runs the first test to fill the cache, then serves empty lists, and finally makes the
        // calls fail.
        schedulerCachesRecommendsAndPrefixedLockerImages();
        List<String> lockers = lockerUrls();
        File dir = Files.createTempDirectory("empty").toFile();
        new File(dir, "recommend").mkdir();
        new File(dir, "locker").mkdir();
        // Minimal JSON bodies with empty resource_list and images arrays, served from a temporary
        // directory.
        Files.write(new File(dir, "recommend/list.json").toPath(), "{\"data\":{\"resource_list\":[]}}".getBytes());
        Files.write(new File(dir, "locker/images.json").toPath(), "{\"images\":[]}".getBytes());
        LocalServer.start(dir.getPath());
        new RefreshScheduler();
        // Waits until both requests have reached the server before stopping it, so the next
        // scheduler's two calls fail.
        LocalServer.await(() -> ContentServer.requests().size() == 2);
        ContentServer.stop();
        new RefreshScheduler();
        // Two ApiClient log entries mark that both failed calls have finished.
        LocalServer.await(() -> ShadowLog.getLogsForTag("ApiClient").size() >= 2);
        assertEquals(3, ContentRepository.getInstance().getRecommends().size());
        assertEquals(lockers, lockerUrls());
    }

    @Test
    public void refreshCancelsTheStartedCalls() throws Exception {
        // Calling refresh right after construction cancels the two calls the constructor started;
        // both stay in pendingCalls.
        new RefreshScheduler().refresh();
        for (Object call : field("pendingCalls")) {
            assertTrue(((Call<?>) call).isCanceled());
        }
        assertEquals(2, field("pendingCalls").size());
        LocalServer.await(() -> ShadowLog.getLogsForTag("ApiClient").size() >= 2);
        // The cancelled calls add nothing, so the freshly reset repository stays empty.
        assertEquals(0, ContentRepository.getInstance().getRecommends().size());
    }
}
