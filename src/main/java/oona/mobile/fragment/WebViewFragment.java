/*
 * Shows a web page under a header text in a WebView, both taken from the fragment's arguments
 * under the keys "url", "data" and "header". initViews finds the three views and then configures
 * the WebView and back button, so the layout must contain all three ids. The back button defers to
 * a listener injected through setBackClickListener and otherwise pops the fragment back stack.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.tv.base.UserProfileFragment;

public class WebViewFragment extends UserProfileFragment {

    ImageView backButton;
    TextView headerText;

    private WebView webView;

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        webView = (WebView) findView(R.id.mobile_fragment_webview_webview);
        backButton = (ImageView) findView(R.id.mobile_fragment_webview_back_iv);
        headerText = (TextView) findView(R.id.mobile_fragment_webview_header_tv);
        initWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Requires arguments to be set, since getArguments is dereferenced directly. A null url or
     * data is skipped; if both are present, loadData is called after loadUrl with the HTML as
     * UTF-8 text.
     */
    private void initWebView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setBackClickListener may be called before
                // or after the views exist.
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        final String url = getArguments().getString("url");
        String data = getArguments().getString("data");
        String header = getArguments().getString("header");
        headerText.setText(header);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null) {
            webView.loadUrl(url);
        }
        if (data != null) {
            webView.loadData(data, "text/html; charset=UTF-8", null);
        }
        Log.e("WebViewFragment", "initWebView url: " + url);
    }

    private View.OnClickListener backClickListener;

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
