/*
 * Hosts the sign-in fragments in one frame, starting with AccountSignInChoiceFragment, and handles
 * the activity results they depend on. A Google result is turned into a backend sign-in call
 * through Repository. On success, the token and profile fields are saved and YourProfileFragment
 * takes the frame. A crop result is compressed and posted as a UriHolder on EventBus, and any
 * unmatched result goes to the Facebook CallbackManager. Every touch hides the keyboard and posts
 * focus events, and FlagHolder events switch the loading view.
 */
package oona.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.oonatv.mobile.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import oona.mobile.event.EmptyTypeThree;
import oona.mobile.event.FlagHolder;
import oona.mobile.event.SetFocusToViewEvent;
import oona.mobile.event.UriHolder;
import oona.mobile.fragment.AccountSignInChoiceFragment;
import oona.mobile.fragment.SignInEmailVerifyFragment;
import oona.mobile.fragment.YourProfileFragment;
import oona.tv.base.BaseActivity;
import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSigninGoogleBody;
import oona.tv.network.response.UserSigninGoogleResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is host activity for login proccess related Fragment.<br/>
 * This includes :
 * 1. Login by using Google account<br/>
 * 2. Login by using Facebook account<br/>
 */
public class LoginActivity extends BaseActivity {

    /**
     * Filled from the Google account in handleGoogleSignInResult and read again inside the backend
     * callback to be saved to preferences. They start empty rather than null.
     */
    private String email = "";
    private String googleId = "";
    private String photoUrl = "";
    private String firstName = "";
    private String lastName = "";

    /**
     * Receives every activity result whose request code matches no case in onActivityResult.
     */
    public CallbackManager callbackManager;

    public Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_login);

        callbackManager = CallbackManager.Factory.create();

        //---API: Init repository object
        repository = Repository.Companion.getInstance();

        AccountSignInChoiceFragment accountSignInChoiceFragment = new AccountSignInChoiceFragment();
        // The first fragment is placed with replace and is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_activity_login_framelayout, accountSignInChoiceFragment, "AccountSignInMethodFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // On any of these three fragments, back closes the activity instead of going back a step.
        // With no fragment in the frame, back does nothing.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mobile_activity_login_framelayout);
        if (currentFragment != null) {
            if (currentFragment instanceof YourProfileFragment
                    || currentFragment instanceof AccountSignInChoiceFragment
                    || currentFragment instanceof SignInEmailVerifyFragment)
                finish();
            else
                super.onBackPressed();
        }
    }

    // Turn on / off the LoadingView
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void turnOnLoginLoading(FlagHolder flag) {
        showLoading(flag.flag);
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        Log.d("SettingDemoAct", "onActivityResult RequestCode " + request + " , ResultCode " + response + ", Data " + data);
        switch (request) {
            case 102:
                if (response == Activity.RESULT_OK) {
                    if (data != null) {
                        showLoading(true);
                        // Loading is turned on before the result is handled;
                        // handleGoogleSignInResult turns it off on each failure path.
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleGoogleSignInResult(result);
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.failed_to_connect_with_google), Toast.LENGTH_SHORT).show();
                        Log.e("LoginActivity", "google login fail: data == null");
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.failed_to_connect_with_google), Toast.LENGTH_SHORT).show();
                    Log.e("LoginActivity", "google login fail, resultCode: " + response);
                }
                break;
            case 203:
                // Reads the crop library's result. A crop that is neither OK nor an error, such as
                // a cancel, takes neither branch and does nothing.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (response == Activity.RESULT_OK) {
                    try {
                        // This file is optimized before passed to profile fragment
                        // to acomelish this, convert uri to file, then resize then get
                        // Uri from it
                        File cropImageFile = new File(result.b().getPath());
                        // The cropped file is compressed with Compressor and its file URI is
                        // posted as a UriHolder. Any exception, including one from a null result,
                        // shows the generic error toast.
                        File resultFile = new id.zelory.compressor.Compressor(LoginActivity.this).compressToFile(cropImageFile);
                        EventBus.getDefault().post(new UriHolder(resultFile.toURI()));
                    } catch (Exception e) {
                        Log.e("LoginActivity", "CropImage Resize Error", e);
                        Toast.makeText(LoginActivity.this, getString(R.string.an_error_occured_try_again), Toast.LENGTH_SHORT).show();
                    }
                } else if (response == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Log.e("LoginActivity", "CropImage Error: " + (result != null ? result.c() : null));
                    Toast.makeText(LoginActivity.this, getString(R.string.an_error_occured_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
            case 8788:
                // Finishes only on RESULT_OK; any other response is ignored.
                if (response == Activity.RESULT_OK) {
                    finish();
                }
                break;

            case 3000:
                if (response == RESULT_OK && null != data) {
                    ArrayList<String> results = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognised phrase is logged, and nothing else uses it.
                    Log.d("SettingDemoAct", "onActivityResult Text: " + results.get(0));
                }
                break;

            default:
                // Unmatched codes go to the Facebook CallbackManager so its login callbacks fire.
                callbackManager.onActivityResult(request, response, data);
                break;
        }
        // super runs after every case, so fragments that started an activity for a result still
        // receive theirs.
        super.onActivityResult(request, response, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch, before normal dispatch. While a view has focus, each touch hides
        // the keyboard and posts EmptyTypeThree and SetFocusToViewEvent again.
        View view = getCurrentFocus();

        // Hide soft keyboard on client touched somewhere else
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            EventBus.getDefault().post(new EmptyTypeThree());
            EventBus.getDefault().post(new SetFocusToViewEvent());
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only when started with fromRefer set to true: it returns RESULT_OK with result
     * "success" and closes. Otherwise it does nothing.
     */
    public void finishIfFromReferral() {
        if (getIntent().getBooleanExtra("fromRefer", false)) {
            Intent intent = new Intent();
            intent.putExtra("result", "success");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * hasPermissionInManifest checks manifest declarations, not runtime grants. If read is not
     * declared, read is requested with code 201; if write is not declared, write is requested with
     * code 2011. Both requests happen only on API 23 and up, and below that the method returns.
     * When both are declared, the picker opens with guidelines on and its result is handled in
     * onActivityResult.
     */
    public void requestCropPermissions() {
        String permission;
        int requestCode;

        // request the external storage permission from user
        if (!CropImage.hasPermissionInManifest(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = "android.permission.READ_EXTERNAL_STORAGE";
                requestCode = 201;
            } else {
                return;
            }
        } else if (!CropImage.hasPermissionInManifest(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                requestCode = 2011;
            }
        } else {
            // open the crop image picker with guidelines on
            // it will proceed in onActivityResult
            CropImage
                    .activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
            return;
        }

        // requests permissions for specific api version
        requestPermissions(new String[]{permission}, requestCode);
    }

    // After google login success, go to profile fragment
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        try {
            // A failed result, or any exception such as one from a null account, applies the
            // locale, shows the Google failure toast and hides loading.
            if (result.isSuccess()) {
                GoogleSignInAccount accounts = result.getSignInAccount();

                email = accounts.getEmail();
                // A missing photo URL is stored as an empty string.
                photoUrl = accounts.getPhotoUrl() == null ? "" : accounts.getPhotoUrl().toString();
                googleId = accounts.getId();
                firstName = accounts.getGivenName();
                lastName = accounts.getFamilyName();

                //---API: Call API to sign in user with Google account
                UserSigninGoogleBody body = new UserSigninGoogleBody();
                body.setId(googleId);
                body.setFirstName(firstName);
                body.setLastName(lastName);
                body.setPhotoUrl(photoUrl);
                body.setEmail(email);

                // onFailed only logs the code and hides loading, without telling the user.
                repository.postUserGoogleSignin(body, new UserSigninCallback.OnUserGoogleSignin() {
                    @Override
                    public void onFailed(int code, String msg) {
                        Log.e("LoginActivity", "LoginActivity error " + code);
                        showLoading(false);
                    }

                    @Override
                    public void onSuccess(UserSigninGoogleResponse response) {
                        if (response != null){
                            Log.e("SettingDemoAct", "MSG: user " + response.getUserId());
                            try {
                                // Saves the token and user id with value 3, then stores the names,
                                // avatar, email, the signed flag and method "google" in
                                // preferences before swapping in YourProfileFragment. If any step
                                // throws, loading is hidden and the failure toast is shown.
                                SessionManager.getInstance(LoginActivity.this).saveLogin(response.getAccessToken(), String.valueOf(response.getUserId()), 3);
                                CommonUtils.putPrefString(LoginActivity.this, "firstName", firstName);
                                CommonUtils.putPrefString(LoginActivity.this, "lastName", lastName);
                                CommonUtils.putPrefString(LoginActivity.this, "avatarUrl", photoUrl);
                                CommonUtils.putPrefString(LoginActivity.this, "email", email);
                                CommonUtils.putPrefBoolean(LoginActivity.this, "signed", true);
                                CommonUtils.putPrefString(LoginActivity.this, "signin_method", "google");
                        YourProfileFragment yourProfileFragment = new YourProfileFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.mobile_activity_login_framelayout, yourProfileFragment, "accountSignInCompleteFragment").commit();
                            } catch (Exception e) {
                                Log.e("LoginActivity", "Error: " + e.getMessage());
                                showLoading(false);
                                Toast.makeText(LoginActivity.this, getString(R.string.failed_to_connect_with_google), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            } else {
                applyLocale();
                Toast.makeText(LoginActivity.this, getString(R.string.failed_to_connect_with_google), Toast.LENGTH_SHORT).show();
                Log.e("LoginActivity", "handleGoogleSignInResult fail");
                showLoading(false);
            }
        } catch (Exception e) {
            applyLocale();
            Toast.makeText(LoginActivity.this, getString(R.string.failed_to_connect_with_google), Toast.LENGTH_SHORT).show();
            Log.e("LoginActivity", "handleGoogleSignInResult fail: " + e.getMessage());
            showLoading(false);
        }
    }
}
