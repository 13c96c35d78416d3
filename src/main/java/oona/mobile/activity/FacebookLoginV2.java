/*
 * Runs a Facebook login and exchanges the resulting profile for an app-server session, then
 * finishes with a result for the caller. onCreate logs out any earlier Facebook session, registers
 * a login callback and starts the login. The SDK's reply comes back through onActivityResult into
 * the CallbackManager, which calls onSuccess, onCancel or onError. On success, handleAccessToken
 * stores the token and fires one asynchronous Graph "me" request; its JSON goes to handleProfile,
 * which copies fields for sendLoginRequest to post to the repository. A matching server reply
 * leads to completeLogin and finish, while failures reported by the SDK, the Graph reply or the
 * server go through cancelLogin.
 */
package oona.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.oonatv.mobile.R;

import java.util.Arrays;
import java.util.Locale;

import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSigninFacebookBody;
import oona.tv.network.response.UserSigninFacebookResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.DebugLogger;
import oona.tv.util.LocaleManager;
import oona.tv.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginV2 extends AppCompatActivity {

    private Context context;
    private CallbackManager callbackManager;//Facebook callback handler
    private AccessTokenTracker accessTokenTracker;
    /**
     * Set before the Graph request starts, so a repeated handleAccessToken call on this instance
     * does not send a second request.
     */
    private boolean graphRequested = false;
    private boolean loggedIn = false;
    private boolean sessionReset = true;
    private String email = "";
    private String name = "";
    private String facebookId = "";
    private String photoUrl = "";
    private String gender = "";
    private String firstName = "";
    private String lastName = "";

    /**
     * Holds the whole Graph reply as a JSON string, including fields that are not copied into
     * their own members, and is sent as the user-other-info field.
     */
    private String userOtherInfo = "";

    /**
     * Filled from the app server's sign-in response, not from Facebook, and passed to
     * SessionManager.saveLogin in completeLogin.
     */
    private String accessToken = null;
    private String token = null;
    private String userId = null;
    /**
     * True only when the server reports isNewUser() == 1.
     */
    private boolean newUser;

    Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_facebook_login);
        // Clears any cached Facebook session first, so the login started at the end of onCreate
        // does not reuse an earlier account.
        LoginManager.getInstance().logOut();
        context = this;
        // Must exist before registerCallback below and before onActivityResult forwards results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        repository = Repository.Companion.getInstance();


        DebugLogger.from(this).log("FacebookLogin", "START LOGIN");


        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
                DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "cancel");
                // Uses the same result code 99 as onBackPressed, so the caller gets one code for
                // both kinds of user cancellation.
                setResult(99);
                cancelLogin();
            }

            @Override
            public void onError(FacebookException error) {
                DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "Facebook Login SDK failed (" + error.getMessage() + ")");
                Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
                // No result is set on this path, so the caller gets whatever result was set
                // before, or the platform default if none was.
                cancelLogin();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Handle success
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // Reads the SDK's current token instead of loginResult and accepts it only when
                // both the object and its token string are present.
                if (accessToken != null && accessToken.getToken() != null){
                    handleAccessToken(accessToken);
                }
                else {
                    Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
                    cancelLogin();
                }
            }

        });


        // Each token change the SDK reports is written back as the current token. onDestroy stops
        // this tracker.
        accessTokenTracker = new AccessTokenTracker() {

            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AccessToken.setCurrentAccessToken(currentAccessToken);
            }
        };



        AccessToken.getCurrentAccessToken();


        if (accessTokenTracker != null) {
            LoginManager.getInstance().logOut();
        }

        // start login with the requested permissions
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile, email"));
    }

    /**
     * Needs a token with a non-null token string. It saves the raw Facebook token under the
     * preference key "AccessToken", then starts the profile request at most once per activity
     * instance.
     */
    private void handleAccessToken(final AccessToken token) {

        if (token == null || token.getToken() == null) {
            DebugLogger.from(this).log("FacebookLogin", "Accesstoken null 2?;");
            return;
        }

        if (this.accessTokenTracker != null) {
            CommonUtils.putPrefString(this.context, "AccessToken", token.getToken());
        }


        if (!graphRequested) {
            // The flag is set before executeAsync, so a second call made while the request is
            // still in flight is ignored.
            graphRequested = true;


            GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(final JSONObject object, GraphResponse response) {
                    handleProfile(object);
                }
            });

            Bundle parameters = new Bundle();
            // More fields are requested than handleProfile reads; the extra ones are kept only
            // inside userOtherInfo.
            parameters.putString("fields", "id,name,email,gender, first_name,last_name, birthday, work,education,religion,relationship_status,languages");
            request.setParameters(parameters);

            request.executeAsync();
        }
    }

    /**
     * Needs at least "name" or "id" in the reply. For example, {"id":"7"} is accepted, while
     * {"email":"a@b"} or a null object shows a failure toast and cancels.
     */
    public void handleProfile(JSONObject object) {

        if (object != null) {
            // The raw JSON is stored before validation, so it is captured whenever the Graph reply
            // is non-null.
            userOtherInfo = object.toString();
        }
        if (object == null || (!object.has("name") && !object.has("id"))) {
            Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
            cancelLogin();
            return;
        }



        try {
            // Each field is copied only when present. Absent fields keep their current value,
            // which starts as an empty string.
            if (object.has("email"))
                this.email = object.getString("email");

            if (object.has("name"))
                this.name = object.getString("name");

            if (object.has("id"))
                this.facebookId = object.getString("id");

            if (object.has("gender"))
                this.gender = object.getString("gender");

            if (object.has("first_name")) {
                this.firstName = object.getString("first_name");
            }

            if (object.has("last_name")) {
                this.lastName = object.getString("last_name");
            }

        } catch (JSONException e) {
            Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
            cancelLogin();
            e.printStackTrace();
        }


        // Prefers the SDK profile's 640x640 picture URI. Without a profile, the Graph picture URL
        // is built from the id; for id 123 this gives
        // graph.facebook.com/123/picture?width=640&height=640.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null)
             photoUrl = profile.getProfilePictureUri(640, 640).toString();
        else
            photoUrl = "https://graph.facebook.com/" + this.facebookId + "/picture?width=640&height=640";

        sendLoginRequest();
    }


    //region requestSignIn

    private void sendLoginRequest() {


        // The body carries the id, first and last name, photo URL, email and raw Graph JSON
        // collected in handleProfile.
        UserSigninFacebookBody userSigninFacebookBody = new UserSigninFacebookBody();
        userSigninFacebookBody.setId(this.facebookId);
        userSigninFacebookBody.setFirstName(this.firstName);
        userSigninFacebookBody.setLastName(this.lastName);
        userSigninFacebookBody.setPhotoUrl(this.photoUrl);
        userSigninFacebookBody.setEmail(this.email);
        userSigninFacebookBody.setUserOtherInfo(this.userOtherInfo);

        Log.e("FacebookLoginV2", "userSigninFacebookBody: " + userSigninFacebookBody.toString());


        repository.postUserFacebookSignin(userSigninFacebookBody, new UserSigninCallback.OnUserFacebookSignin() {
            @Override
            public void onFailed(int code, String message) {
                Log.e("FacebookLoginV2", "postUserFacebookSignin onFailed");

                cancelLogin();
                DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "Facebook Login API failed (Access Failed)");
                Toast.makeText(context,getString(R.string.login_failed), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(UserSigninFacebookResponse response) {
                Log.e("FacebookLoginV2", "postUserFacebookSignin onSuccess");

                // Success requires both status "success" and code 2041. Any other pair goes to the
                // else branch as a failure.
                if (response.getStatus().equals("success") && response.getCode() == 2041) {

                    if (response.getCode() == 2041) {

                        accessToken = response.getAccessToken();
                        userId = response.getUserId();
                        newUser = response.isNewUser() == 1;

                        // completeLogin runs before finish, so RESULT_OK and the saved session are
                        // in place when the caller regains focus.
                        completeLogin();
                        finish();
                    }
                } else {
                    DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "Facebook Login API failed (Code: " + response.getCode() + "/ StatusCode: " + response.getStatus() + ")" );

                    // A server refusal returns result code 0 with the server's code in the "code"
                    // extra, so the caller can tell refusals apart.
                    Intent intent = new Intent();
                    intent.putExtra("code", response.getCode());
                    setResult(0, intent);
                    cancelLogin();

                    Toast.makeText(context,getString(R.string.login_failed), Toast.LENGTH_SHORT).show();


                }
            }
        });



    }




    //endregion

    /////////////////////////////////////////////////////////////////
// behaviours
/////////////////////////////////////////////////////////////////
    private void cancelLogin() {
        // Logs out of Facebook so the next attempt starts a fresh login, then closes the activity
        // with whatever result was already set.
        LoginManager.getInstance().logOut();
        this.finish();
    }

    /**
     * Marks the login done, returns RESULT_OK, stores the server session and clears the cached
     * profile fields.
     */
    public void completeLogin() {
        this.loggedIn = true;
        setResult(Activity.RESULT_OK);
        DebugLogger.from(this).log("FacebookLogin", "set login success");

        // The third argument is 1 here; the Instagram activity passes 2 for its sign-in.
        SessionManager.getInstance(this).saveLogin(this.accessToken,this.userId,1);

        this.email = null;
        this.name = null;
        this.facebookId = null;
        this.photoUrl = null;

        sessionReset = true;



        // Reapplies the saved app language to the resources after login.
        LocaleManager.from(this).updateResourcesLocale(new Locale(LocaleManager.from(this).getSavedLanguage()));


        Toast.makeText(this,getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }






    @Override
    public void onBackPressed() {
        // Same code 99 as a cancel reported by the SDK.
        setResult(99);
        super.onBackPressed();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the tracker created in onCreate, so token changes are no longer reported
        // after the activity is gone.
        accessTokenTracker.stopTracking();

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i( "FacebookLogin data", String.valueOf(data));
        // Forwards the login result to the SDK. Without this, none of the FacebookCallback methods
        // registered in onCreate would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
