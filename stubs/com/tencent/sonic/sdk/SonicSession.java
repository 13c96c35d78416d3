// Stand-in for VasSonic's SonicSession (com.tencent.sonic.sdk), a library no registry serves. The
// stand-in keeps no cache: once its client is ready it hands the page back to the client to load
// from the network (client.loadUrl), and answers every resource request with null so the WebView
// fetches it itself.
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String srcUrl;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.srcUrl = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(srcUrl, null);
        return true;
    }

    Object onClientRequestResource(String url) {
        return null;
    }

    void onClientPageFinished(String url) {
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
