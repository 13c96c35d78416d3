/*
 * Collects a six-character email verification code and sends it with the user id passed in the
 * "userid" argument. onCreateView inflates and binds the views, calls setupListeners, fetches the
 * Repository and registers for bus events. Text watchers move focus from field to field; the
 * create-account button joins the fields, checks the length, posts FlagHolder(true) and calls
 * postUserRegisterVerify. On success the token is saved in SessionManager and YourProfileFragment
 * replaces the login container; on failure FlagHolder(false) is posted and the error code is shown
 * as a toast. The return button finishes the LoginActivity.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.mobile.activity.LoginActivity;
import oona.mobile.event.EmptyTypeThree;
import oona.mobile.event.FlagHolder;
import oona.tv.event.EmptyModelB;
import oona.tv.network.Repository;
import oona.tv.network.Request;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserRegisterVerifyBody;
import oona.tv.network.response.UserRegisterVerifyResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the androidx Fragment directly, so the layout is inflated and the views are bound by
 * hand in onCreateView.
 */
public class SignInEmailVerifyFragment extends Fragment {

    private Request request;
    private Repository repository;

    /**
     * Read from the "userid" argument in setupListeners and sent as the id of the verify request.
     */
    private String userId;

    private EditText digit1EditText, digit2EditText, digit3EditText, digit4EditText, digit5EditText, digit6EditText;
    private TextView createAccountTextView;
    private TextView returnLayout;

    private View focusableView;

    private void setupListeners() {
        // The arguments Bundle must be set; the sign-in screen supplies "userid" for error 2037,
        // and a fragment created without arguments throws NullPointerException here.
        userId = getArguments().getString("userid");

        // Each of the first five watchers moves focus to the next field when characters were added
        // (count > 0); a deletion has count 0 and leaves focus where it is. Example: typing 7 in
        // field 1 gives count 1 and focus jumps to field 2.
        digit1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                if(count > 0){
                    digit2EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        digit2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                if(count > 0){
                    digit3EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        digit3EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                if(count > 0){
                    digit4EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        digit4EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                if(count > 0){
                    digit5EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        digit5EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                if(count > 0){
                    digit6EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // The last field has no next field, so its watcher does nothing and the user submits with
        // the button.
        digit6EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        createAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = getEnteredCode();
                // Spaces are removed only for this test, and more than five characters must
                // remain: "12345" gives 5 and shows the six-digit toast, "123456" passes.
                if(code.replace(" ", "").length() > 5){
                    if(validateCode(code)){
                        UserRegisterVerifyBody requestBody = new UserRegisterVerifyBody();
                        requestBody.setId(userId);
                        // The code is sent as joined from the fields, spaces included.
                        requestBody.setCode(code);

                        // Posted before the request. onFailed and a failed hand-over post the
                        // false flag.
                        EventBus.getDefault().post(new FlagHolder(true));

                        request = repository.postUserRegisterVerify(requestBody, new UserSigninCallback.OnUserRegisterVerify() {
                            @Override
                            public void onSuccess(UserRegisterVerifyResponse response) {
                                Log.e("AccoSignInEmaiVeriFrag", "MSG: " + (response != null ? response.getUserId() : null));
                                if(response != null){
                                    try{
                                        SessionManager sessionManager = SessionManager.getInstance(getContext());
                                        // Saves the session before navigation, as the sign-in
                                        // screen does.
                                        sessionManager.saveLogin(response.getAccessToken(), response.getUserId() , 0);

                                        clearUserData();

                                        // This profile fragment gets no arguments and a null tag,
                                        // unlike the one opened from the sign-in screen.
                                        YourProfileFragment yourProfileFragment = new YourProfileFragment();
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.mobile_activity_login_framelayout, yourProfileFragment, null)
                                                .addToBackStack((String) null)
                                                .commit();
                                    }
                                    catch (Exception e){
                                        Log.e("AccoSignInEmaiVeriFrag", "Error: " + e.getMessage());
                                        // Reached if saving or the transaction throws, for example
                                        // after the fragment detaches; the false flag ends the
                                        // busy state.
                                        EventBus.getDefault().post(new FlagHolder(false));
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String error) {
                                // Posted before the context check, so the busy state ends even
                                // when the fragment has detached; only the message and toast are
                                // skipped.
                                EventBus.getDefault().post(new FlagHolder(false));
                                if (getContext() == null) {
                                    return;
                                }

                                // Maps the same codes as sign-in plus 2012 and 2024, and has no
                                // special case for 2037.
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
                                    case 2012: {
                                        error = getContext().getString(R.string.error_2012);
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
                                    case 2024: {
                                        error = getContext().getString(R.string.error_2024);
                                        break;
                                    }
                                    default: {
                                        // Unmapped codes show "Error Code: N", e.g. "Error Code:
                                        // 4001".
                                        error = "Error Code: " + errorCode;
                                        break;
                                    }
                                }

                                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                Log.e("AccoSignInEmaiVeriFrag", "Network error " + error);
                            }
                        });
                    }
                }
                else{
                    // Reached when fewer than six non-space characters were entered; no request is
                    // sent and no busy flag is posted.
                    Toast.makeText(getContext(),
                            getContext().getResources().getString(R.string.please_enter_a_six_digit_code_please_retry),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from this screen finishes the whole LoginActivity instead of popping the
                // stack; the cast needs the host to be a LoginActivity.
                LoginActivity activity = (LoginActivity) getActivity();
                activity.finish();
            }
        });
    }

    /**
     * Only hides the soft keyboard of the host activity; the digit fields keep their text.
     */
    private void clearUserData() {
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Rejects a code that is empty once spaces are removed, showing a toast; anything else passes.
     */
    private boolean validateCode(String code){
        if("".equals(code.replace(" ", "")) || code == null){
            Log.d("AccSignInEmailVeriFrag", getString(R.string.empty_verification_code_text));
            Toast.makeText(getContext(), getString(R.string.empty_verification_code_text), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Joins the six fields in order; empty fields add nothing, so "1", "", "3", "4", "5", "6"
     * gives "13456", which the length check then rejects.
     */
    private String getEnteredCode(){
        String code = "";
        code += digit1EditText.getText().toString();
        code += digit2EditText.getText().toString();
        code += digit3EditText.getText().toString();
        code += digit4EditText.getText().toString();
        code += digit5EditText.getText().toString();
        code += digit6EditText.getText().toString();

        return code;
    }

    //==============================================================================================================
    // etc / override
    public SignInEmailVerifyFragment() {
        super();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters in onDestroy, so the subscription follows the fragment instance rather than
        // its view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), because the fragment manager adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.mobile_fragment_signin_email_verification, container, false);

        digit1EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no1_digit_edittext);
        digit2EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no2_digit_edittext);
        digit3EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no3_digit_edittext);
        digit4EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no4_digit_edittext);
        digit5EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no5_digit_edittext);
        digit6EditText = (EditText) view.findViewById(R.id.mobile_fragment_signin_email_verification_no6_digit_edittext);
        createAccountTextView = (TextView) view.findViewById(R.id.mobile_fragment_signin_email_verification_create_account_textview);
        returnLayout = (TextView) view.findViewById(R.id.mobile_fragment_signin_email_verification_return_layout);
        focusableView = (View) view.findViewById(R.id.mobile_fragment_signin_email_verification_focusable_view);

        // Wired after every lookup because the listeners dereference these fields and read the
        // arguments.
        setupListeners();

        repository = Repository.Companion.getInstance();

        // EventBus throws when the same subscriber registers twice; the guard lets the view be
        // created again before onDestroy() has unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(EmptyModelB e){
        clearUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(EmptyTypeThree e){
        // Moves focus to the placeholder view, taking it off the digit fields.
        focusableView.requestFocus();
    }
}
