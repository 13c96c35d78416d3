/*
 * Shows a timed system message inside an ExpandableLayout, configured only through the Bundle that
 * the factory methods build. onViewCreated fills the views from those arguments, expands the
 * layout, registers a key listener with the host BaseActivity and arms a five-second collapse on
 * the shared Handler. The message collapses when that timer fires or when DPAD down or center is
 * pressed. Either path cancels the timer and releases the keys, and once the layout reports state
 * 0, a StatusEvent with code 1 goes to the default EventBus.
 */
package oona.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.tv.FeatureFlags;
import oona.tv.base.BaseActivity;
import oona.tv.callback.BaseCallback;
import oona.tv.event.StatusEvent;
import oona.tv.util2.TextFormatter;
import oona.tv.util.PointsManager;

public class SystemMessageFragment extends Fragment {
    /**
     * Kept in a field so that unregisterKeyListener hands removeItem the same lambda instance that
     * addItem received.
     */
    private BaseCallback keyListener;
    /**
     * Carries only the auto-collapse runnable, which is why removeCallbacksAndMessages(null) can
     * clear everything on it.
     */
    private Handler handler = new Handler();

    /**
     * Sets tcoins_related to true, which makes initExtras show the points panel with the current
     * balance.
     */
    public static SystemMessageFragment newTcoinsMessage(String message, String extra, String indicatorText, String indicatorPosition){
        SystemMessageFragment fragment =  new SystemMessageFragment();
        Bundle arguments = new Bundle();

        arguments.putString("message", message);
        arguments.putString("message_extra", extra);
        arguments.putString("indicator_text", indicatorText);
        arguments.putString("indicator_position", indicatorPosition);
        arguments.putBoolean("tcoins_related", true);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Stores the same arguments as newPlainMessage, with tcoins_related false, so the points panel
     * is hidden.
     */
    public static SystemMessageFragment newMessage(String message, String extra, String indicatorText, String indicatorPosition){
        SystemMessageFragment fragment =  new SystemMessageFragment();
        Bundle arguments = new Bundle();

        arguments.putString("message", message);
        arguments.putString("message_extra", extra);
        arguments.putString("indicator_text", indicatorText);
        arguments.putString("indicator_position", indicatorPosition);
        arguments.putBoolean("tcoins_related", false);

        fragment.setArguments(arguments);

        return fragment;
    }

    public static SystemMessageFragment newPlainMessage(String message, String extra, String indicatorText, String indicatorPosition){
        SystemMessageFragment fragment =  new SystemMessageFragment();
        Bundle arguments = new Bundle();

        arguments.putString("message", message);
        arguments.putString("message_extra", extra);
        arguments.putString("indicator_text", indicatorText);
        arguments.putString("indicator_position", indicatorPosition);
        arguments.putBoolean("tcoins_related", false);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Handler of key events
     * @param keyCode The pressed key
     * @return whether the event was handled
     */
    private boolean onKeyPressed(int keyCode) {
        // Only DPAD down and center collapse the message, yet the method returns true for every
        // key, so all keys count as handled while it is registered.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            collapseMessage();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-arms the five-second collapse after onPause cancelled it; the reset inside
        // scheduleAutoCollapse stops the first resume, which follows expandMessage's own
        // scheduling, from leaving two timers.
        scheduleAutoCollapse();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending collapse so it cannot fire while the fragment is paused; the key
        // listener stays registered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Releases the keys in case the auto-collapse never ran.
        unregisterKeyListener();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_message, null, false);
    }

    /**
     * Initializes Views with respective values or removes them from the view
     */
    protected void initExtras() {
        Log.e("Testing","initExtra");
        // Assumes the fragment came from a factory method, because without arguments the getString
        // calls below would throw.
        Bundle arguments = getArguments();
        // Message
        String message = arguments.getString("message", null);
        String extra = arguments.getString("message_extra", null);
        String indicatorText = arguments.getString("indicator_text", null);
        // Defaults to the empty string because Bundle.getString also returns the default for a
        // stored null, and a switch on a null String would throw; "" falls through to the
        // transparent image.
        String indicatorPosition = arguments.getString("indicator_position", "");
        boolean isTcprel = arguments.getBoolean("tcoins_related", false);

        ((TextView) getView().findViewById(R.id.message_extra)).setVisibility(View.GONE);

        // The extra view is hidden first and shown only for a non-null extra, so an empty string
        // still shows an empty view.
        if (extra != null) {
            ((TextView) getView().findViewById(R.id.message_extra)).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.message_extra)).setText(extra);
        }

        ((TextView) getView().findViewById(R.id.message)).setText(Html.fromHtml(message));

        // Indicator
        if (!TextUtils.isEmpty(indicatorText)) {
            ((TextView) getView().findViewById(R.id.indicator_text)).setText(indicatorText);
        }

        // Unmatched positions keep the transparent color, so "" or "diagonal" show no arrow, while
        // "left" shows nav_left.
        int id = android.R.color.transparent;
        switch (indicatorPosition) {
            case "left":
                id = R.drawable.nav_left;
                break;
            case "right":
                id = R.drawable.nav_right;
                break;
            case "up":
                id = R.drawable.nav_up;
                break;
            case "down":
                id = R.drawable.nav_down;
                break;
            case "center":
                id = R.drawable.center;
                break;
        }

        ((ImageView) getView().findViewById(R.id.indicator_image)).setImageResource(id);

        // With the flag on, the coin pile image is hidden even for a points message.
        if (FeatureFlags.enabled){
            getView().findViewById(R.id.iv_tcoinspile).setVisibility(View.GONE);
        }

        // TCoins specifics
        if (isTcprel) {
            getView().findViewById(R.id.tcoins_relate).setVisibility(View.VISIBLE);

            // The balance is read once, when the views are filled, and is not refreshed while the
            // message stays up.
            int amount = PointsManager.of(getContext()).getPointsBalance();
            ((TextView) getView().findViewById(R.id.amount)).setText(TextFormatter.INSTANCE.formatPoints(amount));
        } else {
            // Messages not about points hide both the points panel and the coin pile image.
            getView().findViewById(R.id.tcoins_relate).setVisibility(View.GONE);
            getView().findViewById(R.id.iv_tcoinspile).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (FeatureFlags.enabled){
            getView().findViewById(R.id.control_pad).setVisibility(View.GONE);
            getView().findViewById(R.id.control_hint).setVisibility(View.GONE);
        }

        initExtras();

        expandMessage();
    }

    private void onExpansionUpdate(float expansion, int state) {
        // Acts only when the layout reports state 0, and removing the listener before posting
        // sends the StatusEvent once per collapse.
        if (state == 0) {
            if (getView() != null) {
                if (getView().findViewById(R.id.expandableLayout) != null) {
                    ((ExpandableLayout) getView().findViewById(R.id.expandableLayout)).setOnExpansionUpdateListener(null);

                    org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent(1));
                }
            }
        }
    }

    /**
     * Collapses the message
     */
    private void collapseMessage() {
        // Cancels the timer first, so a collapse triggered by a key is not followed by a second
        // timed one. Keys are released before the view check, so they are freed even when there is
        // no view.
        handler.removeCallbacksAndMessages(null);

        unregisterKeyListener();

        // Without a view there is nothing to collapse; otherwise the expansion listener is
        // attached only now, so updates from expanding never post the StatusEvent.
        if (getView() == null) {
            return;
        }

        ((ExpandableLayout) getView().findViewById(R.id.expandableLayout)).setOnExpansionUpdateListener((expansion, state) -> SystemMessageFragment.this.onExpansionUpdate(expansion, state));
        ((ExpandableLayout) getView().findViewById(R.id.expandableLayout)).collapse();
    }

    private void registerKeyListener() {
        // Key handling needs a BaseActivity host; in any other context only the timer can collapse
        // the message.
        if (getContext() instanceof BaseActivity) {
            keyListener = (keyCode) -> SystemMessageFragment.this.onKeyPressed(keyCode);

            ((BaseActivity) getContext()).addItem(2, keyListener);
        }
    }

    private void unregisterKeyListener() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).removeItem(keyListener);
        }
    }

    /**
     * Expands the message
     */
    private void expandMessage() {
        registerKeyListener();

        ((ExpandableLayout) getView().findViewById(R.id.expandableLayout)).expand();

        scheduleAutoCollapse();
    }

    private void scheduleAutoCollapse() {
        // Clearing first keeps at most one pending collapse, so repeated calls push the deadline
        // back rather than stacking; the message collapses 5000 ms after the latest call.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(SystemMessageFragment.this::collapseMessage,5000);
    }
}
