/*
 * Shows a single-button, non-cancelable dialog over a plain Activity that sets no content layout.
 * The button opens SettingActivity while this activity stays underneath. Orientation follows the
 * same rule as the connection check screen: unspecified on API 26, landscape otherwise.
 */
package oona.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.oonatv.mobile.R;

public class ConnectionActivity extends Activity {

    /**
     * The arguments are unused; the method only has the click-listener shape so the dialog's
     * lambda can call it.
     */
    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(ConnectionActivity.this, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ConnectionActivity activity = this;
        new AlertDialog.Builder(this).setMessage(getString(R.string.your_mobile_device_is_not_connecting_wifi)).setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> activity.openWifiSettings(dialog, which)).setCancelable(false).create().show();
    }
}
