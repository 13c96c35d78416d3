/*
 * Shows a blocking update notice: each time the screen resumes it builds a two-button dialog over
 * an otherwise passive layout. The update button goes through onUpdateClick to openStorePage,
 * which sends the user to the app's store listing. The cancel button and the back key both call
 * finishAffinity, which closes this activity and those below it in the same task.
 */
package oona.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.oonatv.mobile.R;

import oona.mobile.dialog.ButtonDialog;
import oona.tv.base.BaseActivity;

/**
 * Presents a notice with buttons to update the app when it is outdated.
 *
 */
public final class AppUpdateActivity extends BaseActivity {

    private ButtonDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
    }

    /**
     * Tries the market scheme first. If no installed app can handle it, startActivity throws
     * ActivityNotFoundException, and the same package id is opened as a Google Play web URL
     * instead.
     */
    private final void openStorePage() {

        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the dialog from an earlier resume so that coming back from the store does not
        // stack a second notice on top of the first.
        if (updateDialog != null) updateDialog.dismiss();
        updateDialog = ButtonDialog.create((Context) this);
        if (updateDialog != null)
            updateDialog.showWithTwoButtons(getString(R.string.The_app_is_outdated_Please_update_it_to_the_latest_version), getString(R.string.UPDATE), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppUpdateActivity.onUpdateClick(AppUpdateActivity.this);
                }
            }, getString(R.string.CANCEL), new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    finishAffinity();
                }
            }, false);
    }

    public static final void onUpdateClick(AppUpdateActivity activity) {
        activity.openStorePage();
    }
}
