/*
 * Asks the user, through a dialog that cannot be dismissed any other way, either to open
 * SettingActivity or to go on to games. Choosing settings starts that screen and closes this one
 * without setting a result. Choosing games hands RESULT_OK back to the caller, with the extra
 * "success" set to "game", before finishing.
 */
package oona.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.oonatv.mobile.R;

import oona.tv.base.BaseActivity;

public class CheckConnectionActivity extends BaseActivity {
    private AlertDialog wifiDialog;

    /**
     * The dialog and button arguments are unused; the signature only matches the click listener so
     * that a lambda can forward to it.
     */
    private void returnGameResult(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("success", "game");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API level 26 exactly, the orientation is left unspecified; every other level is
        // locked to landscape.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_mobile_check_connection);
        CheckConnectionActivity activity = this;
        wifiDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.Youre_not_connected_to_the_WiFi)).setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CheckConnectionActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton(getString(R.string.play_games), (dialog, which) -> activity.returnGameResult(dialog, which))
                .setCancelable(false).create();
        wifiDialog.show();

    }
}
