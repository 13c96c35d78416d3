/*
 * Settings screen that hosts SettingItemFragment, keeps the window in immersive full-screen mode
 * and handles the notification-policy permission. onCreate shows the fragment, asks for
 * ACCESS_NOTIFICATION_POLICY when notifications are disabled, and starts a self-reposting runnable
 * that reapplies the immersive flags every 2 seconds until onDestroy removes it. Activity results
 * split between the speech request code, which only logs, and the Facebook CallbackManager for
 * every other code. Back clears two parental-control preferences and, if either was set, reports
 * an update to the caller.
 */
package oona.mobile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.oonatv.mobile.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import oona.mobile.event.EmptyTypeThree;
import oona.mobile.fragment.about.SettingItemFragment;
import oona.tv.base.BaseActivity;
import oona.tv.util.CommonUtils;
import oona.tv.network.Repository;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    public static boolean settingsFlag=false;
    /**
     * Request code that routes a result to the speech branch of onActivityResult; any other code
     * goes to callbackManager.
     */
    private final int speechRequestCode = 3000;
    /**
     * A constant variable, which lets it serve as the case label in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 5000;
    /**
     * Created in onCreate; onActivityResult forwards every non-speech result to it, so it must
     * exist before any result arrives.
     */
    public CallbackManager callbackManager;
    public Repository repository;
    private Runnable refreshRunnable;
    /**
     * Kept so onDestroy can remove refreshRunnable from the same Handler that posted it.
     */
    private Handler refreshHandler;

    /**
     * Returns the Base64 SHA hash of the app's signing certificate, or null if it can't be read.
     */
    public static String getSigningHash(Context context) {
        PackageInfo packageInfo;

        String packageName = context.getPackageName();
        String hashKey = null;


        try {


            // Requests the package's signature list; only the certificates listed there are
            // hashed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Each pass overwrites hashKey, so with several signatures the result is the hash of
            // the last one, and with none it stays null.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64.DEFAULT wraps long output and ends the string with a newline.
                hashKey = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

            return null;
        }

        return hashKey;
    }

    private void showConfirmDialog(String text, android.content.DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Cancel has no listener, so it only dismisses the dialog; OK runs the given listener.
        builder.setMessage(text).setPositiveButton("OK", listener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Asks for ACCESS_NOTIFICATION_POLICY. The answer arrives in
     * onRequestPermissionsResult under permissionRequestCode.
     */
    private void requestNotificationPolicyAccess() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NOTIFICATION_POLICY}, permissionRequestCode);

    }

    private void hideSystemUi() {
        // IMMERSIVE, unlike the sticky variant, lets a swipe bring the bars back and keep them
        // shown, which is why onCreate reapplies these flags on a timer.
        View decorView = getWindow().getDecorView();
        // Hide the status and navigation bars in immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every touch while some view has focus: the soft keyboard is closed and an
        // EmptyTypeThree event goes out on the default EventBus before the touch is dispatched as
        // usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            EventBus.getDefault().post(new EmptyTypeThree());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SettingDemoAct", "onActivityResult " + requestCode + " - " + resultCode + " - " + data);
        // Speech results are only logged, first recognized string only; nothing else reads them.
        if (requestCode == speechRequestCode) {

            if (resultCode == RESULT_OK && data != null) {
                List<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Log.d("SettingDemoAct", "onActivityResult Text: " + text.get(0));
            }
        } else {

            // Every other request code goes to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // super runs in both branches, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If either parental-control flag is set, both are cleared and RESULT_OK with extra
        // success=update is returned; otherwise no result is set here. The activity finishes in
        // both cases without calling super.onBackPressed.
        if (CommonUtils.getPrefBoolean(this, "parentalControl", false)||CommonUtils.getPrefBoolean(this, "parentalControlButtonClicked", false)) {
            CommonUtils.putPrefBoolean(this, "parentalControl", false);
            CommonUtils.putPrefBoolean(this, "parentalControlButtonClicked", false);
            Intent intent = new Intent();
            intent.putExtra("success", "update");
            setResult(RESULT_OK, intent);
        }

        SettingActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("SettingDemoAct", getSigningHash(this));

        setContentView(R.layout.mobile_activity_setting);

        callbackManager = CallbackManager.Factory.create();
        repository = Repository.Companion.getInstance();
        ButterKnife.bind(this); // binds ui with access to the widgets


        SettingItemFragment fragment = new SettingItemFragment();
        // The fragment is added under the tag SettingItemFrag, replacing anything already in that
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_setting_demo_setting_items, fragment, "SettingItemFrag").commit();
        // The request runs only when notifications are disabled for the app; its answer comes back
        // through onRequestPermissionsResult.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            requestNotificationPolicyAccess();
        }

        // Re-apply the immersive mode every 2 seconds.
        final Handler handler = new Handler();
        refreshHandler = handler;
        // The runnable reposts itself, so it keeps running every 2000 ms after the first post until
        // onDestroy removes it. The Handler was created on the main thread, so hideSystemUi runs
        // there.
        refreshRunnable = new Runnable() {
            public void run() {
                hideSystemUi();
                handler.postDelayed(refreshRunnable, 2000);
            }
        };

        // hideSystemUi is not called directly here; its first call comes 2000 ms after onCreate.
        handler.postDelayed(refreshRunnable, 2000);
    }


    @Override
    protected void onDestroy() {
        if (refreshHandler != null) {
            // Without this removal the runnable would keep reposting itself after the activity is
            // destroyed.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty grantResults counts as a denial here, the same as an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Do nothing. We got the permission
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_denied_text), Toast.LENGTH_SHORT).show();

                    // After the toast, on API 23 and up, a confirm dialog appears while the
                    // permission is still missing; its OK asks again, so each further denial
                    // repeats the toast and the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                                != PackageManager.PERMISSION_GRANTED) {
                            showConfirmDialog(getString(R.string.you_need_to_allow_access_permissions_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        SettingActivity.this.requestNotificationPolicyAccess();
                                    }

                                }
                            });
                        }
                    }
                }
                break;
            }

        }
    }
}
