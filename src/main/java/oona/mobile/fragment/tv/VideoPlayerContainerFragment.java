/*
 * Container fragment for the video player screen that inflates its own layout and wires one tap
 * target. Tapping the menu background hands off to the shared ExpandMenuClickListener, which
 * broadcasts the menu-expand event. The other lifecycle hooks only call through to the base class,
 * and the fragment's own onClick does nothing.
 */
package oona.mobile.fragment.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oonatv.mobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import oona.tv.base.UserProfileFragment;

public class VideoPlayerContainerFragment extends UserProfileFragment implements View.OnClickListener {
    private HashMap viewCache;
    public static final VideoPlayerContainerFragment.Companion Companion = new VideoPlayerContainerFragment.Companion((DefaultConstructorMarker)null);

    @Override
    public void initViews() {
        // The listener is a stateless singleton, so every instance of this fragment can attach the
        // same object; a layout without the background view is skipped.
        ImageView background = (ImageView)this.findView(R.id.iv_tv_menu_whole_bg);
        if (background != null) {
            background.setOnClickListener((View.OnClickListener)ExpandMenuClickListener.INSTANCE);
        }

    }

    public void initViews3() {
    }

    /**
     * Empties the view cache, if one was created, when the view is destroyed.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_video_player_container;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.initViews3();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onClick(View view) {
    }

    public VideoPlayerContainerFragment() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
