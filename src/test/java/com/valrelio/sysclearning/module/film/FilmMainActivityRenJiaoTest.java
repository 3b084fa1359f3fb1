/*
 * Drives the film screen end to end under Robolectric: a user logs in, is sent to the film
 * activity, and its WebView must load the course index page for that user's id. The test then
 * plays the page's side of the JavaScript bridge. It fires onPageFinished by hand so the bridge
 * script is injected, sends messages through the "_WVJBNative" interface with pageSends, and reads
 * the last evaluated JavaScript to see the app's replies. The backend is restarted after each
 * test, so state left by one test does not reach the next.
 */
package com.valrelio.sysclearning.module.film;

import android.app.Activity;
import android.webkit.WebView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.module.film.net.FilmActionRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmMainActivityRenJiaoTest {

    /**
     * Host launches screens, waits for them and runs the simulated backend the app talks to.
     */
    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** What the page's script does: hands a message to the bridge's Java object. */
    private static void pageSends(WebView web, String message) throws Exception {
        // The interface is looked up by the name the app registered it under; setAccessible lets
        // the reflective call go through even when the bridge class itself is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("_WVJBNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
    }

    @Test
    public void filmPageOfTheUserTalksWithTheAppThroughTheBridge() throws Exception {
        String userId = login(host, "lilei", "abc123");
        FilmActionRenJiao.gotoFileMain(host.current());
        Activity films = host.waitForActivity(FilmMainActivityRenJiao.class, 5000);
        // A short wait so the WebView's loadUrl has happened before the last loaded URL is read.
        host.waitFor(300);
        WebView web = films.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // startsWith rather than equals, since more query parameters may follow the user id.
        assertTrue(url, url.startsWith("http://course.example/Index?UserID=" + userId));
        // Fetches the same URL over the test network to check that the served page is the one the
        // screen loaded.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Hello, Peppa"));

        // the page loaded: the bridge script goes in; an empty payment request is answered "0"
        shadow.getWebViewClient().onPageFinished(web, url);
        // Only after onPageFinished has run does the bridge script appear in the evaluated
        // JavaScript.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
        pageSends(web, "{\"handlerName\":\"startPayment\",\"data\":\"\",\"callbackId\":\"js_cb_1\"}");
        host.waitFor(200);
        String answer = shadow.getLastEvaluatedJavascript();
        // The reply is JSON placed inside a JavaScript string, so its quotes arrive escaped; hence
        // the backslashes in the match.
        assertTrue(answer, answer.contains("_handleMessageFromJava") && answer.contains("js_cb_1") && answer.contains("responseData\\\":\\\"0"));

        // A message with no data and no callbackId; the finish handler closes the activity.
        pageSends(web, "{\"handlerName\":\"finish\"}");
        host.waitFor(200);
        assertTrue(films.isFinishing());
    }
}
