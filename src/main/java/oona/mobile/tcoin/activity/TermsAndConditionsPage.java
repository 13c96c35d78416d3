package oona.mobile.tcoin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.tv.base.BaseActivity;

/**
 * Web page screen of the T-coin pages (terms and conditions, bid winners): shows the "title" extra
 * in the header and loads the "url" extra; the back button closes it. Uses the layout of
 * WebViewFragment.
 */
public class TermsAndConditionsPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_fragment_webview);

        ((TextView) findViewById(R.id.mobile_fragment_webview_header_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.mobile_fragment_webview_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.mobile_fragment_webview_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
