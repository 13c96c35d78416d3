/*
 * A profile screen whose layout holds one full-width top bar. After the activity is created, the
 * bar is widened and made fully opaque. When the view is destroyed, the bar's unregister is called
 * and the view cache is cleared. The layout must contain the fulltcointopview view, because both
 * steps cast it and use it directly.
 */
package oona.mobile.fragment.tcoin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.oonatv.mobile.R;

import java.util.HashMap;

import oona.mobile.views.FullTCoinTopBarView;
import oona.tv.base.UserProfileFragment;
import oona.tv.util.AppConfig;

public final class TCoinTopFragment extends UserProfileFragment {
    private HashMap viewCache;


    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_full_tcoin_top;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated so that the fragment's views exist before findView
        // looks up the bar.
        configureTopBar();
    }

    public final void configureTopBar() {
        FullTCoinTopBarView topBar = (FullTCoinTopBarView) this.findView(R.id.fulltcointopview);
        ViewGroup.LayoutParams layoutParams;
        if (topBar != null) {
            layoutParams = topBar.getLayoutParams();
            if (layoutParams != null) {
                // The bar width is the app width minus the left menu width. For example, 1080
                // minus 200 gives 880 pixels.
                layoutParams.width = AppConfig.Companion.getWidth() - this.getContext().getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
            }
        }

        // A second lookup sets alpha to 1.0, the fully opaque value. It has no null check, unlike
        // the width step.
        View view = this.findView(R.id.fulltcointopview);
        ((FullTCoinTopBarView) view).setAlpha(1.0F);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((FullTCoinTopBarView) this.findView(R.id.fulltcointopview)).unregister();
        // Cleared last, after the top bar was found and unregistered through findView.
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

}
