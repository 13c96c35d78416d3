// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.b.c_2 = AdSessionContext): a(partner, webView, customReferenceData) =
// createHtmlAdSessionContext.
package com.b.a.a.a.b;

import android.webkit.WebView;

public class c_2 {
    final f_2 partner;
    final WebView webView;
    final String customReferenceData;

    private c_2(f_2 partner, WebView webView, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.customReferenceData = customReferenceData;
    }

    public static c_2 a(f_2 partner, WebView webView, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView are required");
        }
        return new c_2(partner, webView, customReferenceData);
    }
}
