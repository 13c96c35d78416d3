/*
 * Second sign-up step: collects a password twice, lets each field switch between hidden and shown
 * text, and moves on once the checks pass. It then replaces itself with SignUpYourInfoFragment,
 * passing the email it received and the password in a Bundle. onCreateView binds the widgets,
 * clears both visibility flags, reads "email" from its arguments, installs the listeners through
 * setUpListeners and registers with EventBus. onDestroyView unregisters. validatePasswordInputs
 * repaints hints, toasts the first failing rule and gates the Confirm handler.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.SetFocusToViewEvent;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignUpPasswordConfirmationFragment extends Fragment {

    private EditText passwordEditText, retypePasswordEditText;
    private TextView retypePasswordTitleTextView, passwordTitleTextView;
    private TextView retypePasswordHintTextView, passwordHintTextView;
    private ImageView retypePasswordEyeImageView, passwordEyeImageView;
    private TextView confirmTextView;
    private TextView returnLayout;
    private View focusableView;
    /**
     * Each flag records whether its field currently shows its text. false means the next eye tap
     * will show it, and each tap flips the flag.
     */
    private boolean passwordVisible, retypePasswordVisible;
    /**
     * email comes only from the arguments. password holds the space-stripped text from the last
     * validatePasswordInputs call.
     */
    private String email, password;

    public SignUpPasswordConfirmationFragment() {
    }

    /**
     * Must run after onCreateView has bound every widget, because each listener uses the fields
     * directly. It closes any open keyboard first.
     */
    private void setUpListeners() {
        hideKeyboard();

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The title is shown while the field holds at least one character and is
                // INVISIBLE, keeping its layout space, when the field is empty.
                if (charSequence.toString().length() > 0)
                    passwordTitleTextView.setVisibility(View.VISIBLE);
                else
                    passwordTitleTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Any loss of focus on this field closes the soft keyboard, including focus moving
                // to the retype field or to focusableView.
                if(hasFocus == false)
                    hideKeyboard();
            }
        });

        retypePasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // A zero replaced-character count means plain insertion, so typing clears red text
                // left by a failed match check.
                if (count == 0)
                    retypePasswordEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text turns the retype hint grey again. Unlike the email step, emptying this
                // field does not touch its text colour.
                if (charSequence.toString().length() > 0) {
                    retypePasswordTitleTextView.setVisibility(View.VISIBLE);
                    retypePasswordHintTextView.setTextColor(getResources().getColor(R.color.grey));
                } else
                    retypePasswordTitleTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        retypePasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus == false)
                    hideKeyboard();
            }
        });

        // Input type 129 hides the password text, 144 shows it
        passwordEyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips between the two input types and swaps the icon. From hidden it
                // sets 144 with the eye-off icon, and from shown it sets 129 with the eye-on icon.
                // Glide loads the drawable into the ImageView.
                if(passwordVisible) {
                    passwordEditText.setInputType(129);
                    passwordVisible = false;
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_on)).into(passwordEyeImageView);
                }
                else {
                    passwordEditText.setInputType(144);
                    passwordVisible = true;
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_off)).into(passwordEyeImageView);
                }

            }
        });

        retypePasswordEyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same toggle for the retype field with its own flag, so the two fields switch
                // independently.
                if(retypePasswordVisible) {
                    retypePasswordEditText.setInputType(129);
                    retypePasswordVisible = false;
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_on)).into(retypePasswordEyeImageView);
                }
                else {
                    retypePasswordEditText.setInputType(144);
                    retypePasswordVisible = true;
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_eye_off)).into(retypePasswordEyeImageView);
                }
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AccSignUpPWConfFrag", "nextButton for Your info");

                // On false, validatePasswordInputs has already repainted the fields and shown a
                // toast, so nothing further happens.
                if (validatePasswordInputs()) {
                    Bundle bundle = new Bundle();
                    // email is whatever arrived under "email". It is null when getArguments() was null and is
                    // passed on as null.
                    bundle.putString("email", email);
                    // The field's text is passed as typed, not the space-stripped copy held in
                    // password.
                    bundle.putString("password", passwordEditText.getText().toString());

                    SignUpYourInfoFragment signUpYourInfoFragment = new SignUpYourInfoFragment();
                    signUpYourInfoFragment.setArguments(bundle);
                    // With addToBackStack, the return button on the next screen or Back pops back
                    // to this screen.
                    getFragmentManager().beginTransaction().replace(R.id.mobile_activity_login_framelayout, signUpYourInfoFragment, "emailSignUpYourInfoFragment").addToBackStack((String) null).commit();
                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops back to the email step, whose onCreateView refills its first field from the
                // arguments saved in its onDestroyView.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty, fewer than 8 characters after
     * removing spaces, then a retype mismatch. For example, 'abc 1234' becomes 'abc1234', which is
     * 7 characters and fails, while 'abcd 1234' becomes 8 and passes the length check. Returns
     * true only when all three pass.
     */
    private boolean validatePasswordInputs() {
        // Clears red from the previous attempt, so only the current failure is highlighted.
        resetErrorColors();
        password = passwordEditText.getText().toString().replace(" ", "");

        final int errorStringId;

        if ("".equals(password) || password == null) {
            passwordHintTextView.setText(getResources().getString(R.string.empty_password_text));
            passwordHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

            errorStringId = R.string.empty_password_text;

        } else if (password.length() < 8) {
            // The length counts characters in the space-stripped copy, not in the field as typed.
            passwordEditText.setTextColor(getResources().getColor(R.color.light_red_oona));

            passwordHintTextView.setText(getResources().getString(R.string.password_length_error_text));
            passwordHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

            errorStringId = R.string.password_length_error_text;
        } else {
            // Reached only with at least 8 non-space characters. The retype is compared with the
            // password exactly as typed.
            if (!retypePasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                retypePasswordEditText.setTextColor(getResources().getColor(R.color.light_red_oona));

                retypePasswordHintTextView.setText(getResources().getString(R.string.you_typed_a_different_password_text));
                retypePasswordHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

                errorStringId = R.string.you_typed_a_different_password_text;
            } else
                return true;
        }

        // errorStringId comes from the single failing branch, because the success path has already
        // returned.
        Log.d("AccSignUpEConfirmFrag", getString(errorStringId));
        Toast.makeText(getContext(), getString(errorStringId), Toast.LENGTH_SHORT).show();

        return false;
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext());
    }

    /**
     * Restores white text, grey hints and the default retype hint text. The first field's hint
     * text stays as the last error wrote it.
     */
    private void resetErrorColors() {
        passwordEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
        passwordHintTextView.setTextColor(getResources().getColor(R.color.grey));
        retypePasswordHintTextView.setTextColor(getResources().getColor(R.color.grey));
        retypePasswordEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));

        retypePasswordHintTextView.setText(getResources().getString(R.string.in_case_you_typed_the_wrong_one_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.mobile_fragment_signup_password_confirmation, container, false);

        // Cleared on each view build so the flags describe the newly inflated fields rather than
        // the previous view's toggles.
        retypePasswordVisible = passwordVisible = false;

        passwordEditText = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_password_edittext);
        passwordEyeImageView = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_password_eye);
        passwordTitleTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_password_title_textview);
        passwordHintTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_password_hint_textview);

        retypePasswordEditText = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_retype_password_edittext);
        retypePasswordEyeImageView = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_retype_password_eye);
        retypePasswordTitleTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_retype_password_title_textview);
        retypePasswordHintTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_retype_password_hint_textview);

        returnLayout = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_return_layout);
        confirmTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_confirm_textview);

        focusableView = mainLayout.findViewById(R.id.mobile_fragment_signup_password_confirmation_focusable_view);

        // Without a bundle from getArguments(), email stays null.
        if (getArguments() != null)
            email = getArguments().getString("email");

        // This is a static field shared with SettingActivity, set false on every view build.
        SettingActivity.settingsFlag = false;
        setUpListeners();

        // Balanced by EventBus.getDefault().unregister(this) in onDestroyView(), one call each per view build.
        EventBus.getDefault().register(this);

        return mainLayout;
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
        // Matches the register call in onCreateView. Without it, EventBus would keep delivering
        // events to this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent event) {
        // ThreadMode.MAIN makes EventBus deliver this on the main thread, which the keyboard call
        // needs.
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(SetFocusToViewEvent event) {
        // Runs only while registered, between onCreateView and onDestroyView, so focusableView is
        // bound.
        focusableView.requestFocus();
    }
}
