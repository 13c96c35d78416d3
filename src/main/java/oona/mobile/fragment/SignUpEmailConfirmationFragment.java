/*
 * Collects an email address twice as the first sign-up step and, once both entries pass the
 * checks, replaces itself in the login frame with SignUpPasswordConfirmationFragment, handing the
 * cleaned email on in a Bundle. onCreateView binds the widgets, refills the first field from this
 * fragment's own arguments, installs the listeners through setUpListeners and registers with
 * EventBus. onDestroyView writes the typed text back into the arguments and unregisters, so a
 * return from the next screen can refill the field. Text watchers show each field's title while it
 * holds text. validateEmailInputs repaints hints and colours, toasts the first failing rule and
 * leaves the cleaned address in email for the Next handler.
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

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.SetFocusToViewEvent;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignUpEmailConfirmationFragment extends Fragment {

    private EditText emailEditText, retypeEmailEditText;
    private TextView emailTitleTextView, retypeEmailTitleTextView;
    private TextView emailHintTextView, retypeEmailHintTextView;
    private TextView returnLayout, nextTextView;
    /**
     * Target of onSetFocusToViewEvent, which requests focus on this view rather than on either
     * edit field.
     */
    private View focusableView;
    /**
     * Holds the first field's text with spaces removed, set on each validateEmailInputs call. The
     * Next handler reads it right after a successful check.
     */
    private String email;
    private boolean dirty;

    public SignUpEmailConfirmationFragment() {
    }

    /**
     * Must run after onCreateView has bound every widget, because each listener below uses the
     * fields directly. It closes any open keyboard before wiring anything.
     */
    private void setUpListeners() {
        hideKeyboard();

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("AccSignUpEmailConfFrag", "inputEmailEditText count: " + count + " charSeq: " + charSequence.toString());

                // The title tracks whether the field holds text. It is shown for one or more
                // characters and is INVISIBLE when the field is empty, which keeps its layout
                // space so nothing shifts.
                if (charSequence.toString().length() > 0)
                    emailTitleTextView.setVisibility(View.VISIBLE);
                else
                    emailTitleTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        retypeEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // count is the number of characters about to be replaced, so 0 means a pure
                // insertion. Typing new text therefore turns red text left by a failed mismatch
                // check back to white.
                if (count == 0)
                    retypeEmailEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("AccSignUpEmailConfFrag", "inputRetypeEmailEditText count: " + count + " charSeq: " + charSequence.toString());

                // Any text turns the retype hint grey again, so an earlier mismatch warning stops
                // looking red. Clearing the field resets the text colour instead and hides the
                // title.
                if (charSequence.toString().length() > 0) {
                    retypeEmailTitleTextView.setVisibility(View.VISIBLE);
                    retypeEmailHintTextView.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    retypeEmailEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                    retypeEmailTitleTextView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AccSignUpEmailConfFrag", "nextButton for Password Confirm");

                // On false, validateEmailInputs has already repainted the fields and shown a
                // toast, so nothing further happens here.
                if (validateEmailInputs()) {
                    Bundle bundle = new Bundle();
                    // SignUpPasswordConfirmationFragment reads this same "email" key when its view
                    // is built, so the two must stay in step. It gets the checked email, without
                    // spaces.
                    bundle.putString("email", email);

                    SignUpPasswordConfirmationFragment signUpPasswordConfirmationFragment = new SignUpPasswordConfirmationFragment();
                    signUpPasswordConfirmationFragment.setArguments(bundle);
                    // Using replace with addToBackStack lets the return button or Back pop to this
                    // screen. onDestroyView then stores the typed email, and onCreateView refills
                    // it from there.
                    getFragmentManager().beginTransaction().replace(R.id.mobile_activity_login_framelayout, signUpPasswordConfirmationFragment, "emailSignUpPasswordConfirmFragment").addToBackStack((String) null).commit();
                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the transaction that showed this screen. If the back stack is empty,
                // nothing is popped.
                getFragmentManager().popBackStack();
            }
        });
    }

    private boolean validateEmailInputs() {
        // Clears colours from the previous attempt first, so only the current failure shows red.
        resetErrorColors();
        email = emailEditText.getText().toString().replace(" ", "");

        final int errorStringId;

        if ("".equals(email) || email == null) {
            emailHintTextView.setText(getResources().getString(R.string.empty_email_text));
            emailHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

            errorStringId = R.string.empty_email_text;

        } else if (!email.contains("@")) {
            emailEditText.setTextColor(getResources().getColor(R.color.light_red_oona));

            emailHintTextView.setText(getResources().getString(R.string.wrong_email_format_text));
            emailHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

            errorStringId = R.string.wrong_email_format_text;
        } else {
            if (!retypeEmailEditText.getText().toString().replace(" ", "").equals(email)) {
                retypeEmailEditText.setTextColor(getResources().getColor(R.color.light_red_oona));

                retypeEmailHintTextView.setText(getResources().getString(R.string.you_typed_a_different_email_text));
                retypeEmailHintTextView.setTextColor(getResources().getColor(R.color.light_red_oona));

                errorStringId = R.string.you_typed_a_different_email_text;
            } else
                return true;
        }

        // errorStringId was set by exactly one failing branch above, because the success path has
        // already returned.
        Log.d("AccSignUpEConfirmFrag", getString(errorStringId));
        Toast.makeText(getContext(), getString(errorStringId), Toast.LENGTH_SHORT).show();

        return false;
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext());
    }

    /**
     * Restores white text and grey hints on both fields and puts the default text back in the
     * retype hint. The first field's hint text stays as the last error wrote it.
     */
    private void resetErrorColors() {
        emailEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
        emailHintTextView.setTextColor(getResources().getColor(R.color.grey));
        retypeEmailHintTextView.setTextColor(getResources().getColor(R.color.grey));
        retypeEmailEditText.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));

        retypeEmailHintTextView.setText(getResources().getString(R.string.to_make_sure_you_dont_type_the_wrong_one_text));
    }

    /**
     * Rebinds every widget on each view build, refills the first field from getArguments() when present, then
     * wires listeners and calls EventBus.getDefault().register(this).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.mobile_fragment_signup_email_confirmation, container, false);

        dirty = false;

        emailEditText = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_email_edittext);

        emailTitleTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_email_title_textview);
        emailHintTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_email_hint_textview);

        retypeEmailEditText = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_retype_email_edittext);

        retypeEmailHintTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_retype_email_hint_textview);
        retypeEmailTitleTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_retype_email_title_textview);

        focusableView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_focusable_view);

        returnLayout = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_return_layout);
        nextTextView = mainLayout.findViewById(R.id.mobile_fragment_signup_email_confirmation_next_textview);

        // With no bundle from getArguments() the first field starts empty.
        if (getArguments() != null)
            emailEditText.setText(getArguments().getString("email"));

        // This is a static field shared with SettingActivity, set false on every view build.
        SettingActivity.settingsFlag = false;
        setUpListeners();

        // Each view build calls this once and onDestroyView() calls EventBus.getDefault().unregister(this) once, keeping the two
        // balanced.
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

        // Writes the typed text under the same "email" key that the view-building method reads
        // through getArguments(). Once the state is saved, the arguments can't change, and the
        // field keeps its own text.
        if (!isStateSaved()) {
            Bundle bundle = new Bundle();
            bundle.putString("email", emailEditText.getText().toString());
            setArguments(bundle);
        }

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
