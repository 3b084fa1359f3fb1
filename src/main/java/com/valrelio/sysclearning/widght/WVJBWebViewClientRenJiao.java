package com.valrelio.sysclearning.widght;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient that runs a JavaScript bridge between Java and the loaded page.
 * <p>
 * After each page load it injects window.WebViewJavascriptBridge (init, registerHandler,
 * callHandler, send), fires the document event "WebViewJavascriptBridgeReady" and calls any
 * functions queued in window.WVJBCallbacks. Messages are JSON objects:
 * {handlerName, data, callbackId} for a call and {responseId, responseData} for a reply. The page
 * sends to Java through a JavaScript interface; Java sends to the page with evaluateJavascript.
 * Handlers are always run on the main thread.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class WVJBWebViewClientRenJiao extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    /** Name of the Java object the injected script posts its messages to. */
    private static final String NATIVE_INTERFACE = "_WVJBNative";
    /** URLs that page setup code loads in an iframe to ask for the bridge. */
    private static final String SCHEME = "wvjbscheme://";
    private static final String BRIDGE_LOADED_URL = "https://__bridge_loaded__";

    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messageHandlers = {};"
            + "var responseCallbacks = {};"
            + "var uniqueId = 1;"
            + "var defaultHandler = null;"
            + "function init(handler) { defaultHandler = handler; }"
            + "function registerHandler(name, handler) { messageHandlers[name] = handler; }"
            + "function callHandler(name, data, responseCallback) {"
            + "  if (arguments.length == 2 && typeof data == 'function') { responseCallback = data; data = null; }"
            + "  doSend({ handlerName: name, data: data }, responseCallback);"
            + "}"
            + "function send(data, responseCallback) { doSend({ data: data }, responseCallback); }"
            + "function doSend(message, responseCallback) {"
            + "  if (responseCallback) {"
            + "    var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback;"
            + "    message.callbackId = callbackId;"
            + "  }"
            + "  window." + NATIVE_INTERFACE + ".send(JSON.stringify(message));"
            + "}"
            + "function handleMessageFromJava(messageJSON) {"
            + "  setTimeout(function() {"
            + "    var message = JSON.parse(messageJSON);"
            + "    if (message.responseId) {"
            + "      var callback = responseCallbacks[message.responseId];"
            + "      if (!callback) { return; }"
            + "      delete responseCallbacks[message.responseId];"
            + "      callback(message.responseData);"
            + "      return;"
            + "    }"
            + "    var responseCallback = function() {};"
            + "    if (message.callbackId) {"
            + "      var callbackId = message.callbackId;"
            + "      responseCallback = function(responseData) { doSend({ responseId: callbackId, responseData: responseData }); };"
            + "    }"
            + "    var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;"
            + "    if (!handler) { console.log('WebViewJavascriptBridge: no handler for message from Java: ' + messageJSON); return; }"
            + "    handler(message.data, responseCallback);"
            + "  }, 0);"
            + "}"
            + "window.WebViewJavascriptBridge = { init: init, registerHandler: registerHandler,"
            + "  callHandler: callHandler, send: send, _handleMessageFromJava: handleMessageFromJava };"
            + "var callbacks = window.WVJBCallbacks;"
            + "delete window.WVJBCallbacks;"
            + "if (callbacks) { for (var i = 0; i < callbacks.length; i++) { callbacks[i](window.WebViewJavascriptBridge); } }"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    /** Answers a message from the page. */
    public interface WVJBResponseCallback {
        public void callback(Object data);
    }

    /** Handles a message from the page; data is a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL. */
    public interface WVJBHandler {
        public void request(Object data, WVJBResponseCallback callback);
    }

    protected WebView webView;
    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    private long uniqueId = 0;
    private boolean logging = false;
    /** Messages sent before the bridge is in the current page; flushed once it is injected. */
    private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    private boolean bridgeInjected = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebViewClientRenJiao(WebView webView) {
        this(webView, null);
    }

    public WVJBWebViewClientRenJiao(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    /** Sends data to the page's default handler (the one given to bridge.init). */
    public void send(Object data) {
        send(data, null);
    }

    public void send(Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, responseCallback);
                }
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(final JSONObject message) {
        // evaluateJavascript must run on the main thread; callbacks may answer from other threads.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (bridgeInjected) {
                    dispatchMessage(message);
                } else {
                    startupMessageQueue.add(message);
                }
            }
        });
    }

    private void dispatchMessage(JSONObject message) {
        String messageJSON = message.toString();
        log("SEND", messageJSON);
        // The message goes in as a quoted JS string; U+2028/U+2029 are not allowed raw in one.
        String quoted = JSONObject.quote(messageJSON)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + quoted + ");");
    }

    private void executeJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Handles one message string from the page: a reply to a Java call, or a call of a
     * registered (or the default) handler.
     */
    private void processMessageFromJs(String messageJSON) {
        log("RCVD", messageJSON);
        JSONObject message;
        try {
            message = new JSONObject(messageJSON);
        } catch (JSONException e) {
            Log.e(TAG, "bad message from page: " + messageJSON, e);
            return;
        }
        // A missing data key stands for a JS null or undefined.
        if (message.has("responseId")) {
            WVJBResponseCallback responseCallback;
            synchronized (responseCallbacks) {
                responseCallback = responseCallbacks.remove(message.optString("responseId"));
            }
            if (responseCallback != null) {
                responseCallback.callback(message.has("responseData") ? message.opt("responseData") : JSONObject.NULL);
            }
            return;
        }

        WVJBResponseCallback responseCallback;
        final String callbackId = message.optString("callbackId", null);
        if (callbackId != null) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? JSONObject.NULL : data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    queueMessage(response);
                }
            };
        } else {
            // The page asked for no answer, so a reply from the handler goes nowhere.
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    log("DROP", "response without callbackId: " + data);
                }
            };
        }

        WVJBHandler handler;
        String handlerName = message.optString("handlerName", null);
        if (handlerName != null) {
            handler = messageHandlers.get(handlerName);
        } else {
            handler = messageHandler;
        }
        if (handler == null) {
            Log.e(TAG, "no handler for message from page: " + messageJSON);
            return;
        }
        Object data = message.has("data") ? message.opt("data") : JSONObject.NULL;
        handler.request(data, responseCallback);
    }

    /** Puts the bridge script into the current page and sends what was queued meanwhile. */
    private void injectBridge() {
        executeJavascript(BRIDGE_JS);
        bridgeInjected = true;
        List<JSONObject> queue = startupMessageQueue;
        startupMessageQueue = new ArrayList<JSONObject>();
        for (JSONObject message : queue) {
            dispatchMessage(message);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void log(String action, String json) {
        if (!logging) {
            return;
        }
        Log.i(TAG, action + ": " + json);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Page setup code may load these URLs to ask for the bridge; they are never navigated to.
        if (url != null && (url.startsWith(SCHEME) || url.startsWith(BRIDGE_LOADED_URL))) {
            injectBridge();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A new document has no bridge yet: hold messages until it is injected again.
        bridgeInjected = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        injectBridge();
        super.onPageFinished(view, url);
    }

    /** Receives the page's messages; called by the WebView on its own thread. */
    private class NativeInterface {
        @JavascriptInterface
        public void send(final String messageJSON) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessageFromJs(messageJSON);
                }
            });
        }
    }
}
