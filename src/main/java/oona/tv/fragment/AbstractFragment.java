package oona.tv.fragment;

import androidx.fragment.app.Fragment;

import com.brightcove.player.view.BaseVideoView;

/**
 * Base of the fragments that play through a Brightcove video view. A subclass finds its view in
 * onCreateView and assigns it to baseVideoView before calling super.onCreateView; it drives and
 * releases the player itself.
 */
public abstract class AbstractFragment extends Fragment {
    protected BaseVideoView baseVideoView;
}
