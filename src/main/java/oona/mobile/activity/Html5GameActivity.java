/*
 * Opens the game URL from the "game_url" extra in one of three web setups, chosen by the string
 * extra "mode". Mode "0" configures the layout's WebView directly, and mode "1" builds an AgentWeb
 * view inside a LinearLayout using the two client fields. Mode "2" drives the layout's WebView
 * through a Sonic session that serves its resources. Any other or missing mode loads nothing. The
 * lifecycle methods forward pause, resume and destroy to AgentWeb when it exists, and onDestroy
 * also releases the Sonic session and the WebView and clears both fields.
 */
package oona.mobile.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.oonatv.mobile.R;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import oona.tv.base.BaseActivity;
import oona.tv.network.SonicJavaScriptInterface;
import oona.tv.network.SonicRuntimeImpl;
import oona.tv.network.SonicSessionClientImpl;

public class Html5GameActivity  extends BaseActivity {


    /**
     * Used by modes "0" and "2" and stays null in mode "1", which is why onDestroy checks it.
     */
    private WebView webView;

    /**
     * Created only in mode "1". The null checks in onPause, onResume and onDestroy depend on that.
     */
    private AgentWeb agentWeb;
    // 为保持activity的独立性，在启动模块对应的activity中创建SonicSession对象，并在WebViewClient中通调用。当然也可以放在Application对象中创建。
    private SonicSession sonicSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_html5game);
        String startUrl = getIntent().getStringExtra("game_url");

        // The constant is written first, so a missing "mode" extra compares as false instead of
        // throwing.
        if ("0".equals(getIntent().getStringExtra("mode"))){
            webView = (WebView) findViewById(R.id.mobile_html5game_webview);
            webView.setVisibility(View.VISIBLE);
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
            setting.setDatabaseEnabled(true);

            setting.setSupportZoom(false);//禁止缩放
            setting.setLoadWithOverviewMode(true);//缩放至屏幕的大小
            setting.setUseWideViewPort(true);//将图片调整到适合webview的大小
            setting.setJavaScriptEnabled(true);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new android.webkit.WebChromeClient());
            webView.setWebViewClient(new android.webkit.WebViewClient());
            webView.setInitialScale(1);
            webView.loadUrl(startUrl);
        }else if("1".equals(getIntent().getStringExtra("mode"))){
            // AgentWeb creates its own WebView filling the layout (-1 is MATCH_PARENT for both
            // sizes). The two client fields it receives are already set because field initializers
            // run before onCreate.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent((LinearLayout)findViewById(R.id.mobile_html5game_web_layout), new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setWebChromeClient(webChromeClient)
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(startUrl);
        }else if("2".equals(getIntent().getStringExtra("mode"))){
            webView = (WebView) findViewById(R.id.mobile_html5game_webview);
            webView.setVisibility(View.VISIBLE);


            Intent intent = getIntent();
            // Turns on hardware acceleration for the window before the Sonic-backed page is set
            // up.
            Html5GameActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            // init sonic engine if necessary, or maybe u can do this when application created
            if (!SonicEngine.isGetInstanceAllowed()) {
                // The engine is global and is created only when no instance can be obtained yet,
                // so later launches reuse it.
                SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
            }

            // if it's sonic mode , startup sonic session at first time
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();

            // One session per start URL. A null session throws instead of loading the page without
            // it.
            sonicSession = SonicEngine.getInstance().createSession(startUrl, sessionConfigBuilder.build());
            if (null == sonicSession) {
                throw new UnknownError("create session fail!");
            }


            SonicSessionClientImpl sonicSessionClient = new SonicSessionClientImpl();
            // The client is bound to the session here and to the WebView only at the end, after
            // all settings are applied.
            sonicSession.bindClient(sonicSessionClient);



            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onDestroy clears sonicSession, and WebView callbacks can still arrive later,
                    // so each callback checks for null.
                    if (null != sonicSession) {
                        sonicSession.getSessionClient().pageFinish(url);
                    }
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // The request-object overload delegates to the URL-string overload, so both
                    // WebView paths use the same interception logic.
                    return shouldInterceptRequest(view, request.getUrl().toString());
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    if (null != sonicSession) {
                        // The session decides whether to supply the resource. A null return lets
                        // the WebView load it normally.
                        return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                    }
                    return null;
                }


            });
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // add java script interface
            // note:if api level lower than 17(android 4.2), addJavascriptInterface has security
            // issue, please use x5 or see https://developer.android.com/reference/android/webkit/
            // WebView.html#addJavascriptInterface(java.lang.Object, java.lang.String)
            webView.removeJavascriptInterface("searchBoxJavaBridge_");

            // The load start time travels on the intent handed to the JavaScript interface below.
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            // Exposes the interface to page scripts as window.sonic.
            webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

            // init webview settings
            webSettings.setAllowContentAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // webview is ready now, just tell session client to bind
            sonicSessionClient.bindWebView(webView);
            // Called last, once the WebView is bound and configured, to tell the session the
            // client can start receiving content.
            sonicSessionClient.clientReady();
        }
    }

    /**
     * Used only by the AgentWeb setup in mode "1"; it only calls the default title handling.
     */
    private WebChromeClient webChromeClient=new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    /**
     * Used only in mode "1". It logs page starts and leaves URL loading to the default behaviour.
     */
    private WebViewClient webViewClient=new WebViewClient(){



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.i("Info","BaseWebActivity onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * The Sonic session is destroyed before the WebView it feeds, and both fields are cleared so
     * late callbacks see null.
     */
    @Override
    protected void onDestroy() {
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }
}
