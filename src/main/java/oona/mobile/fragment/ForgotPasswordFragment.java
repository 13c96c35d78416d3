/*
 * Runs a password-reset screen. The login button reads the typed email, validateEmail checks it
 * locally, and only then a UserForgetPasswordBody is posted through the Repository singleton.
 * Known server error codes map to localized toast messages, with a fallback that shows the raw
 * code, while success hides the keyboard and tells the user to check their mail. The return button
 * pops the back stack, and two EventBus handlers hide the keyboard or move focus to a spare view.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.SetFocusToViewEvent;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.network.Repository;
import oona.tv.network.Request;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserForgetPasswordBody;
import oona.tv.network.response.UserForgetPasswordResponse;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that takes an email address and requests a password-reset mail through the Repository. It
 * registers on the EventBus in onCreateView and unregisters in onDestroy().
 */
public class ForgotPasswordFragment extends Fragment {

    private EditText emailEdit;
    private TextView returnLayout;
    private TextView loginButton;

    /**
     * Holds the Request returned by the latest postUserForgetPassword call; each click replaces
     * it.
     */
    private Request request;
    private Repository repository;

    private View focusableView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (View) inflater.inflate(R.layout.mobile_fragment_forgot_password, container, false);

        emailEdit = (EditText) view.findViewById(R.id.mobile_fragment_forgot_password_email_edittext);
        returnLayout = (TextView) view.findViewById(R.id.mobile_fragment_forgot_password_return_layout);
        loginButton = (TextView) view.findViewById(R.id.mobile_fragment_forgot_password_login_textview);
        focusableView = (View) view.findViewById(R.id.mobile_fragment_forgot_password_focusable_view);

        // Runs before the repository is fetched, which works because the listeners read repository
        // only when clicked.
        setupListeners();

        repository = Repository.Companion.getInstance();

        // Clears the static SettingActivity flag, as ChangePasswordFragment also does on view
        // creation.
        SettingActivity.settingsFlag = false;

        EventBus.getDefault().register(this);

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

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void setupListeners() {
        hideKeyboard();

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed: validateEmail ignores spaces only for its emptiness check, so
                // leading or trailing spaces stay in the request.
                String email = emailEdit.getText().toString();

                if(!validateEmail(email))
                    return;

                UserForgetPasswordBody userForgetPasswordBody = new UserForgetPasswordBody();
                userForgetPasswordBody.setEmail(email);

                request = repository.postUserForgetPassword(userForgetPasswordBody, new UserSigninCallback.OnUserForgetPassword() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Returns early when detached, since the getContext() calls below would
                        // otherwise dereference null.
                        if (getContext() == null)
                            return;
                        String toastMsg = "";
                        switch (errorCode) {
                            case 1002:
                                toastMsg = getContext().getString(R.string.error_1002);
                                break;
                            case 1003:
                                toastMsg = getContext().getString(R.string.error_1003);
                                break;
                            case 1004:
                                toastMsg = getContext().getString(R.string.error_1004);
                                break;
                            case 1005:
                                toastMsg = getContext().getString(R.string.error_1005);
                                break;
                            case 2012:
                                toastMsg = getContext().getString(R.string.error_2012);
                                break;
                            case 2024:
                                toastMsg = getContext().getString(R.string.error_2024);
                                break;
                            case 2032:
                                toastMsg = getContext().getString(R.string.error_2032);
                                break;
                            case 2034:
                                toastMsg = getContext().getString(R.string.error_2034);
                                break;
                            case 2035:
                                toastMsg = getContext().getString(R.string.error_2035);
                                break;
                            default: // Unknown Error Code
                                // Unknown codes still toast, for example 4001 shows "Error Code:
                                // 4001".
                                toastMsg = "Error Code: " + String.valueOf(errorCode);
                                break;
                        }

                        if (!"".equals(toastMsg)) {
                            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(UserForgetPasswordResponse data) {
                        Log.e("AccForgetPasswordFrag", "MSG: " + data);

                        // A null response shows nothing to the user.
                        if (data != null) {
                            // Once the fragment is detached getContext() is null; the
                            // NullPointerException that follows lands in the catch and is only
                            // logged.
                            try {
                                hideKeyboard();
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.please_check_your_email_to_update_password), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e("AccForgetPasswordFrag", "Error: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Rejects a blank or spaces-only address, then anything without "@"; "a@" passes, since only
     * the presence of "@" is checked.
     */
    private boolean validateEmail(String email) {

        if("".equals(email.replace(" ", "")) || email == null) {
            Log.d("AccSignInEmailFrag", getString(R.string.empty_email_text));
            Toast.makeText(getContext(), getString(R.string.empty_email_text), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!email.contains("@")) {
            Log.d("AccSignInEmailFrag", getString(R.string.wrong_email_format_text));
            Toast.makeText(getContext(), getString(R.string.wrong_email_format_text), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void hideKeyboard() {
        // Passes the hosting activity here, where ChangePasswordFragment passes getContext().
        CommonUtils.hideKeyboard(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent event) {
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(SetFocusToViewEvent event) {
        focusableView.requestFocus();
    }
}
