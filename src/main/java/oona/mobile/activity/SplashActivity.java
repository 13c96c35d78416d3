/*
 * Runs the launch screen: plays a bundled bumper video while the API domain is resolved, remote
 * config is fetched and the device is registered. If no API domain is stored, checkRegion saves
 * one and then starts the fetch and registration; otherwise playBumperVideo starts them. The
 * registration callbacks set canProceed, updateRequired and hasBlockingError and call
 * goToNextScreen, which does nothing until videoCompleted. The video-end handler calls it again
 * when canProceed is already set, so whichever of the two finishes last moves on to MainActivity
 * or AppUpdateActivity. A region check failing with code 1008 leads to CodeInputActivity instead,
 * and a server alert waits on a dialog.
 */
package oona.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.oonatv.mobile.R;

import java.util.List;

import oona.mobile.dialog.ButtonDialog;
import oona.mobile.model.DialogButton;
import oona.mobile.model.DialogData;
import oona.tv.OonaApplication;
import oona.tv.FeatureFlags;
import oona.tv.api.DataManager;
import oona.tv.base.BaseActivity;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.AppConfig;
import oona.tv.util.ChatbotManager;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeepLinkHandler;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.JsonUtils;
import oona.tv.util.RemoteConfigManager;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.DetectUserRegionResponse;
import oona.tv.network.response.RegisterDeviceResponse;

public class SplashActivity extends BaseActivity implements RegisterDeviceCallback.OnPostRegisterDevice {

    private static final String TAG = "SplashActivity";

    // View
    private VideoView splashVideoView;
    /**
     * Built anew by removeItem each time an alert arrives. The button listeners use it to dismiss
     * the dialog after moving on.
     */
    private ButtonDialog alertDialog;

    // Flags
    private boolean videoCompleted = false;
    /**
     * Set when registration allows leaving the screen. It lets the video-end handler navigate when
     * registration finished first.
     */
    private boolean canProceed = false;
    /**
     * Set for registration codes 1015 and 1008. It stops the video-end handler from showing the
     * spinner.
     */
    private boolean hasBlockingError = false;
    private boolean deviceBlocked = false;
    private boolean updateRequired = false;
    /**
     * False triggers checkRegion. It turns true when the region check succeeds, which changes
     * which branch the video-end handler takes.
     */
    private boolean hasApiDomain = false;
    /**
     * Set only by a region-check failure with code 1008.
     */
    private boolean needsInvitationCode = false;
    private boolean isFirstLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // isFirstLaunch is captured and the stored flag cleared on every launch, before anything
        // else in onCreate.
        checkFirstLaunch();

        super.onCreate(savedInstanceState);

        // The device's membership in this messaging topic follows the flag on each launch.
        if (FeatureFlags.enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic("debug-hk-topic");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("debug-hk-topic");
        }

        CommonUtils.putPrefString(this, "referral_input_response", null);
        ChatbotManager.getInstance().init(this);

        DeepLinkHandler.getInstance().handleIntent(this);

        AppConfig.Companion.init(SplashActivity.this);

        // initialise the repository before any request is made
        Repository.Companion.getInstance();

        setContentView(R.layout.activity_splash2);

        splashVideoView = findViewById(R.id.splash_video_view);
        // A stored domain that is null or empty counts as missing.
        hasApiDomain = (CommonUtils.getApiDomain(this) != null && !CommonUtils.getApiDomain(this).isEmpty());

        if (!hasApiDomain) {
            checkRegion();
        }

        // The video starts whether or not the region check is still pending; both run
        // asynchronously.
        playBumperVideo();
    }

    private void setLoadingVisible(boolean visible) {
        findViewById(R.id.loading_spin).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void checkFirstLaunch() {
        // The flag defaults to true when the key is absent. So the first run reads true and writes
        // false, and every later run reads false.
        isFirstLaunch = CommonUtils.getPrefBoolean(this, "first_launch", true);
        if (isFirstLaunch) CommonUtils.putPrefBoolean(this, "first_launch", false);
    }

    private void runLaunchSetup() {
        AnalyticsTracker baseInit = new AnalyticsTracker(this);
        baseInit.trackAppOpen();
        // Called only from goToNextScreen, so app-open tracking happens only when the screen
        // actually navigates.
        if (isFirstLaunch) baseInit.trackFirstLaunch();
    }

    private void playBumperVideo() {
        // Plays the bundled raw resource named bumper from this app's package.
        String path = "android.resource://" + getPackageName() + "/raw/bumper";
        splashVideoView.setVisibility(View.VISIBLE);
        splashVideoView.setVideoPath(path);
        splashVideoView.start();
        MediaPlayer.OnCompletionListener onVideoEnd = mediaPlayer -> {
            videoCompleted = true;
            Log.e("Testing","splash_video_view complete");
            // hasApiDomain is read when the video ends, not at start. If checkRegion succeeded
            // meanwhile, the else branch runs. If it is still pending, nothing happens here and
            // its callback opens CodeInputActivity itself, because videoCompleted is now true.
            if (!hasApiDomain) {
                Log.e("Testing","splash_video_view complete no api domain");
                Log.e("Testing","needInputInvitationCode=> " + needsInvitationCode);
                if (this.needsInvitationCode) {
                    final Intent intent = new Intent(SplashActivity.this, CodeInputActivity.class);
                    intent.putExtra(MainActivity.firstTimeKey, isFirstLaunch);
                    startActivity(intent);
                    finish();
                }
            } else {
                // With no network nothing further happens once the video ends.
                if (isNetworkAvailable()) {
                    if (canProceed) {
                        goToNextScreen();
                    } else if (!hasBlockingError) {
                        // Registration is still running, so the spinner shows until onSuccess or
                        // onFailed hides it.
                        setLoadingVisible(true);
                    }
                }
            }
        };
        splashVideoView.setOnCompletionListener(onVideoEnd);
        // Returning true marks the error handled, so VideoView shows no error dialog. The error is
        // taken as the video's end.
        splashVideoView.setOnErrorListener((mp, what, extra) -> {
            onVideoEnd.onCompletion(mp);
            return true;
        });

        // register the device once the remote config fetch has completed
        if (hasApiDomain && isNetworkAvailable()) RemoteConfigManager.getInstance().fetchRemoteConfig(this::retryRegistration);
    }

    /**
     * The task result is not read, so registration runs once the config fetch completes,
     * successful or not.
     */
    private void retryRegistration(Task task) {
        registerDevice();
    }

    private void goToNextScreen() {
        // Both registration callbacks and the video end call this, and only a call made after the
        // video has ended navigates.
        if (!videoCompleted) return;

        runLaunchSetup();

        Intent mainIntent;
        // updateRequired is set by registration code 999003. The main screen then gets the
        // first-launch extra and the update screen does not.
        if (updateRequired) {
            mainIntent = new Intent(SplashActivity.this, AppUpdateActivity.class);
        } else {
            mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            mainIntent.putExtra(MainActivity.firstTimeKey, isFirstLaunch);
        }
        // NEW_TASK together with CLEAR_TASK makes the new activity the only one in a fresh task,
        // so back never returns to this screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    /* register callbacks - register device */

    @Override
    public void onSuccess(RegisterDeviceResponse response) {

        Log.e("Testing", "RegisterDevice onSuccess:" + JsonUtils.toJson(response));
        Log.d(TAG, "RegisterDevice onSuccess:" + JsonUtils.toJson(response));

        // Clears the loading flag that registerDevice set.
        DeviceRegistrar.getInstance().setLoading(false);
        DeviceRegistrar.getInstance().isRegistered();
        DeviceRegistrar.getInstance().saveRegisterResponse(SplashActivity.this, response);
        setLoadingVisible(false);
        // Server time is updated only when the response carries one.
        if (response.getCurrentTime() != null)
            OonaApplication.Companion.setServerTime(response.getCurrentTime());
        // Only the first notice's raw text is stored; a null or empty list stores nothing.
        if (response.getNotice() != null && response.getNotice().size() > 0) {
            CommonUtils.putPrefString(SplashActivity.this, "registerDevice_notice", response.getNotice().get(0).getRaw());
        }
        // With an alert, the dialog's buttons decide when to proceed; without one, the flow
        // proceeds at once.
        try {
            if (response.getAlert() != null)
                removeItem(response.getAlert());
            else {
                canProceed = true;
                goToNextScreen();
            }
        } catch (Exception e) {
            // Any exception while building the alert dialog, for example from a null button list,
            // is treated as if there were no alert.
            canProceed = true;
            goToNextScreen();
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        Log.e("Testing","RegisterDevice errorCode:" + errorCode);

        // Traces by code: 1015 marks the device blocked but still proceeds. 999003 proceeds to
        // AppUpdateActivity. 1000 returns with canProceed false, so nothing navigates. 1008
        // returns with the spinner still up, and the video end will not show it. Any other code
        // proceeds to MainActivity.
        switch (errorCode) {
            case 1015:
                deviceBlocked = true;
                hasBlockingError = true;
                break;
            case 999003:
                updateRequired = true;
                break;
            case 1000:
                return;
            case 1008:
                hasBlockingError = true;
                return; // 1008 = need invitation code
        }

        // If the video is still playing, goToNextScreen returns at once; canProceed then lets the
        // video-end handler navigate.
        canProceed = true;
        goToNextScreen();
        setLoadingVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes whenever it leaves the foreground, so returning to the app does
        // not resume this screen mid-flow.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size is read 100 ms later because a view that has not yet been laid out reports
        // width and height 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View contentView = getWindow().findViewById(android.R.id.content);
                int screenWidth = contentView.getWidth();
                int screenHeight = contentView.getHeight();
                AppConfig.Companion.setScreenSize(screenWidth, screenHeight);
                Log.e("Testing", "width=" + contentView.getWidth() + ", height=" + contentView.getHeight());
            }
        }, 100);

    }

    /* region detection + invitation code */

    private void checkRegion() {
        Log.e("Testing","do region check");
        DataManager.Companion.getInstance().doRegionCheck(new NetworkCallbackInterface.OnPostNetworkListener() {
            @Override
            public void onSuccess(BaseResponse response) {

                Log.e("Testing","do region check success");
                // Set before the saves so that a video end from here on takes the registration
                // branch.
                hasApiDomain = true;
                DetectUserRegionResponse body = (DetectUserRegionResponse) response;
                CommonUtils.saveApiDomain(SplashActivity.this, body.getApiDomain());
                CommonUtils.saveApiRegion(SplashActivity.this, body.getUserRegion());

                Log.e("Testing","do region check success refreshRetrofit");
                // Runs after the new domain and region are saved, so the refresh sees them.
                Repository.Companion.getInstance().refreshRetrofit();

                // Skipped if registration has already allowed proceeding.
                if (!canProceed) {
                    RemoteConfigManager.getInstance().fetchRemoteConfig(this::retryRegistration);
                }
            }

            @Override
            public void onFailed(int code, String error) {

                Log.e("Testing","do region check error=> " + code);
                // Only 1008 is handled. Any other failure leaves hasApiDomain and
                // needsInvitationCode false, so after the video ends nothing navigates.
                if (code == 1008) {
                    needsInvitationCode = true;

                    Log.e("Testing","do region check splashCompleted=> " + videoCompleted);
                    // If the video is still playing, the video-end handler opens CodeInputActivity
                    // instead, using needsInvitationCode.
                    if (videoCompleted) {
                        final Intent intent = new Intent(SplashActivity.this, CodeInputActivity.class);
                        intent.putExtra(MainActivity.firstTimeKey, isFirstLaunch);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            // The this::retryRegistration reference above resolves to this anonymous listener's
            // method, which calls the activity's registerDevice.
            private void retryRegistration(Task task) {
                registerDevice();
            }
        });
    }

    private void registerDevice() {
        Log.e("Testing","go register device");
        // The loading flag is set here and cleared in onSuccess. The activity is passed as both
        // arguments, and the result arrives in onSuccess or onFailed.
        DeviceRegistrar.getInstance().setLoading(true);
        DeviceRegistrar.getInstance().registerDevice(this, this);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, giving false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    public void removeItem(DialogData dialogData) {
        alertDialog = ButtonDialog.create(this);

        String title = dialogData.getTitle();
        String content = dialogData.getContent();
        List<DialogButton> buttonList = dialogData.getButtons();

        // Not cancelable, so a button is the only way onward.
        alertDialog.setCancelable(false);

        if (title != null) alertDialog.setTitle(title);
        if (content != null) alertDialog.setMessage(content);


        // One or two buttons get listeners. With zero or more than two, neither branch adds
        // buttons.
        if (buttonList.size() == 1) {
            alertDialog.showWithTaggedButton(
                    content,
                    buttonList.get(0).getLabel(), // first button content
                    buttonList.get(0).getClickToDismiss(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click proceeds and dismisses only when the clicked view's tag is
                            // true; otherwise the dialog stays up.
                            if ((boolean) view.getTag()) {
                                canProceed = true;
                                goToNextScreen();
                                alertDialog.dismiss();
                            }
                        }
                    }
                    , false);
        } else if (buttonList.size() == 2) {
            alertDialog.showWithTaggedButtons(content,
                    buttonList.get(0).getLabel(), // first button content
                    buttonList.get(0).getClickToDismiss(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((boolean) view.getTag()) {
                                canProceed = true;
                                goToNextScreen();
                                alertDialog.dismiss();
                            }
                        }
                    },
                    buttonList.get(1).getLabel(), //second button content
                    buttonList.get(1).getClickToDismiss(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((boolean) view.getTag()) {
                                canProceed = true;
                                goToNextScreen();
                                alertDialog.dismiss();
                            }
                        }
                    }, false);
        }

        // Shown after the title, message and buttons are set.
        alertDialog.show();
    }
}
