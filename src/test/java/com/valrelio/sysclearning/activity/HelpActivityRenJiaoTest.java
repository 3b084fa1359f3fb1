/*
 * Checks HelpActivityRenJiao's entries and the web bridge of PersonalStereoActivityRenJiao.
 * Robolectric's WebView only records the URL it is told to load, so each page is fetched over a
 * URLConnection and its text is checked. The stereo test posts the page's data sticky on EventBus,
 * finishes the page load by hand, then plays the page script's part by calling the bridge object's
 * send with JSON messages and reads the JavaScript the activity evaluates in reply.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.dub.activity.ActionListActivityRenJiao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityRenJiaoTest {

    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** The page at a URL, as the backend stand-in serves it (through the given proxy setting). */
    private static String fetch(String url, Proxy proxy) throws Exception {
        // Proxy.NO_PROXY connects directly, while an HTTP proxy sends the request to the proxy's
        // host and port.
        return new String(new URL(url).openConnection(proxy).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_help_title)).getText().toString();
    }

    @Test
    public void activityRecordAndHelpEntriesShowTheirPagesFromTheStandIn() throws Exception {
        Host.backend();
        // The list is opened with comeType 1, and its first record is clicked.
        Activity list = host.start(new Intent(app, ActionListActivityRenJiao.class).putExtra("comeType", 1));
        host.waitFor(1500);
        ListView records = list.findViewById(R.id.ltview);
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        Activity help = host.waitForActivity(HelpActivityRenJiao.class, 3000);
        assertEquals("万圣节配音", title(help));
        assertTrue(fetch(loaded(help, R.id.wv_help), Proxy.NO_PROXY).contains("给三段万圣节视频配音"));

        // the entries that callers use: the product help, the join-class help (COME 100)
        help = host.start(new Intent(app, HelpActivityRenJiao.class));
        // With no extras, the help screen shows the product help title and page.
        assertEquals(app.getString(R.string.str_product_help), title(help));
        assertTrue(fetch(loaded(help, R.id.wv_help), Proxy.NO_PROXY).contains("点读"));
        // COME set to 100 gives the join-class help.
        help = host.start(new Intent(app, HelpActivityRenJiao.class).putExtra("COME", 100));
        assertEquals("加入班级", title(help));
        assertTrue(fetch(loaded(help, R.id.wv_help), Proxy.NO_PROXY).contains("8位邀请码"));
    }

    /** What the page's script does: hands a message to the bridge's Java object. */
    private static void pageSends(WebView web, String message) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_WVJBNative");
        // getMethod finds only public methods; setAccessible lets the call go through even when
        // the bridge's class is not public.
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
    }

    /** Entered by its callers with the data for the page posted sticky on the EventBus. */
    @Test
    public void stereoPageAtTheFixedAddressGetsTheAppsDataAndClosesIt() throws Exception {
        Host.backend();
        // A sticky event stays on the bus, so the activity receives it when it registers, even
        // though it starts after the post.
        EventBus.getDefault().postSticky(new JSONObject().put("UserID", "u42"));
        Activity stereo = host.start(new Intent(app, PersonalStereoActivityRenJiao.class));
        host.waitFor(300);
        WebView web = stereo.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The page comes from a fixed numeric address, not from the backend's host name.
        assertEquals("http://203.0.113.10:8000/", url);
        // the setting: a proxy that points the fixed address at the backend stand-in on this machine
        Proxy here = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getByName("api.example"), 80));
        String page = fetch(url, here);
        assertTrue(page, page.contains("getNativeData") && page.contains("'exit'"));

        // The page never really loads under Robolectric, so onPageFinished is called by hand; the
        // activity then injects the bridge script.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
        // The reply to a message with a callbackId must name that id and carry the UserID posted
        // on the bus.
        pageSends(web, "{\"handlerName\":\"getNativeData\",\"data\":{},\"callbackId\":\"js_cb_1\"}");
        host.waitFor(200);
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("js_cb_1") && answer.contains("u42"));
        // The exit message makes the activity finish.
        pageSends(web, "{\"handlerName\":\"exit\",\"data\":{}}");
        host.waitFor(200);
        assertTrue(stereo.isFinishing());
    }
}
