/*
 * Stand-in for wendu.webviewjavascriptbridge.WVJBWebView (a JavaScript bridge WebView that no
 * registry this build reaches serves): an android.webkit.WebView with a working two-way bridge,
 * the one in JsBridge (see there for the page side and the messages). The bridge script is put
 * in each page once it has finished loading.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private JsBridge bridge;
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
        bridge = new JsBridge(new JsBridge.Page() {
            @Override
            public void evaluateJavascript(String script) {
                WVJBWebView.this.evaluateJavascript(script, null);
            }

            @Override
            public void addJavascriptInterface(Object object, String name) {
                WVJBWebView.this.addJavascriptInterface(object, name);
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
            bridge.inject();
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
