/*
 * Runs a JavaScript snippet in a WebView and reports a RequestException when it throws, or null on
 * success.
 */
package com.brarevio.internal.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brarevio.v4.errors.RequestException;
import com.brarevio.v4.errors.SdkException;

public class JavascriptEvaluator {
    private final WebView webView;
    
    private JavascriptEvaluator(WebView webView) {
        this.webView = webView;
    }
    
    public static JavascriptEvaluator forView(WebView webView) {
        return new JavascriptEvaluator(webView);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void evaluate(String js, final ValueCallback<SdkException> cb) {
        // The wrapper returns the caught error message or 'SUCCESS', and evaluateJavascript
        // delivers that result as a JSON-encoded string such as "\"SUCCESS\"".
        webView.evaluateJavascript(
            "(function(){ try { " + js + " } catch(e) { return e.message;} return 'SUCCESS'; })()", 
            new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Strips one leading and one trailing quote, so "\"x is not defined\"" becomes
                    // x is not defined.
                    String errorMessage = value.replaceFirst("^\"", "").replaceFirst("\"$", "");
                    if (errorMessage == null || !errorMessage.equals("SUCCESS"))
                        cb.onReceiveValue(new RequestException(errorMessage != null ? new Throwable(errorMessage) : null));
                    else cb.onReceiveValue(null);
                }
            });
    }
}
