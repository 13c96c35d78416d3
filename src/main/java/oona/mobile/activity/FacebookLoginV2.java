package oona.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.e_2;
import com.facebook.f_2;
import com.facebook.h_2;
import com.facebook.j;
import com.facebook.login.m;
import com.facebook.login.o;
import com.facebook.q;
import com.facebook.t;
import com.facebook.x;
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
    private f_2 callbackManager;//Facebook callback handler
    private e_2 accessTokenTracker;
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

    private String userOtherInfo = "";

    private String accessToken = null;
    private String token = null;
    private String userId = null;
    private boolean newUser;

    Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_facebook_login);
        m.a().b();
        context = this;
        callbackManager = f_2.a_2.a();
        repository = Repository.Companion.getInstance();


        DebugLogger.from(this).log("FacebookLogin", "START LOGIN");


        // Callback registration
        m.a().a(callbackManager, new h_2<o>() {

            @Override
            public void a() {
                DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "cancel");
                setResult(99);
                cancelLogin();
            }

            @Override
            public void a(j error) {
                DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "Facebook Login SDK failed (" + error.getMessage() + ")");
                Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
                cancelLogin();
            }

            @Override
            public void a(o loginResult) {
                // Handle success
                com.facebook.a_2 accessToken = com.facebook.a_2.a();
                if (accessToken != null && accessToken.d() != null){
                    handleAccessToken(accessToken);
                }
                else {
                    Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
                    cancelLogin();
                }
            }

        });


        accessTokenTracker = new e_2() {

            @Override
            protected void a(com.facebook.a_2 oldAccessToken, com.facebook.a_2 currentAccessToken) {
                com.facebook.a_2.a(currentAccessToken);
            }
        };



        com.facebook.a_2.a();


        if (accessTokenTracker != null) {
            m.a().b();
        }

        // start login with the requested permissions
        m.a().a(this, Arrays.asList("public_profile, email"));
    }

    private void handleAccessToken(final com.facebook.a_2 token) {

        if (token == null || token.d() == null) {
            DebugLogger.from(this).log("FacebookLogin", "Accesstoken null 2?;");
            return;
        }

        if (this.accessTokenTracker != null) {
            CommonUtils.putPrefString(this.context, "AccessToken", token.d());
        }


        if (!graphRequested) {
            graphRequested = true;


            q request = q.a(token, new q.c_2() {
                @Override
                public void a(final JSONObject object, t response) {
                    handleProfile(object);
                }
            });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender, first_name,last_name, birthday, work,education,religion,relationship_status,languages");
            request.a(parameters);

            request.j();
        }
    }

    public void handleProfile(JSONObject object) {

        if (object != null) {
            userOtherInfo = object.toString();
        }
        if (object == null || (!object.has("name") && !object.has("id"))) {
            Toast.makeText(context, getString(R.string.failed_to_connect_with_facebook), Toast.LENGTH_SHORT).show();
            cancelLogin();
            return;
        }



        try {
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


        x profile = x.a();
        if (profile != null)
             photoUrl = profile.a(640, 640).toString();
        else
            photoUrl = "https://graph.facebook.com/" + this.facebookId + "/picture?width=640&height=640";

        sendLoginRequest();
    }


    //region requestSignIn

    private void sendLoginRequest() {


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

                if (response.getStatus().equals("success")) {

                    if (response.getCode() == 2041) {

                        accessToken = response.getAccessToken();
                        userId = response.getUserId();
                        newUser = response.isNewUser() == 1;

                        completeLogin();
                        finish();
                    }
                } else {
                    DebugLogger.from(FacebookLoginV2.this).log("FacebookLogin", "Facebook Login API failed (Code: " + response.getCode() + "/ StatusCode: " + response.getStatus() + ")" );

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
        m.a().b();
        this.finish();
    }

    public void completeLogin() {
        this.loggedIn = true;
        setResult(Activity.RESULT_OK);
        DebugLogger.from(this).log("FacebookLogin", "set login success");

        SessionManager.getInstance(this).saveLogin(this.accessToken,this.userId,1);

        this.email = null;
        this.name = null;
        this.facebookId = null;
        this.photoUrl = null;

        sessionReset = true;



        LocaleManager.from(this).updateResourcesLocale(new Locale(LocaleManager.from(this).getSavedLanguage()));


        Toast.makeText(this,getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }






    @Override
    public void onBackPressed() {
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
        accessTokenTracker.b();

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i( "FacebookLogin data", String.valueOf(data));
        callbackManager.a(requestCode, resultCode, data);
    }
}
