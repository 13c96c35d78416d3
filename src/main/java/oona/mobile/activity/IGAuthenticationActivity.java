/*
 * Signs in with Instagram through a WebView OAuth page and then the app server. initWebView builds
 * the authorize URL, whose redirect points at the app's API domain with the stored uuid, and loads
 * it. When a page under the API URL finishes, injected script passes the page markup to
 * JsHtmlBridge.showHTML, which cuts out the text inside the div and hands it to handleAuthResponse
 * as JSON. A "result.user" object there becomes a sign-in body posted to the repository, and code
 * 2051 stores profile preferences, saves the session and shows SignInCompleteFragment. Most
 * failures go through showAuthFailure, which clears cookies, shows a message and sets result 0
 * with the code.
 */
package oona.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oonatv.mobile.R;

import java.net.URLEncoder;

import oona.mobile.fragment.SignInCompleteFragment;
import oona.tv.base.BaseActivity;
import oona.tv.model.signin.SignInModel;
import oona.tv.network.APIDomain;
import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSigninInstagramBody;
import oona.tv.network.response.UserSigninInstagramResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IGAuthenticationActivity extends BaseActivity {
    /**
     * Sent as client_id in the authorize URL.
     */
    private final String clientId = "YOUR_INSTAGRAM_CLIENT_ID";
    private String redirectUri = "";
    /**
     * buildAuthorizeUrl appends the query to this field, so it must run only once per instance or
     * the query is added twice.
     */
    private String authorizeUrl = "https://api.instagram.com/oauth/authorize/";

    /**
     * Codes handed to showAuthFailure: 0 gives the generic login_failed message and 1 gives
     * instagram_auth_failed.
     */
    private final int defaultCode = 0;
    private final int fallbackCode = 1;

    private boolean inProgress = false;

    public Repository repository;

    private WebView webView;
    private ProgressBar loadingBar;

    private String username;
    private String fullName;
    private String lastName;
    private String firstName;
    private String instagramId;
    private String profilePictureUrl;
    private String accessToken;
    private String token;
    /**
     * Kept as an int and turned into a string for SessionManager.saveLogin.
     */
    private int userId;
    private int newUser;

    private final int requestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_ig_authenticate);
        repository = Repository.Companion.getInstance();

        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Result code 99, the same one the Facebook login returns on back press.
        setResult(99);
        super.onBackPressed();
    }

    private class JsHtmlBridge {
        private Context context;

        public JsHtmlBridge(Context context) {
            this.context = context;
        }

        /**
         * 供 javascript 调用的方法
         */
        @JavascriptInterface
        public void showHTML(String html) {
            // For markup like <body><div x>{"result":…}</div></body>, the first search finds
            // "<div", the second finds the ">" closing that tag, and the last "</div>" ends the
            // cut, leaving only the JSON text.
            int indexStart = html.indexOf("<div");
            indexStart = html.indexOf(">", indexStart);
            int indexEnd = html.lastIndexOf("</div>");
            String msg = html.substring(indexStart+1, indexEnd);
            handleAuthResponse(msg);
        }
    }

    private void initWebView() {
        this.loadingBar = findViewById(R.id.loadingBar);
        // Must run before loadUrl below because it completes authorizeUrl.
        buildAuthorizeUrl();
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name must match window.HtmlViewer in the script injected in onPageFinished.
        webView.addJavascriptInterface(new JsHtmlBridge(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingBar.setVisibility(View.GONE);
                // Only redirect pages on the app's API domain are scraped; Instagram's own login
                // pages are left alone.
                if (url.startsWith(APIDomain.INSTANCE.getAPI_URL())) {
                    // Passes the inner markup of the html element, meaning head and body, as a
                    // string to showHTML.
                    webView.loadUrl("javascript:window.HtmlViewer.showHTML(" + "document.getElementsByTagName('html')[0].innerHTML" + ");");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingBar.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(authorizeUrl);
    }

    private void buildAuthorizeUrl() {
        redirectUri = APIDomain.INSTANCE.getAPI_URL();
        redirectUri += "instagram/authorization/";
        // The uuid comes from preferences and defaults to an empty string when none is stored.
        redirectUri += "?uuid=" + CommonUtils.getPrefString(this, "uuid","");
        // The redirect URI is URL-encoded because it carries its own "?uuid=" query, which would
        // otherwise mix with the authorize URL's parameters.
        authorizeUrl += "?client_id=" + clientId + "&redirect_uri=" + URLEncoder.encode(redirectUri) + "&response_type=code";
    }

    private void handleAuthResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the presence of "result" decides success. A body without it goes to case 0 and
            // the fallback message.
            boolean success = jsonObject.has("result");
            switch(success ? 1: 0) {
                case 1: {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (result.has("user")) {
                        JSONObject user = result.getJSONObject("user");
                        username = user.getString("username");
                        fullName = user.getString("full_name");
                        // The last whitespace-separated word becomes the last name. "Ana Maria
                        // Cruz" gives first "Ana Maria" and last "Cruz", while a single word such
                        // as "Cher" gives first "Cher" and an empty last name.
                        String[] splitFullName = fullName.split("\\s+");
                        if (splitFullName.length > 1) {
                            lastName = splitFullName[splitFullName.length - 1];
                            firstName = fullName.replace(lastName, "").trim();
                        } else  {
                            firstName = fullName;
                            lastName = "";
                        }
                        profilePictureUrl = user.getString("profile_picture");
                        instagramId = user.getString("id");

                        UserSigninInstagramBody userSigninInstagramBody = new UserSigninInstagramBody();
                        userSigninInstagramBody.setId(instagramId);
                        userSigninInstagramBody.setUsername(username);
                        userSigninInstagramBody.setFirstName(firstName);
                        userSigninInstagramBody.setLastName(lastName);
                        userSigninInstagramBody.setPhotoUrl(profilePictureUrl);
                        // No email is taken from the Instagram reply, so an empty string is sent.
                        userSigninInstagramBody.setEmail("");
                        repository.postUserInstagramSignin(userSigninInstagramBody, new UserSigninCallback.OnUserInstagramSignin() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (code != defaultCode)
                                    showAuthFailure(code);
                                else
                                    showAuthFailure(defaultCode);
                            }

                            @Override
                            public void onSuccess(UserSigninInstagramResponse response) {
                                Log.e("SettingDemoAct", "MSG: " + (response != null ? response.getCode() : null));
                                inProgress = true;

                                if(response != null){
                                    try {
                                        // The status is compared case-insensitively, and only code
                                        // 2051 counts as a completed sign-in.
                                        if(response.getStatus().toLowerCase().equals("success")){

                                            if(response.getCode() == 2051){
                                                //계정 생성 or 업데이트 성공
                                                inProgress = false;

                                                //저장
                                                userId = response.getUserId();
                                                accessToken = response.getAccessToken();
                                                token = response.getAccessToken();
                                                newUser = response.isNewUser();

                                                // The profile preferences are written before the
                                                // session is saved and the fragment is shown.
                                                completeSignIn();

                                                // Sign-in method 2 marks this session as Instagram;
                                                // the Facebook login passes 1.
                                                SessionManager.getInstance(IGAuthenticationActivity.this).saveLogin(accessToken,String.valueOf(userId),2);


                                                SignInCompleteFragment signInCompleteFragment = new SignInCompleteFragment();

                                                // The fragment replaces the whole content view and
                                                // goes on the back stack, so the activity stays open
                                                // beneath it.
                                                getSupportFragmentManager().beginTransaction()
                                                        .replace(android.R.id.content,signInCompleteFragment,"accountSignInCompleteFragment")
                                                        .addToBackStack((String)null)
                                                        .commit();
                                            } else {
                                                // A success status with any other code shows the
                                                // mapped message and closes the activity.
                                                showAuthFailure(response.getCode());
                                                finish();
                                            }
                                        }
                                    }catch (Exception ex){
                                        Log.e("LoginActivity", "Error: " + ex.getMessage());
                                        showAuthFailure(defaultCode);
                                        finish();
                                    }
                                }

                            }
                        });
                        // Returns here so the activity stays open while the request runs; the
                        // finish() after the switch is reached only on the failure branches.
                        return;
                    } else {
                        showAuthFailure(IGAuthenticationActivity.this.fallbackCode);
                        break;
                    }
                }
                case 0: {
                    showAuthFailure(IGAuthenticationActivity.this.fallbackCode);
                    break;
                }
                default: {
                    showAuthFailure(IGAuthenticationActivity.this.fallbackCode);
                    break;
                }
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showAuthFailure(IGAuthenticationActivity.this.fallbackCode);
            finish();
        }
    }

    public void showAuthFailure(int code) {
        // Clears WebView cookies, so the next attempt does not reuse the Instagram web session.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        int message;
        // Maps codes to messages. For example, 2035 shows user_is_not_registered and 2034 shows
        // user_auth_failed, while 0 or any unlisted code falls to login_failed.
        switch (code) {
            case fallbackCode: {
                message = R.string.instagram_auth_failed;
                break;
            }
            case 2035: {
                message = R.string.user_is_not_registered;
                break;
            }
            case 2034: {
                message = R.string.user_auth_failed;
                break;
            }
            default: {
                message = R.string.login_failed;
                break;
            }
        }
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // Result 0 with the code in the "code" extra, the same shape the Facebook login returns on
        // a server refusal.
        this.setResult(0, intent);
    }

    public void completeSignIn() {
        new SignInModel();
        // What SignInCompleteFragment shows, stored as the Google sign-in in LoginActivity stores it.
        CommonUtils.putPrefString(this, "firstName", firstName);
        // The last name is empty for single-word Instagram names, as set in handleAuthResponse.
        CommonUtils.putPrefString(this, "lastName", lastName);
        CommonUtils.putPrefString(this, "avatarUrl", profilePictureUrl);
        CommonUtils.putPrefString(this, "email", "");
        CommonUtils.putPrefString(this, "signin_method", "instagram");
    }
}
