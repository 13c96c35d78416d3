// Stand-in for AgentWeb's WebViewClient (com.just.agentweb), a library no registry serves: a
// subclassable android.webkit.WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
