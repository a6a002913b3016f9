// Stand-in for JsBridge's BridgeWebView (library not served): only the members this app calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Pages send with {@code BridgeNative.send(data, callbackName)}; the default handler gets the data
 * on the UI thread, and its answer is passed to the page's global function {@code callbackName}.
 */
public class BridgeWebView extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Pages reach the handler only through this JavaScript interface named BridgeNative,
        // unlike JsBridge, whose pages send through its injected WebViewJavascriptBridge script
        // and a custom URL scheme that its WebViewClient catches.
        addJavascriptInterface(new Receiver(), "BridgeNative");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private final class Receiver {
        @JavascriptInterface
        public void send(final String data, final String callbackName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = defaultHandler;
                    if (handler != null) {
                        handler.handler(data, new Reply(callbackName));
                    }
                }
            });
        }
    }

    private final class Reply implements CallBackFunction {
        private final String callbackName;

        Reply(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onCallBack(String data) {
            if (callbackName == null || callbackName.isEmpty()) {
                return;
            }
            final String script = callbackName + "(" + JSONObject.quote(data) + ")";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
