/*
 * Base activity that keeps the screen on, runs full screen in immersive mode and shows app-wide
 * status messages. It hides the system bars on create, resume, configuration change and keyboard
 * close, and again 500 ms after regaining focus outside portrait. While started it is registered
 * on the EventBus for keyboard-close and status events; a status event shows or removes a
 * SystemMessageFragment in the system_message_container view when the layout has one. It also
 * offers a non-cancelable loading dialog, a full-screen video ad container and per-key lists of
 * pending callbacks.
 */
package oona.tv.base;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.Locale;

import oona.tv.callback.BaseCallback;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.StatusEvent;
import oona.tv.fragment.SystemMessageFragment;
import oona.tv.util.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    private LocaleManager localeManager;
    private ProgressDialog progressDialog;
    /**
     * Callbacks grouped by an int key; addItem creates a key's list on first use and removeItem
     * takes out the first match found in any list.
     */
    private SparseArray<ArrayList<BaseCallback>> pendingItems = new SparseArray<>();
    /**
     * Any message on this handler hides the bars, whatever its what value; scheduleHideUi only
     * ever posts what = 0.
     */
    private final Handler hideUiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            hideSystemUi();
        }
    };

    public BaseActivity() {
        LocaleManager.from(this);
    }

    private void scheduleHideUi(int i2) {
        // Clearing pending hides first means repeated focus gains restart the delay instead of
        // queuing several hides.
        this.hideUiHandler.removeMessages(0);
        this.hideUiHandler.sendEmptyMessageDelayed(0, i2);
    }

    // Hide the status and navigation bars in immersive mode
    private void hideSystemUi() {
        // The layout flags let content draw behind the bars, so the layout does not shift when
        // they reappear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void applyLocale() {
        // Builds a Locale from the saved language code and applies it to this activity's
        // resources.
        LocaleManager.from(this).updateResourcesLocale(new Locale(LocaleManager.from(this).getSavedLanguage()));
    }

    public void addVideoAdContainer() {
        // The lookup keeps repeated calls from stacking a second container; the new view is laid
        // over the content with -1, MATCH_PARENT, in both directions.
        if (findViewById(R.id.videoAdContainer) == null) {
            addContentView(View.inflate(this, R.layout.video_ad_container, null), new ViewGroup.LayoutParams(-1, -1));
        }
    }

    public void removeVideoAdContainer() {
        View findViewById = findViewById(R.id.videoAdContainer);
        // Does nothing when no container is present, so a second call is harmless.
        if (findViewById != null) {
            ((ViewGroup) findViewById.getParent()).removeView(findViewById);
        }
    }

    public void addItem(int i2, BaseCallback baseCallback) {
        if (this.pendingItems.get(i2) == null) {
            this.pendingItems.put(i2, new ArrayList<>());
        }
        this.pendingItems.get(i2).add(baseCallback);
    }

    public void removeItem(BaseCallback baseCallback) {
        int size = this.pendingItems.size();
        int i2 = 0;
        while (i2 < size) {
            int keyAt = this.pendingItems.keyAt(i2);
            // remove returns true only if the callback was in that list, so the loop stops after
            // the first removal; a callback added under two keys needs two calls.
            if (!this.pendingItems.get(keyAt).remove(baseCallback)) {
                i2++;
            } else {
                return;
            }
        }
    }

    /**
     * Showing needs onCreate to have run, since the dialog is only created there; hiding tolerates
     * a missing dialog.
     */
    public void showLoading(boolean z) {
        if (z) {
            this.progressDialog.show();
        } else {
            ProgressDialog progressDialog2 = this.progressDialog;
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        }
    }

    protected void removeFragment(int i2) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(i2);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            // Allowing state loss lets the removal happen even after state was saved, at the cost
            // of the change being lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent closeKeyboardEvent) {
        hideKeyboard();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        hideSystemUi();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PowerManager powerManager = (PowerManager) getSystemService("power");
        // Keep the screen on
        getWindow().addFlags(128);
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so back does not close it; only showLoading(false) or onDestroy does.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.loading_dot_dot));
        initLocaleManager();
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window goes away keeps the dialog's window from leaking.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the activity is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(StatusEvent statusEvent) {
        int code = statusEvent.getCode();
        // Code 0 shows a message and code 1 removes it; other codes are ignored, as is any event
        // when the layout lacks the container.
        if (code != 0) {
            if (code == 1 && findViewById(R.id.system_message_container) != null) {
                removeFragment(R.id.system_message_container);
            }
        } else if (findViewById(R.id.system_message_container) != null) {
            SystemMessageFragment systemMessageFragment;
            // The event name picks the fragment style: gift and error match case-insensitively,
            // and any other name, null included, gets the tcoins style.
            if ("gift".equalsIgnoreCase(statusEvent.getName())) {
                systemMessageFragment = SystemMessageFragment.newMessage(statusEvent.getTitle(), statusEvent.getSubtitle(), statusEvent.getDescription(), statusEvent.getIconUrl());
            } else if ("error".equalsIgnoreCase(statusEvent.getName())) {
                systemMessageFragment = SystemMessageFragment.newPlainMessage(statusEvent.getTitle(), statusEvent.getSubtitle(), statusEvent.getDescription(), statusEvent.getIconUrl());
            } else {
                systemMessageFragment = SystemMessageFragment.newTcoinsMessage(statusEvent.getTitle(), statusEvent.getSubtitle(), statusEvent.getDescription(), statusEvent.getIconUrl());
            }
            // replace keeps at most one message in the container; plain commit, unlike
            // removeFragment, throws if state has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.system_message_container, systemMessageFragment).commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Orientation 1 is portrait, where focus changes leave the bars alone; elsewhere gaining
        // focus hides them after 500 ms and losing it cancels a pending hide.
        if (getResources().getConfiguration().orientation != 1) {
            if (z) {
                scheduleHideUi(500);
            } else {
                this.hideUiHandler.removeMessages(0);
            }
        }
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        hideSystemUi();
    }

    public void initLocaleManager() {
        // Replaces the localeManager field on each call; onCreate calls it once.
        this.localeManager = new LocaleManager(this);
        this.localeManager.initLanguage();
    }
}
