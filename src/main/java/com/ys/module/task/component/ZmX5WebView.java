package com.ys.module.task.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import wendu.webviewjavascriptbridge.JsBridge;

/**
 * The JavaScript bridge on Tencent's X5 WebView: the same registerHandler / callHandler bridge as
 * WVJBWebView (both run wendu's JsBridge), with handler and callback types of its own. The page
 * side of the bridge is put in each page once it has finished loading.
 */
public class ZmX5WebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private JsBridge bridge;
    private WebViewClient appClient;

    public ZmX5WebView(Context context) {
        super(context);
        init();
    }

    public ZmX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        bridge = new JsBridge(new JsBridge.Page() {
            @Override
            public void evaluateJavascript(String script) {
                ZmX5WebView.this.evaluateJavascript(script, null);
            }

            @Override
            public void addJavascriptInterface(Object object, String name) {
                ZmX5WebView.this.addJavascriptInterface(object, name);
            }
        });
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
        bridge.registerHandler(handlerName, (data, respond) -> handler.handler((T) data, respond::onResult));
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
        bridge.callHandler(handlerName, data,
                responseCallback == null ? null : result -> responseCallback.onResult((T) result));
    }

    /** Forwards page callbacks to the app's client and injects the bridge on each finished page. */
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
            bridge.inject();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
