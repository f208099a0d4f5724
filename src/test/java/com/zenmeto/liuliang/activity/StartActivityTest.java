/*
 * Robolectric tests drive StartActivity against a MockWebServer that plain HTTP reaches through
 * the proxy system properties. The answer helper queues a reply, launches the activity and pumps
 * the main looper until another activity is started. Each test checks which screen follows for a
 * given reply.
 */
package com.zenmeto.liuliang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.time.Duration;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static final String MAIN = "com.zeus.app_1.activity.OneActivity";

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Using the mock server as the HTTP proxy lets requests keep their config host while all
        // of them land on server; this must be set before any activity starts.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Tries up to 200 rounds of 50 ms looper idling plus 50 ms real sleep, so real network work
     * gets time to finish. Each started intent must name the expected class, and the launcher must
     * be finishing.
     */
    private Intent answer(String body, String started) throws Exception {
        // Replies are served in queue order, so a reply queued earlier by the caller is used
        // first.
        server.enqueue(new MockResponse().setBody(body));
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                assertEquals(started, intent.getComponent().getClassName());
                assertTrue(activity.isFinishing());
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void launchAsksConfigServer() throws Exception {
        answer("{}", MAIN);
        // The request line holds the absolute URL because it went through the proxy.
        assertEquals("GET http://config.example/biz/getAppConfig?appid=com.lottery.planA17.b.ty HTTP/1.1",
                server.takeRequest().getRequestLine());
    }

    @Test
    public void noNetworkShowsToast() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Network info is cleared only after setup, yet a toast is still expected, so the check
        // must come after the initial idle rather than in onCreate.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("无网络连接，请检查你的网络~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void webAnswerOpensWebActivityOnUrl() throws Exception {
        Intent intent = answer("{\"success\":true,\"appConfig\":{\"showWeb\":\"1\",\"url\":\"http://a.example/\"}}",
                WebActivity.class.getName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity sets the WebView as its whole content, so it is the content frame's only
        // child.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://a.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherAnswerOpensMainScreen() throws Exception {
        answer("{\"success\":true,\"appConfig\":{\"showWeb\":\"0\",\"url\":\"u\"}}", MAIN);
        // Each call launches a fresh activity, so an unparsable body is also shown to lead to the
        // main screen.
        answer("not json", MAIN);
    }

    @Test
    public void failedRequestShowsToastAndAsksAgain() throws Exception {
        // The dropped first connection should give a toast and a second request. That request's
        // success:false reply still ends on the main screen, and at least 4000 ms of clock time
        // pass before it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        answer("{\"success\":false}", MAIN);
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());
        assertTrue(SystemClock.uptimeMillis() >= 4000);
    }
}
