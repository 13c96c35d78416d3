/*
 * Fragment base that holds a navigation callback while attached to a host implementing
 * IntentCallback, and a paused flag marking that its view was destroyed.
 */
package oona.tv.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import oona.tv.callback.IntentCallback;
import oona.tv.navigation.IntentBuilder;

public class BaseFragment extends Fragment {
    protected IntentCallback navigator;
    /**
     * Set true in onDestroyView() before super runs, and reset to false in onCreate(Bundle).
     */
    public boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntentCallback) {
            // Hosts that don't implement IntentCallback leave navigator null, so each use must
            // check it.
            this.navigator = (IntentCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.paused = false;
    }

    protected void clearMenuHideDelay() {
        IntentCallback intentCallback = this.navigator;
        if (intentCallback != null) {
            // Sends nothing when the host is not an IntentCallback or the fragment is detached.
            intentCallback.onIntentReady(IntentBuilder.of("remove_hide_main_menu_delay"));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.navigator = null;
    }

    @Override
    public void onDestroyView() {
        this.paused = true;
        super.onDestroyView();
    }
}
