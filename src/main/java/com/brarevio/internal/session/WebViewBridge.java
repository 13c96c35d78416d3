/*
 * Runs an RPC channel between native code and a JavaScript runtime page hosted in a WebView.
 * Outgoing messages go through send, which queues them until the page has finished loading and
 * then posts them to a Handler whose callback evaluates them in the page; onPageFinished flushes
 * that queue under the same lock. Incoming messages arrive through the MessageBridge object
 * exposed to page script, are parsed and posted to the same Handler, and reach the base
 * dispatcher's dispatchResponse on the Handler's thread. Navigations the page attempts are
 * cancelled and reported as an open event on the .window channel instead.
 */
package com.brarevio.internal.session;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.internal.SdkContext;
import com.brarevio.internal.util.Logger;
import com.brarevio.internal.webview.ConsoleLogClient;
import com.brarevio.internal.webview.JavascriptEvaluator;
import com.brarevio.v4.errors.SdkException;

public class WebViewBridge extends RpcDispatcher implements Handler.Callback {

    private final static String TAG = "f";
    /**
     * Message codes that handleMessage switches on; their values only need to differ from each
     * other.
     */
    private final static int MSG_POPULATE_PAGE = 0xF00D;
    private final static int MSG_SEND_MESSAGE = 0xFEED;

    /**
     * Created with the callback-only constructor, so it is bound to the looper of the thread that
     * constructs the bridge, and both outgoing evaluation and inbound dispatch run there.
     */
    private final Handler handler;
    private final WebView webView;
    /**
     * Holds messages sent before the page finished loading; this deque and pageLoaded are read and
     * written only while synchronized on the deque.
     */
    private final ArrayDeque<RpcMessage> pendingMessages;
    private JavascriptEvaluator bridge;
    private String userAgent;
    private boolean pageLoaded;

    public WebViewBridge(WebView webView) {
        this.webView = webView;
        this.pageLoaded = false;
        this.pendingMessages = new ArrayDeque<>();
        setupWebView(webView);
        this.handler = new Handler(this);
    }

    public WebViewBridge(SdkContext sdkContext) {
        this(new WebView(sdkContext.getContext()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        // Captured so the anonymous WebViewClient can call this bridge's send and
        // dispatchResponse.
        final WebViewBridge self = this;
        webView.setWebChromeClient(new ConsoleLogClient(TAG));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkLoads(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Setting the flag and draining the queue under one lock means a concurrent send
                // either lands in the queue before the drain or waits and posts after it, so
                // queued messages keep their order ahead of later ones.
                synchronized (pendingMessages) {
                    pageLoaded = true;
                    for (RpcMessage message : pendingMessages) {
                        self.send(message);
                    }

                    pendingMessages.clear();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JSONObject open = new JSONObject();
                try {
                    open.put("event", "open");
                    open.put("url", url);

                    // The attempted navigation becomes an open event, e.g.
                    // {"event":"open","url":...}, handed straight to listeners; returning true
                    // keeps the WebView on the runtime page.
                    RpcMessage message = new RpcMessage(".window", open);
                    self.dispatchResponse(message, null);
                } catch (JSONException ex) {
                    Logger.debug(TAG, "Failed to build clickthru JSON");
                }

                return true;
            }
        });

        // WebView JavaScript timers are paused and resumed for all WebViews in the process, so
        // they are resumed here in case another view paused them.
        webView.resumeTimers();
        webView.loadUrl("https://cdn.spotxcdn.com/mobile/sdk/v4/native/SPXWebViewRuntime.html", new HashMap<String,String>());

        this.bridge = JavascriptEvaluator.forView(webView);
        // Two objects are exposed to page script: one carries RPC messages into the bridge, the
        // other forwards page log lines to Logger.
        webView.addJavascriptInterface(new MessageBridge(), "SpotXPostMessage");
        webView.addJavascriptInterface(new LogBridge(), "SpotXLog");

        // Read once from the configured settings and returned unchanged by getUserAgent.
        this.userAgent = ws.getUserAgentString();
    }

    /**
     * Evaluates a script that passes the message's JSON text to the page's onMessage handler; the
     * message's toString is inlined as a JavaScript literal, so it must render as valid JSON. When
     * the evaluator's callback receives a non-null SdkException, that error is reported to
     * listeners of the same message through the base dispatchResponse.
     */
    private void dispatchMessage(RpcMessage message) {
        String emit = String.format(Locale.US, "window.SpotXProxy.bridge.onMessage(JSON.stringify(%s));", message.toString());
        bridge.evaluate(emit, new ValueCallback<SdkException>() {
            @Override
            public void onReceiveValue(SdkException value) {
                if (value != null) {
                    WebViewBridge.super.dispatchResponse(message, value);
                }
            }
        });
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void shutdown() {
        webView.setWebViewClient(null);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        ViewGroup parent = (ViewGroup)webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
    }

    @Override
    public void send(RpcMessage message) {
        synchronized (pendingMessages) {
            if (!pageLoaded) {
                pendingMessages.add(message);
                return;
            }
        }

        handler.obtainMessage(MSG_SEND_MESSAGE, message).sendToTarget();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_SEND_MESSAGE:
                dispatchMessage((RpcMessage)message.obj);
                break;
            case MSG_POPULATE_PAGE:
                // Inbound messages from the page go to the base dispatcher with no error.
                super.dispatchResponse((RpcMessage)message.obj, null);
                break;
        }

        return true;
    }

    /**
     * Its postMessage is invoked by page script on a WebView background thread, so it only parses
     * the text and hands the result to the handler thread.
     */
    private class MessageBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void postMessage(String message) {
            RpcMessage rpc = RpcMessage.fromJson(message);
            Message msg = handler.obtainMessage(MSG_POPULATE_PAGE);
            msg.obj = rpc;
            handler.sendMessage(msg);
        }
    }

    private class LogBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void postMessage(String message) {
            Logger.debug(TAG, message);
        }
    }
}
