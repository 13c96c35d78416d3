/*
 * Hosts the T-coin bidding screen and opens its terms, how-to and winners pages as web pages in a
 * child container on top of it. One listener handles every click. It is given both to the bid view
 * and to each web page as its back handler. A back tap inside a page removes that page, and a back
 * tap on the screen posts a bid_today_back event. The three link taps build a URL from the API
 * domain and show it through showWebPage.
 */
package oona.mobile.fragment.tcoin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.oonatv.mobile.R;

import java.util.HashMap;

import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.WebViewFragment;
import oona.tv.OonaApplication;
import oona.tv.base.UserProfileFragment;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public final class TCoinBidFragment extends UserProfileFragment {
    private TCoinBidView bidView;
    private HashMap viewCache;

    @Override
    public void initViews(){};

    public final String getBaseUrl() {
        String domain = CommonUtils.getApiDomain((Context) OonaApplication.Companion.getInstance());
        CharSequence domainText = (CharSequence) domain;
        if (domainText == null || domainText.length() == 0) {
            return "https://api-global.videoplatform.example";
        }

        if (domain.startsWith("http")) {
            return String.valueOf(domain);
        }
        return "https://" + domain;
    }

    private View.OnClickListener clickListener = (View.OnClickListener)(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Integer viewId;
            if (view != null) {
                viewId = view.getId();
            } else {
                viewId = null;
            }

            // The web page's back button closes the page shown in the child container instead of
            // leaving the bidding screen.
            if (viewId != null && viewId.intValue() == R.id.mobile_fragment_webview_back_iv) {
                TCoinBidFragment.this.hideTncFragment();
                return;
            }

            if (viewId != null && viewId.intValue() == R.id.iv_back) {
                EventBus.getDefault().post(ContentBuilder.create("bid_today_back"));
                return;
            }

            // Any other view id, or a null view, has no page and is ignored.
            String path;
            if (viewId != null && viewId.intValue() == R.id.tv_bid_tnc) {
                path = "/bidding-terms.html";
            } else if (viewId != null && viewId.intValue() == R.id.tv_bid_how_to_use) {
                path = "/howtouse.html";
            } else if (viewId != null && viewId.intValue() == R.id.tv_bid_winners) {
                path = "/bid-winners";
            } else {
                return;
            }

            StringBuilder url = new StringBuilder();
            url.append(TCoinBidFragment.this.getBaseUrl()).append(path);
            TCoinBidFragment.this.showWebPage(url.toString());
        }
    });

    public void initViews2(){};

    /**
     * Removes whatever fragment sits in the web page container and returns true, or returns false
     * when the container is empty; the removal is committed, not run at once.
     */
    public final boolean hideTncFragment() {
        if (this.getChildFragmentManager().findFragmentById(R.id.fl_bid_tnc) != null) {
            Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.fl_bid_tnc);
            if (fragment != null) {
                FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                FragmentTransaction removal = transaction.remove(fragment);
                removal.commit();
            }
            return true;
        }

        return false;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Uses replace, so opening a second page swaps out the first instead of stacking on it; the
     * URL travels in the "url" argument.
     */
    public final void showWebPage(String url) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        webViewFragment.setArguments(arguments);
        webViewFragment.setBackClickListener(this.clickListener);
        transaction.replace(R.id.fl_bid_tnc, (Fragment)webViewFragment).commit();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_tcoin_biding;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.initViews2();
        // The bid view is looked up after the base setup, and the listener is attached only if the
        // layout contains that view.
        this.bidView = (TCoinBidView)this.findView(R.id.tcoinbidview);
        TCoinBidView view = this.bidView;
        if (view != null) {
            view.setClickListener(this.clickListener);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
