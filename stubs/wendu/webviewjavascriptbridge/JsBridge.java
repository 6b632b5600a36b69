/*
 * Part of the stand-in for the wendu WebViewJavascriptBridge library: the bridge itself, apart from
 * the view it runs in, so that WVJBWebView (android.webkit) and the app's ZmX5WebView (X5) share it.
 *
 * Page side, injected when a page finishes loading:
 *   window.WebViewJavascriptBridge.callHandler(name, data, responseCallback)
 *   window.WebViewJavascriptBridge.registerHandler(name, handler)   // handler(data, respond)
 * and a "WebViewJavascriptBridgeReady" event on document once the bridge is there.
 *
 * Messages are JSON. A call is {handlerName, data, callbackId}; the answer to a call is
 * {responseId, responseData}, responseId being the call's callbackId. Pages send through the
 * JavaScript interface, native code sends through the view's evaluateJavascript.
 */
package wendu.webviewjavascriptbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class JsBridge {

    /** The view the bridge runs in. */
    public interface Page {
        void evaluateJavascript(String script);

        void addJavascriptInterface(Object object, String name);
    }

    /** Gets a result later: the page's answer, or a handler's reply to the page. */
    public interface Callback {
        void onResult(Object data);
    }

    /** A native handler the page can call by name. */
    public interface NativeHandler {
        void handle(Object data, Callback respond);
    }

    private static final String TAG = "JsBridge";
    public static final String INTERFACE_NAME = "WVJBNative";

    public static final String BRIDGE_SCRIPT = "(function() {"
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

    private final Page page;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, NativeHandler> handlers = new HashMap<>();
    private final Map<String, Callback> callbacks = new HashMap<>();
    private int nextCallbackId;

    public JsBridge(Page page) {
        this.page = page;
        page.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    /** Run after each finished page load: puts the page side of the bridge in the page. */
    public void inject() {
        page.evaluateJavascript(BRIDGE_SCRIPT);
    }

    public void registerHandler(String handlerName, NativeHandler handler) {
        runOnMain(() -> handlers.put(handlerName, handler));
    }

    /** Calls the page's handler; the callback, if any, is kept until the page answers. */
    public void callHandler(String handlerName, Object data, Callback responseCallback) {
        runOnMain(() -> {
            JSONObject message = new JSONObject();
            put(message, "handlerName", handlerName);
            put(message, "data", JSONObject.wrap(data));
            if (responseCallback != null) {
                String callbackId = "native_" + (++nextCallbackId);
                callbacks.put(callbackId, responseCallback);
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
            Callback callback = callbacks.remove(message.optString("responseId"));
            if (callback != null) callback.onResult(unwrap(message.opt("responseData")));
            return;
        }
        NativeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) handler = handlers.get("");
        if (handler == null) {
            Log.w(TAG, "no handler for " + message.optString("handlerName"));
            return;
        }
        String callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        handler.handle(unwrap(message.opt("data")), result -> {
            if (callbackId == null) return;
            JSONObject response = new JSONObject();
            put(response, "responseId", callbackId);
            put(response, "responseData", JSONObject.wrap(result));
            runOnMain(() -> sendToPage(response));
        });
    }

    private void sendToPage(JSONObject message) {
        page.evaluateJavascript("window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromNative(" + message + ");");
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
}
