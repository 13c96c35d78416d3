/*
 * Keeps at most one measurement session tied to the bridged WebView, driven by "start" and "end"
 * events that arrive through handleEvent. The handler ID that started a session owns it:
 * currentHandler records that ID, end requests with any other ID are ignored, and a new start
 * first ends the current session. Each successful start or end is acknowledged to the JavaScript
 * side as an omid.didStart or omid.didEnd RPC carrying the same handler ID, and finish() ends
 * whatever session is still open.
 */
package com.brarevio.internal.session;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.internal.util.Logger;

/**
 * Bridges the Omid API with the JavaScript part of the SDK
 */
public class OmidSession {
    private static String logTag = "com.brarevio.internal.b.b";

    private com.b.a.a.a.b.a_2 adSession;
    private final WebViewBridge bridge;
    private final com.b.a.a.a.b.f_2  partner;
    private final com.b.a.a.a.b.b_2 sessionConfig;
    private Object currentHandler;

    public OmidSession(WebViewBridge bridge, Activity activity) {
        this.bridge = bridge;
        // Construction fails with a RuntimeException when this check returns false, so no instance
        // exists unless it succeeded.
        if (!com.b.a.a.a.a_2.a(com.b.a.a.a.a_2.a(), activity.getApplicationContext())) {
            throw new RuntimeException("Failed to activate OMSDK");
        }
        this.partner = com.b.a.a.a.b.f_2.a("Acmetv", "4.4.1");
        this.sessionConfig = com.b.a.a.a.b.b_2.a(com.b.a.a.a.b.e_2.JAVASCRIPT, com.b.a.a.a.b.e_2.JAVASCRIPT, false);
    }

    private void startSession(Object handlerId) {
        // If there already is a session, end it
        if (adSession != null) {
            // Passing currentHandler passes the ownership check whenever an owner is recorded, so
            // the old owner receives omid.didEnd before the new session is created.
            endSession(currentHandler);
        }
        // Create a new session
        try {
            WebView webView = bridge.getWebView();
            com.b.a.a.a.b.c_2 context = com.b.a.a.a.b.c_2.a(partner, webView, null);
            adSession = com.b.a.a.a.b.a_2.a(sessionConfig, context);
            adSession.a(webView);
            adSession.a();
            // Set only after every step above succeeded, so a failed start leaves no owner
            // recorded.
            currentHandler = handlerId;
        } catch (IllegalArgumentException ex) {
            Logger.debug(logTag, "Unable to start OMID session");
            // After a failure, b() is called on any partly built session and the field is cleared,
            // and no omid.didStart is sent.
            if (adSession != null) {
                adSession.b();
                adSession = null;
            }
            return;
        }
        // Send a message back indicating we started the session
        try {
            JSONObject params = new JSONObject();
            params.put("handlerId", handlerId);
            RpcMessage message = new RpcMessage("omid.didStart", params);
            bridge.send(message);
        } catch (JSONException ex) {
            Logger.debug(logTag, "Failed to send omid.didStart");
        }
    }

    private void endSession(Object handlerId) {
        // End the current session only if the handlerId matches
        if ((handlerId == null) || !handlerId.equals(currentHandler)) {
            return;
        }
        if (adSession != null) {
            adSession.b();
            adSession = null;
            currentHandler = null;

            // Send a message back indicating we ended the session
            try {
                JSONObject params = new JSONObject();
                params.put("handlerId", handlerId);
                RpcMessage message = new RpcMessage("omid.didEnd", params);
                bridge.send(message);
            } catch (JSONException ex) {
                Logger.debug(logTag, "Failed to send omid.didEnd");
            }
        }
    }

    public void finish() {
        endSession(currentHandler);
    }

    public void handleEvent(JSONObject data) {
        try {
            String event = data.getString("event");
            // get() throws JSONException when the key is missing, which is logged below; events
            // other than start and end are ignored.
            Object handlerId = data.get("handlerId");
            if (event.equals("start")) {
                startSession(handlerId);
            }
            else if (event.equals("end")) {
                endSession(handlerId);
            }
        } catch (JSONException ex) {
            Logger.debug(logTag, "Unable to parse OMID message");
        }
    }

    public void setVendorWhitelist(String[] domains) {
        try {
            JSONObject params = new JSONObject();
            params.put("domains", new JSONArray(domains));
            RpcMessage message = new RpcMessage("omid.setVendorWhitelist", params);
            bridge.send(message);
        } catch (JSONException ex) {
            Logger.debug(logTag, "Failed to send omid.setVendorWhitelist");
        }
    }

}
