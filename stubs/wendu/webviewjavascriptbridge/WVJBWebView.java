/*
 * Stand-in for wendu.webviewjavascriptbridge.WVJBWebView (a JavaScript bridge WebView that no
 * registry this build reaches serves): an android.webkit.WebView with a working two-way bridge.
 *
 * Page side, injected when a page finishes loading:
 *   window.WebViewJavascriptBridge.callHandler(name, data, responseCallback)
 *   window.WebViewJavascriptBridge.registerHandler(name, handler)   // handler(data, respond)
 * and a "WebViewJavascriptBridgeReady" event on document once the bridge is there.
 *
 * Messages are JSON. A call is {handlerName, data, callbackId}; the answer to a call is
 * {responseId, responseData}, responseId being the call's callbackId. Pages send through the
 * JavaScript interface, native code sends through evaluateJavascript.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE_NAME = "WVJBNative";

    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) return;"
            + "var handlers = {};"
            + "var callbacks = {};"
            + "var nextId = 1;"
            + "function send(message) { " + INTERFACE_NAME + ".send(JSON.stringify(message)); }"
            + "window.WebViewJavascriptBridge = {"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, responseCallback) {"
            + "    if (typeof data === 'function') { responseCallback = data; data = null; }"
            + "    var message = { handlerName: name, data: data === undefined ? null : data };"
            + "    if (responseCallback) {"
            + "      message.callbackId = 'js_' + (nextId++);"
            + "      callbacks[message.callbackId] = responseCallback;"
            + "    }"
            + "    send(message);"
            + "  },"
            + "  _handleMessageFromNative: function(message) {"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) callback(message.responseData);"
            + "      return;"
            + "    }"
            + "    var handler = handlers[message.handlerName];"
            + "    if (!handler) return;"
            + "    var callbackId = message.callbackId;"
            + "    handler(message.data, function(data) {"
            + "      if (callbackId) send({ responseId: callbackId, responseData: data === undefined ? null : data });"
            + "    });"
            + "  }"
            + "};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> callbacks = new HashMap<>();
    private int nextCallbackId;
    private WebViewClient appClient;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new WebViewClient());
    }

    /** The app's client keeps getting every callback; the bridge script is injected after its onPageFinished. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        appClient = client;
        super.setWebViewClient(new InjectingClient(client));
    }

    @Override
    public WebViewClient getWebViewClient() {
        return appClient;
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        runOnMain(() -> handlers.put(handlerName, (WVJBHandler<Object, Object>) handler));
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /** Calls the page's handler; the callback, if any, is kept until the page answers. */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        runOnMain(() -> {
            JSONObject message = new JSONObject();
            put(message, "handlerName", handlerName);
            put(message, "data", JSONObject.wrap(data));
            if (responseCallback != null) {
                String callbackId = "native_" + (++nextCallbackId);
                callbacks.put(callbackId, (WVJBResponseCallback<Object>) responseCallback);
                put(message, "callbackId", callbackId);
            }
            sendToPage(message);
        });
    }

    private void receive(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "malformed message from page: " + json, e);
            return;
        }
        if (message.has("responseId")) {
            WVJBResponseCallback<Object> callback = callbacks.remove(message.optString("responseId"));
            if (callback != null) callback.onResult(unwrap(message.opt("responseData")));
            return;
        }
        WVJBHandler<Object, Object> handler = handlers.get(message.optString("handlerName"));
        if (handler == null) handler = handlers.get("");
        if (handler == null) {
            Log.w(TAG, "no handler for " + message.optString("handlerName"));
            return;
        }
        String callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        handler.handler(unwrap(message.opt("data")), result -> {
            if (callbackId == null) return;
            JSONObject response = new JSONObject();
            put(response, "responseId", callbackId);
            put(response, "responseData", JSONObject.wrap(result));
            runOnMain(() -> sendToPage(response));
        });
    }

    private void sendToPage(JSONObject message) {
        evaluateJavascript("window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not serialisable to JSON: " + value, e);
        }
    }

    private class BridgeInterface {
        @JavascriptInterface
        public void send(String message) {
            mainHandler.post(() -> receive(message));
        }
    }

    /** Forwards page-loading callbacks to the app's client and injects the bridge on each finished page. */
    private class InjectingClient extends WebViewClient {
        private final WebViewClient client;

        InjectingClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
            evaluateJavascript(BRIDGE_SCRIPT, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }
    }
}
