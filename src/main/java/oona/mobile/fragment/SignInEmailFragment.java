/*
 * Runs the email sign-in screen. initViews binds the layout widgets, wires the listeners, fetches
 * the shared Repository and registers for bus events. A login tap, or Enter/Search in the password
 * field, validates the two fields, posts FlagHolder(true) on EventBus and sends email and password
 * through the repository. onSuccess saves the token and user id in SessionManager and replaces the
 * login container with YourProfileFragment. onFailed posts FlagHolder(false) and turns the error
 * code into a toast, except code 2037, which stores the user id and opens
 * SignInEmailVerifyFragment; two bus subscribers hide the keyboard or move focus on request.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.oonatv.mobile.R;

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.EmptyTypeThree;
import oona.mobile.event.FlagHolder;
import oona.tv.base.BaseActivity;
import oona.tv.base.UserProfileFragment;
import oona.tv.event.EmptyModelB;
import oona.tv.event.EmptyModelE;
import oona.tv.network.Repository;
import oona.tv.network.Request;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSigninEmailBody;
import oona.tv.network.response.UserSigninEmailResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Layout and view lookup come from UserProfileFragment through getLayoutResId and findView; every
 * view field below stays null until initViews has run.
 */
public class SignInEmailFragment extends UserProfileFragment {

    private Request request;
    private Repository repository;

    private TextView returnLayout, loginTextView, forgotPasswordTextView;
    private EditText emailEditText, passwordEditText;
    private ImageView passwordEye;
    private View focusableView;
    /**
     * True while the password field shows plain text; setupListeners resets it to false and the
     * eye icon flips it, so it must stay in step with the field's input type.
     */
    private boolean passwordVisible;

    /**
     * Checks in order and stops at the first problem, showing a toast for it: email blank once
     * spaces are removed, email without '@', then empty password. Example: "a b" passes the blank
     * test and fails the '@' test; "a@b" with password " " passes, since only the email has spaces
     * stripped. Any exception is logged and counts as invalid.
     */
    private boolean validateInput(String email, String password){
        try{
            if("".equals(email.replace(" ", "")) || email == null){
                Log.d("AccSignInEmailFrag", getString(R.string.empty_email_text));
                showToast(getString(R.string.empty_email_text));
                return false;
            }
            else {
                if(!email.contains("@")){
                    Log.d("AccSignInEmailFrag", getString(R.string.wrong_email_format_text));
                    showToast(getString(R.string.wrong_email_format_text));
                    return false;
                }
            }
            if("".equals(password) || password == null){
                Log.d("AccSignInEmailFrag", getString(R.string.empty_password_text));
                showToast(getString(R.string.empty_password_text));
                return false;
            }
        }
        catch (Exception e){
            Log.e("AccSignInEmailFrag", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard, resets the eye state and attaches a listener to each of the five
     * interactive views; it dereferences the view fields, so it must run after they are bound in
     * initViews.
     */
    private void setupListeners() {
        clearUserData();
        passwordVisible = false;

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, returning to whichever screen added this one.
                getFragmentManager().popBackStack();
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();

                // Swaps ForgotPasswordFragment into the shared login container and records the
                // step on the back stack, so back returns to this screen.
                getFragmentManager().beginTransaction()
                        .replace(R.id.mobile_activity_login_framelayout, forgotPasswordFragment, "forgotPasswordFragment")
                        .addToBackStack((String) null)
                        .commit();
            }
        });

        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden mode combines TYPE_CLASS_TEXT with the password variation so the field
                // masks its characters; the icon then shows eye-on, and the else branch switches
                // to visible text with eye-off.
                if(passwordVisible){
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;

                    Glide.with(getContext())
                            .load(getResources().getDrawable(R.drawable.ic_login_eye_on))
                            .into(passwordEye);
                }
                else{
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;

                    Glide.with(getContext())
                            .load(getResources().getDrawable(R.drawable.ic_login_eye_off))
                            .into(passwordEye);
                }
            }
        });

        passwordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press does not fire twice (down and up);
                // returning true consumes the key, and other keys fall through to the default
                // handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER){
                        ((BaseActivity) getActivity()).hideKeyboard();
                        // Reuses the login button's listener, so keyboard submit and tap share
                        // validation and the request.
                        loginTextView.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                if(validateInput(email, password)){
                    UserSigninEmailBody requestBody = new UserSigninEmailBody();
                    requestBody.setEmail(email);
                    requestBody.setPassword(password);

                    // Raised before the network call; onFailed and a failed hand-over in onSuccess
                    // post the matching false flag.
                    EventBus.getDefault().post(new FlagHolder(true));

                    request = repository.postUserEmailSignin(requestBody, new UserSigninCallback.OnUserEmailSignin() {
                        @Override
                        public void onSuccess(UserSigninEmailResponse response) {
                            Log.e("AccountSignInEmailFrag", "MSG: " + (response != null ? response.getUserId() : null));
                            if(response != null){
                                try{
                                    SessionManager sessionManager = SessionManager.getInstance(getContext());
                                    // Stores the access token and user id before switching
                                    // screens, so the profile screen opens with the session
                                    // already saved.
                                    sessionManager.saveLogin(response.getAccessToken(), response.getUserId() , 0);

                                    clearUserData();

                                    // The user id reaches the profile screen under the "userid"
                                    // key of its arguments Bundle.
                                    YourProfileFragment yourProfileFragment = new YourProfileFragment();
                                    Bundle args = new Bundle();
                                    args.putString("userid", response.getUserId());
                                    yourProfileFragment.setArguments(args);

                                    getFragmentManager().beginTransaction()
                                            .replace(R.id.mobile_activity_login_framelayout, yourProfileFragment, "signInYourProfileFragment")
                                            .addToBackStack((String) null)
                                            .commit();
                                }
                                catch (Exception e){
                                    Log.e("AccountSignInEmailFrag", "Error: " + e.getMessage());
                                    // Reached if saving or the transaction throws, for example
                                    // once the fragment has detached and getContext or
                                    // getFragmentManager returns null; the false flag ends the
                                    // busy state raised before the request.
                                    EventBus.getDefault().post(new FlagHolder(false));
                                }
                            }
                        }

                        @Override
                        public void onFailed(UserSigninEmailResponse response, int errorCode, String error) {
                            try{
                                // Posted first, so the busy state ends whichever branch follows,
                                // including 2037.
                                EventBus.getDefault().post(new FlagHolder(false));

                                // Known codes become localized strings; any other code becomes
                                // "Error Code: N", so 4001 gives "Error Code: 4001". An empty
                                // string, set only by 2037, means no toast.
                                switch (errorCode) {
                                    case 1002: {
                                        error = getContext().getString(R.string.error_1002);
                                        break;
                                    }
                                    case 1003: {
                                        error = getContext().getString(R.string.error_1003);
                                        break;
                                    }
                                    case 1004: {
                                        error = getContext().getString(R.string.error_1004);
                                        break;
                                    }
                                    case 1005: {
                                        error = getContext().getString(R.string.error_1005);
                                        break;
                                    }
                                    case 2032: {
                                        error = getContext().getString(R.string.error_2032);
                                        break;
                                    }
                                    case 2034: {
                                        error = getContext().getString(R.string.error_2034);
                                        break;
                                    }
                                    case 2035: {
                                        error = getContext().getString(R.string.error_2035);
                                        break;
                                    }
                                    case 2037: {
                                        // no message here, continue with the email verification screen
                                        error = "";

                                        // The user id comes from the failure response; it is
                                        // stored under the "userId" preference, EmptyModelE is
                                        // posted on the bus, and the verify screen receives the
                                        // same id as its "userid" argument.
                                        CommonUtils.putPrefString(getContext(), "userId", response.getUserId());
                                        clearUserData();

                                        EventBus.getDefault().post(new EmptyModelE());

                                        SignInEmailVerifyFragment verifyFragment = new SignInEmailVerifyFragment();
                                        Bundle args = new Bundle();
                                        args.putString("userid", response.getUserId());
                                        verifyFragment.setArguments(args);

                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.mobile_activity_login_framelayout, verifyFragment, "emailSignInEmailVerifyFragment")
                                                .addToBackStack((String) null)
                                                .commit();
                                        break;
                                    }
                                    default: {
                                        error = "Error Code: " + errorCode;
                                        break;
                                    }
                                }

                                if(!"".equals(error)){
                                    showToast(error);
                                }
                            }
                            catch (Exception e){
                                Log.e("AccountSignInEmailFrag", "Error: " + e.getMessage());

                                EventBus.getDefault().post(new FlagHolder(false));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only hides the soft keyboard of the host activity; the field contents are left as typed.
     */
    private void clearUserData() {
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Wraps Toast so a failure, such as a missing context after the fragment detaches, is logged
     * instead of thrown.
     */
    private void showToast(String msg) {
        try{
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Log.e("AccSignInEmailFrag", e.getMessage());
        }
    }


    //==============================================================================================================
    // etc / override
    public SignInEmailFragment() {
        super();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters in onDestroy, so the subscription lasts as long as the fragment instance;
        // the guard in initViews stops a second register when views are rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        returnLayout = (TextView) findView(R.id.mobile_fragment_signin_email_return_layout);
        emailEditText = (EditText) findView(R.id.mobile_fragment_signin_email_email_edittext);
        passwordEditText = (EditText) findView(R.id.mobile_fragment_signin_email_password_edittext);
        loginTextView = (TextView) findView(R.id.mobile_fragment_signin_email_login_textview);
        passwordEye = (ImageView) findView(R.id.mobile_fragment_signin_email_password_eye);
        forgotPasswordTextView = (TextView) findView(R.id.mobile_fragment_signin_email_forgot_password_textview);
        focusableView = findView(R.id.mobile_fragment_signin_email_focusable_view);

        // Runs after every view is bound, since the listeners dereference those fields; the
        // repository is fetched afterwards, which still works because it is only read when a click
        // arrives.
        setupListeners();

        repository = Repository.Companion.getInstance();

        // Clears the static settings flag on SettingActivity each time this screen builds its
        // views.
        SettingActivity.settingsFlag = false;

        // EventBus throws when a subscriber registers twice; the check allows initViews to run
        // again for the same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_signin_email;
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted EmptyModelB, as hiding the
     * keyboard needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(EmptyModelB e){
        clearUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(EmptyTypeThree e){
        // Moves focus to the placeholder view, taking it off the text fields.
        focusableView.requestFocus();
    }
}
