/*
 * Builds a password-change screen. onCreateView binds the views, reads an optional "email"
 * argument, resets the three visibility flags and wires the listeners through setupListeners.
 * Typing shows or hides each field's floating title, and the eye icons switch each field between
 * masked and visible input. The confirm button runs validateForm and only then posts the current
 * and new password through the Repository singleton. validateForm first restores default colours
 * with resetFieldStyles, then stops at the first failing rule and marks that field; success toasts
 * and pops the back stack, while failure only toasts.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.oonatv.mobile.R;

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.SetFocusToViewEvent;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserChangePasswordBody;
import oona.tv.network.response.UserChangePasswordResponse;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for changing the signed-in user's password. It has three password fields with show/hide
 * toggles, checks them locally and then sends a request through the shared Repository. It
 * registers on the EventBus in onCreateView and unregisters in onDestroyView(), so keyboard and focus events
 * reach it in between.
 */
public class ChangePasswordFragment extends Fragment {

    /**
     * Set by validateForm to the new password with every space removed; the request body reads the
     * field text directly instead.
     */
    private String newPassword;

    private EditText currentPasswordEdit;
    private TextView currentPasswordTitle;
    private ImageView currentPasswordEye;

    private EditText passwordEdit;
    private ImageView passwordEye;
    private TextView passwordTitle;
    private TextView passwordHint;

    private EditText retypePasswordEdit;
    private ImageView retypePasswordEye;
    private TextView retypePasswordTitle;
    private TextView retypeHint;

    private TextView returnLayout;
    private TextView confirmButton;

    /**
     * Tracks whether each field currently shows plain text; each eye click flips one flag and
     * picks the input type and icon from its old value.
     */
    private boolean retypePasswordVisible;
    private boolean passwordVisible;
    private boolean currentPasswordVisible;

    /**
     * Filled from the "email" fragment argument in onCreateView.
     */
    private String email;

    private Repository repository;

    /**
     * Target of SetFocusToViewEvent; when it takes focus from an edit text, that field's focus
     * listener hides the keyboard.
     */
    private View focusableView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (View) inflater.inflate(R.layout.mobile_fragment_email_change_password, container, false);

        // Reset on every view creation, so a recreated view starts with every field treated as
        // masked and the first eye click reveals text.
        retypePasswordVisible = false;
        passwordVisible = false;
        currentPasswordVisible = false;

        currentPasswordEdit = (EditText) view.findViewById(R.id.mobile_fragment_email_change_password_current_password_edittext);
        currentPasswordTitle = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_current_password_title_textview);
        currentPasswordEye = (ImageView) view.findViewById(R.id.mobile_fragment_email_change_password_current_password_eye);
        passwordEdit = (EditText) view.findViewById(R.id.mobile_fragment_email_change_password_password_edittext);
        passwordEye = (ImageView) view.findViewById(R.id.mobile_fragment_email_change_password_password_eye);
        passwordTitle = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_password_title_textview);
        passwordHint = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_password_hint_textview);
        retypePasswordEdit = (EditText) view.findViewById(R.id.mobile_fragment_email_change_password_retype_password_edittext);
        retypePasswordEye = (ImageView) view.findViewById(R.id.mobile_fragment_email_change_password_retype_password_eye);
        retypePasswordTitle = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_retype_password_title_textview);
        retypeHint = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_retype_password_hint_textview);
        returnLayout = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_return_layout);
        confirmButton = (TextView) view.findViewById(R.id.mobile_fragment_email_change_password_confirm_textview);
        focusableView = (View) view.findViewById(R.id.mobile_fragment_email_change_password_focusable_view);

        // When getArguments() returns null, email keeps its previous value, which is null on first creation.
        if (getArguments() != null)
            email = getArguments().getString("email");

        // A static flag on SettingActivity, so this write is seen by every other reader of it;
        // ForgotPasswordFragment clears it the same way.
        SettingActivity.settingsFlag = false;

        // Shared Repository singleton; only the confirm button's click handler uses it.
        repository = Repository.Companion.getInstance();
        // Must run after all the findViewById calls above, because it attaches listeners to those
        // views.
        setupListeners();

        // Paired with the unregister in onDestroyView, so the @Subscribe handlers at the end only
        // run while this view exists.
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
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }



    /**
     * Attaches every listener on the screen and also hides the keyboard once when the view is set
     * up.
     */
    private void setupListeners() {
        hideKeyboard();

        currentPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the floating title while the field holds any text; INVISIBLE hides it when
                // cleared but keeps its layout space.
                if(s.toString().length() > 0)
                    currentPasswordTitle.setVisibility(View.VISIBLE);
                else
                    currentPasswordTitle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Losing focus closes the soft keyboard; the other two fields get the same rule.
        currentPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                hideKeyboard();
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() > 0)
                    passwordTitle.setVisibility(View.VISIBLE);
                else
                    passwordTitle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                hideKeyboard();
        });

        retypePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters about to be replaced, so zero means a pure
                // insertion such as typing one more letter; that restores the white text colour
                // after a red mismatch mark from validateForm.
                if(count == 0)
                    retypePasswordEdit.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() > 0) {
                    // Any non-empty retype turns the hint back to grey, undoing the red colour
                    // from a failed match.
                    retypeHint.setTextColor(getResources().getColor(R.color.grey));
                    retypePasswordTitle.setVisibility(View.VISIBLE);
                }
                else
                    retypePasswordTitle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        retypePasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                hideKeyboard();
        });

        currentPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the text is shown, masks it again and shows the eye-on icon; otherwise
                // reveals it and shows eye-off. The other two eye listeners repeat this pattern
                // for their own field and flag.
                if(currentPasswordVisible) {
                    currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    currentPasswordVisible = false;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_on)).into(currentPasswordEye);
                } else {
                    currentPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    currentPasswordVisible = true;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_off)).into(currentPasswordEye);
                }
            }
        });

        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_on)).into(passwordEye);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_off)).into(passwordEye);
                }
            }
        });

        retypePasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(retypePasswordVisible) {
                    retypePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    retypePasswordVisible = false;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_on)).into(retypePasswordEye);
                } else {
                    retypePasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    retypePasswordVisible = true;
                    Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_off)).into(retypePasswordEye);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AccSignUpPWConfFrag", "confirmButton for Your info");
                // Nothing is sent unless every local rule in validateForm passes.
                if(validateForm()) {
                    // Do server work
                    UserChangePasswordBody userChangePasswordBody = new UserChangePasswordBody();
                    // The body carries the raw field text, so spaces stripped during validation
                    // are still sent.
                    userChangePasswordBody.setCurrentPassword(currentPasswordEdit.getText().toString());
                    userChangePasswordBody.setNewPassword(passwordEdit.getText().toString());

                    repository.postUserChangePassword(userChangePasswordBody, new UserSigninCallback.OnUserChangePassword() {
                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            Log.e("AcEmailChPasswordFrag", "Error Code: " + errorCode);
                            // The reply can arrive after the fragment detached; getString would
                            // then throw, so it returns before any toast.
                            if (getContext() == null) {
                                return;
                            }

                            // Only 2102 has its own message; every other code shows the generic
                            // retry text.
                            switch (errorCode){
                                case 2102:
                                    Log.d("AccSignUpEConfirmFrag", getString(R.string.error_2102));
                                    Toast.makeText(getContext(), getString(R.string.error_2102), Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getContext(), getString(R.string.please_retry_text), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(UserChangePasswordResponse data) {
                            // On success, the same getFragmentManager().popBackStack() call as the return button runs after
                            // the toast.
                            Toast.makeText(getContext(), getString(R.string.update_success_text), Toast.LENGTH_SHORT).show();
                            // Leaves this screen only after a successful change; failures keep the
                            // user on the form.
                            getFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Checks rules in a fixed order and returns false at the first failure, after a toast: empty
     * current, empty new, empty retype, new shorter than 8, then retype mismatch. Spaces are
     * stripped before the empty and length checks, so "abcd efg" counts as 7 characters and fails
     * the length rule.
     */
    private boolean validateForm() {
        // Runs first so red colours and the mismatch hint from an earlier attempt are cleared
        // before this pass marks anything.
        resetFieldStyles();

        String currentPassword = currentPasswordEdit.getText().toString().replace(" ", "");
        String retypePassword = retypePasswordEdit.getText().toString().replace(" ", "");
        newPassword = passwordEdit.getText().toString().replace(" ", "");

        // A field of only spaces strips to "" and is treated as empty.
        if("".equals(currentPassword) || currentPassword == null) {
            Log.d("AccSignUpEConfirmFrag", getString(R.string.cuurent_password_is_empty));
            Toast.makeText(getContext(), getString(R.string.cuurent_password_is_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("".equals(newPassword) || newPassword == null) {
            passwordHint.setText(getResources().getString(R.string.empty_password_text));
            passwordHint.setTextColor(getResources().getColor(R.color.light_red_oona));
            Log.d("AccSignUpEConfirmFrag", getString(R.string.empty_password_text));
            Toast.makeText(getContext(), getString(R.string.empty_password_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("".equals(retypePassword) || retypePassword == null) {
            retypeHint.setText(R.string.empty_retype_password_text);
            Log.d("AccSignUpEConfirmFrag", getString(R.string.empty_retype_password_text));
            Toast.makeText(getContext(), getString(R.string.empty_retype_password_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length is measured after space removal: "pass word1" becomes "password1", 9 characters,
        // and passes.
        if (newPassword.length() < 8) {
            passwordEdit.setTextColor(getResources().getColor(R.color.light_red_oona));
            passwordHint.setText(getResources().getString(R.string.password_length_error_text));
            passwordHint.setTextColor(getResources().getColor(R.color.light_red_oona));
            Log.d("AccSignUpEConfirmFrag", getString(R.string.password_length_error_text));
            Toast.makeText(getContext(), getString(R.string.password_length_error_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The retype is compared with the new password exactly as typed, spaces included.
        if (!retypePasswordEdit.getText().toString().equals(passwordEdit.getText().toString())) {
            retypePasswordEdit.setTextColor(getResources().getColor(R.color.light_red_oona));
            retypeHint.setText(getResources().getString(R.string.you_typed_a_different_password_text));
            retypeHint.setTextColor(getResources().getColor(R.color.light_red_oona));
            Log.d("AccSignUpEConfirmFrag", getString(R.string.you_typed_a_different_password_text));
            Toast.makeText(getContext(), getString(R.string.you_typed_a_different_password_text), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Reached only when all five checks pass.
            return true;
        }
    }

    /**
     * Delegates to CommonUtils with the fragment's context; called at setup, on field focus loss
     * and on CloseKeyboardEvent.
     */
    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext());
    }

    /**
     * Restores default colours of the new and retype fields and their hints, and the default
     * retype hint text; the password hint's text is left as the last check set it.
     */
    private void resetFieldStyles() {
        passwordEdit.setTextColor(getResources().getColor(R.color.white));
        passwordHint.setTextColor(getResources().getColor(R.color.grey));
        retypeHint.setTextColor(getResources().getColor(R.color.grey));
        retypePasswordEdit.setTextColor(getResources().getColor(R.color.white));
        retypeHint.setText(getResources().getString(R.string.in_case_you_typed_the_wrong_one_text));
    }

    /**
     * Delivered on the main thread because it touches the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent event) {
        hideKeyboard();
    }

    /**
     * Delivered on the main thread because requestFocus must run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(SetFocusToViewEvent event) {
        focusableView.requestFocus();
    }

}
