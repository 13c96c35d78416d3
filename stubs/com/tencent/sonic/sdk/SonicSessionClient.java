// Stand-in for VasSonic's SonicSessionClient (com.tencent.sonic.sdk), a library no registry
// serves: the app-side end of a session (normally wrapping a WebView). A subclass implements
// loadUrl(String, Bundle), which the session calls from clientReady() to hand the page over;
// loadDataWithBaseUrl / loadDataWithBaseUrlAndHeader may be overridden but are never called by
// the stand-in session, which has no cached data to give.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {

    private SonicSession session;

    public void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onClientPageFinished(url);
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    }

    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl, HashMap<String, String> headers) {
    }
}
