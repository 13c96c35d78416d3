/*
 * Runs a six-digit parental-control passcode screen whose flow is picked by the "action" argument:
 * creating a passcode and then an email, checking the passcode to enter or re-enable parental
 * control, changing the passcode, or changing the contact email. Each digit field moves focus on
 * as it is typed, and text typed into the sixth field passes all six to onPasscodeEntered, which
 * branches on action. That method keeps state across successive entries in awaitingConfirm,
 * firstPasscode and currentPasscodeVerified. Server calls go through Repository callbacks, which
 * stop the spinner and, on success, write shared preferences and pop the back stack. EventBus is
 * registered in onCreateView and unregistered in onDestroyView, so the subscribers run only while
 * the view exists.
 */
package oona.mobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oonatv.mobile.R;
import com.victor.loading.rotate.RotateLoading;

import java.util.regex.Pattern;

import oona.mobile.fragment.about.SettingItemFragment;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.ParentalControlEvent;
import oona.tv.event.SetFocusEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.model.Profile;
import oona.tv.network.param.CheckPasscodeBody;
import oona.tv.network.param.SavePreferenceBody;
import oona.tv.network.response.CheckPasscodeResponse;
import oona.tv.network.response.ForgotPasscodeResponse;
import oona.tv.network.response.SavePreferenceResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentalControlPasscodeFragment extends androidx.fragment.app.Fragment {
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Target of SetFocusEvent; requesting focus here pulls focus away from the digit and email
     * inputs.
     */
    private View focusView;

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleText;
    private TextView subtitleText;

    private LinearLayout passcodeLayout;
    private EditText digit1Input;
    private EditText digit2Input;
    private EditText digit3Input;
    private EditText digit4Input;
    private EditText digit5Input;
    private EditText digit6Input;
    private TextView forgotPasscodeText;

    private LinearLayout emailLayout;
    private EditText emailInput;
    private TextView submitText;

    private Repository repository;
    private RotateLoading loadingView;

    /**
     * Set to true after the first entry of a new passcode, in the newPasscode and changePasscode
     * flows, so the next six digits are treated as the confirmation; the back button resets it.
     */
    private boolean awaitingConfirm = false;
    /**
     * Recomputed on every confirmation entry as passcode.equals(firstPasscode); it is not read
     * anywhere else.
     */
    private boolean passcodesMatch = false;
    /**
     * Only the changePasscode flow uses this. It becomes true after the server accepts the current
     * passcode and is never reset, so later entries skip the check.
     */
    private boolean currentPasscodeVerified = false;
    /**
     * Holds the first entry of a new passcode until the confirmation entry is compared against it.
     */
    private String firstPasscode = "";
    /**
     * The confirmed new passcode. The submit handler sends it for newPasscode; the changePasscode
     * save reads it back through the outer instance.
     */
    private String passcode = "";
    /**
     * Read from the fragment arguments in setUpLayout and compared by exact string in every
     * handler to choose the flow.
     */
    private String action = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_fragment_parental_control_passcode, container, false);

        focusView = view.findViewById(R.id.mobile_fragment_parental_control_passcode_focus_view);

        backButton = view.findViewById(R.id.mobile_fragment_parental_control_passcode_back_iv);
        closeButton = view.findViewById(R.id.mobile_fragment_parental_control_passcode_cross_iv);
        titleText = view.findViewById(R.id.mobile_fragment_parental_control_passcode_title_tv);
        subtitleText = view.findViewById(R.id.mobile_fragment_parental_control_passcode_subtitle_tv);

        passcodeLayout = view.findViewById(R.id.mobile_fragment_parental_control_passcode_passcode_ll);
        digit1Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no1_digit_et);
        digit2Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no2_digit_et);
        digit3Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no3_digit_et);
        digit4Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no4_digit_et);
        digit5Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no5_digit_et);
        digit6Input = view.findViewById(R.id.mobile_fragment_parental_control_passcode_no6_digit_et);
        forgotPasscodeText = view.findViewById(R.id.mobile_fragment_parental_control_passcode_forget_password_tv);

        emailLayout = view.findViewById(R.id.mobile_fragment_parental_control_passcode_email_ll);
        emailInput = view.findViewById(R.id.mobile_fragment_parental_control_passcode_email_et);
        submitText = view.findViewById(R.id.mobile_fragment_parental_control_passcode_submit_tv);
        loadingView = view.findViewById(R.id.mobile_fragment_parental_control_passcode_rotateloading);

        // Shared Repository instance used for every check, save and forgot-passcode request below.
        repository = Repository.Companion.getInstance();

        setUpLayout();
        // Registration follows the view lifetime, paired with the unregister in onDestroyView, so
        // events are delivered only while the views used by the handlers exist.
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

    private void setUpLayout() {
        // The arguments must carry an "action" string. The recognised values are newPasscode,
        // enterParentalControl, changePasscode, changeEmail and reenableParentalControl; any other
        // value leaves the inflated layout as it is.
        action = getArguments().getString("action");

        if (action.equals("newPasscode")) {
            showNewPasscodePrompt();
        } else if (action.equals("enterParentalControl") || action.equals("changePasscode")) {
            showChangePasscodePrompt();
        } else if (action.equals("changeEmail")) {
            showChangeEmailPrompt();
        } else if (action.equals("reenableParentalControl")) {
            showReenablePrompt();
        }

        try {
            Profile profile = SessionManager.getInstance(getContext()).getProfile();
            // The profile email is pre-filled only when it is not blank once spaces are removed.
            // Any exception thrown while reading the profile is logged and ignored, leaving the
            // field empty.
            if (!"".equals(profile.getEmail().replaceAll(" ", ""))) {
                emailInput.setText(profile.getEmail());
            }
        } catch (Exception e) {
            Log.e("PCPasscodeFrag", "initLayout Profile Error: " + e.getMessage());
        }

        // Typing a digit moves focus on to the next digit field
        digit1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // count is the number of characters just inserted, so typing moves focus on.
                // Deletions and clearDigits' setText("") report count 0 and leave focus where it
                // is.
                if (count > 0)
                    digit2Input.requestFocus();
            }
        });

        digit2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (count > 0)
                    digit3Input.requestFocus();
            }
        });

        digit3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (count > 0)
                    digit4Input.requestFocus();
            }
        });

        digit4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (count > 0)
                    digit5Input.requestFocus();
            }
        });

        digit5Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (count > 0)
                    digit6Input.requestFocus();
            }
        });

        // The last digit completes the passcode and submits it
        digit6Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The code is the concatenation of whatever the six fields hold at this moment.
                // For example, digits 1 2 3 4 5 6 typed in order give "123456".
                if (count > 0) {
                    String fullCode = "";
                    fullCode += digit1Input.getText().toString();
                    fullCode += digit2Input.getText().toString();
                    fullCode += digit3Input.getText().toString();
                    fullCode += digit4Input.getText().toString();
                    fullCode += digit5Input.getText().toString();
                    fullCode += digit6Input.getText().toString();
                    onPasscodeEntered(fullCode);
                }
            }
        });

        // Delete on an empty digit field clears the previous one and moves focus back to it
        digit2Input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Delete is handled, and only when this field is already
                // empty. In that case the previous field is cleared, gets focus, and true consumes
                // the key. Otherwise false lets the normal delete run.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("".equals(digit2Input.getText().toString())) {
                        digit1Input.setText("");
                        digit1Input.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        digit3Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("".equals(digit3Input.getText().toString())) {
                        digit2Input.setText("");
                        digit2Input.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        digit4Input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("".equals(digit4Input.getText().toString())) {
                        digit3Input.setText("");
                        digit3Input.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        digit5Input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("".equals(digit5Input.getText().toString())) {
                        digit4Input.setText("");
                        digit4Input.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        digit6Input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ("".equals(digit6Input.getText().toString())) {
                        digit5Input.setText("");
                        digit5Input.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // Validates the email and, when it is well formed, saves the parental-control preference
        // with that email. An empty or badly formed email only changes the title to an error
        // message.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(emailInput.getText().toString())) {
                    Log.d("PasscodeFragment", getString(R.string.empty_email_text));

                    titleText.setText(R.string.empty_email_text);
                } else if (EMAIL_PATTERN.matcher(emailInput.getText().toString()).find()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();

                    hideKeyboard();

                    SavePreferenceBody body = new SavePreferenceBody();

                    body.setEnabled(1);
                    body.setContactEmail(emailInput.getText().toString());
                    // changeEmail has no passcode entry, so it sends the passcode already stored
                    // in preferences. The newPasscode flow sends the confirmed passcode field.
                    body.setPasscode(action.equals("changeEmail") ?
                            CommonUtils.getPrefString(getContext(), "parentalControlCode", "") : passcode);

                    repository.postParentalControlSavePreference(body, new ParentalControlCallback.OnSavePreference() {
                        @Override
                        public void onFailed(int code, String message) {
                            loadingView.stop();
                            loadingView.setVisibility(View.GONE);
                            Log.e("PasscodeFragment", "postSavePreference onFailed " + code);
                        }

                        @Override
                        public void onSuccess(SavePreferenceResponse data) {
                            loadingView.stop();
                            loadingView.setVisibility(View.GONE);
                            Log.d("PasscodeFragment", "postSavePreference onSuccess, Email: " + emailInput.getText());

                            // On success the passcode, the email and both enable flags are stored
                            // locally. The screen then pops, and ParentalControlEvent is posted
                            // after the pop.
                            CommonUtils.putPrefString(getContext(), "parentalControlCode", action.equals("changeEmail") ?
                                    CommonUtils.getPrefString(getContext(), "parentalControlCode", "") : passcode);
                            CommonUtils.putPrefString(getContext(), "parentalControlEmail", emailInput.getText().toString());
                            CommonUtils.putPrefBoolean(getContext(), "parentalControlPasscodeEnable", true);
                            CommonUtils.putPrefBoolean(getContext(), "parentalControl", true);

                            getFragmentManager().popBackStack();
                            EventBus.getDefault().post(new ParentalControlEvent());
                        }
                    });
                } else {
                    Log.d("PasscodeFragment", getString(R.string.wrong_email_format_text));

                    titleText.setText(getString(R.string.wrong_email_format_text));
                }

                // Runs after every branch, including after the save request has been started.
                hideKeyboard();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the entry prompt shows SettingItemFragment in the settings container
                // under the tag "SettingItemFragment". Every other action only calls getFragmentManager().popBackStack().
                if (action.equals("enterParentalControl")) {
                    SettingItemFragment settingItemFragment = new SettingItemFragment();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.mobile_setting_demo_setting_items, settingItemFragment, "SettingItemFragment")
                            .commit();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        // The back button is shown only on the confirm prompt and on the newPasscode email step.
        // It returns to the create step and resets awaitingConfirm, so the next six digits become
        // a new first entry. In changePasscode, currentPasscodeVerified stays true, so the current
        // passcode is not asked for again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPasscodePrompt();
                awaitingConfirm = false;
            }
        });

        forgotPasscodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the stored contact email. Since setCancelable(false), it closes
                // only through its buttons or the request callbacks.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.reset_your_passcode))
                        .setMessage(getString(R.string.reset_passcode_msg_content,
                                CommonUtils.getPrefString(getContext(), "parentalControlEmail", "")))
                        .setPositiveButton(getString(R.string.reset_passcode), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingView.setVisibility(View.VISIBLE);
                                loadingView.start();

                                // The request sends no body. Both outcomes stop the spinner and
                                // cancel the dialog; neither changes the screen or stores
                                // anything.
                                repository.postParentalControlForgotPasscode(new ParentalControlCallback.OnForgotPassCode() {
                                    @Override
                                    public void onFailed(int code, String message) {
                                        Log.e("PasscodeFragment", "postForgotPasscode onFailed");
                                        loadingView.stop();
                                        loadingView.setVisibility(View.GONE);
                                        dialog.cancel();
                                    }

                                    @Override
                                    public void onSuccess(ForgotPasscodeResponse data) {
                                        Log.d("PasscodeFragment", "postForgotPasscode onSuccess");
                                        loadingView.stop();
                                        loadingView.setVisibility(View.GONE);
                                        dialog.cancel();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });
    }

    /**
     * The parameter shadows the passcode field. A plain passcode here, including inside the
     * callbacks, means the digits just entered, and this.passcode means the field. Branches that
     * return skip the clearDigits at the end.
     */
    private void onPasscodeEntered(String passcode) {
        if (action.equals("newPasscode")) {
            if (awaitingConfirm) {
                // Example: a first entry of 123456 is held in firstPasscode. A second entry of
                // 123456 matches and moves to the email step. A second entry of 123457 clears the
                // digits and shows the error, and awaitingConfirm stays true, so the next entry is
                // compared with 123456 again.
                passcodesMatch = passcode.equals(firstPasscode);

                if (passcodesMatch) {
                    this.passcode = passcode;

                    hideKeyboard();

                    showChangeEmailPrompt();
                    return;
                } else {
                    clearDigits();
                    titleText.setText(getString(R.string.wrong_verify_passcode_text));
                    return;
                }
            } else {
                // First entry. showConfirmPrompt clears the digits, then control falls through to
                // the clearDigits at the end of the method.
                firstPasscode = passcode;
                awaitingConfirm = true;
                showConfirmPrompt();
            }
        } else if (action.equals("enterParentalControl")) {
            // Asks the server whether the entered passcode is correct. On failure the digits are
            // cleared and the keyboard is reopened for another try.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();

            hideKeyboard();

            CheckPasscodeBody body = new CheckPasscodeBody();
            body.setPasscode(passcode);
            repository.postParentalControlCheckPasscode(body, new ParentalControlCallback.OnCheckPassCode() {
                @Override
                public void onFailed(int code, String message) {
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.wrong_verify_passcode_text));
                    clearDigits();
                    CommonUtils.showKeyboard(digit1Input, getActivity());
                }

                @Override
                public void onSuccess(CheckPasscodeResponse data) {
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                    // The event is posted before getFragmentManager().popBackStack() runs.
                    EventBus.getDefault().post(new ParentalControlEvent());
                    getFragmentManager().popBackStack();
                }
            });
            // The digits stay filled while the check is in flight; the callbacks clear them or
            // leave the screen.
            return;
        } else if (action.equals("reenableParentalControl")) {
            // Checks the passcode first and only then saves the preference, so a wrong passcode
            // never re-enables parental control.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();

            hideKeyboard();

            CheckPasscodeBody body = new CheckPasscodeBody();
            body.setPasscode(passcode);
            repository.postParentalControlCheckPasscode(body, new ParentalControlCallback.OnCheckPassCode() {
                @Override
                public void onFailed(int code, String message) {
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.wrong_verify_passcode_text));
                    clearDigits();
                    CommonUtils.showKeyboard(digit1Input, getActivity());
                }

                @Override
                public void onSuccess(CheckPasscodeResponse data) {
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);

                    // This save sets only the enabled flag and sends no email or passcode. On
                    // success the entered passcode is stored as the local code and the screen
                    // pops.
                    SavePreferenceBody body = new SavePreferenceBody();

                    body.setEnabled(1);

                    repository.postParentalControlSavePreference(body, new ParentalControlCallback.OnSavePreference() {
                        @Override
                        public void onFailed(int code, String message) {
                            Log.e("PasscodeFragment", "postSavePreference onFailed " + code);

                            loadingView.stop();
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(SavePreferenceResponse data) {
                            Log.d("PasscodeFragment", "postSavePreference onSuccess");

                            loadingView.stop();
                            loadingView.setVisibility(View.GONE);

                            CommonUtils.putPrefString(getContext(), "parentalControlCode", passcode);
                            getFragmentManager().popBackStack();
                        }
                    });
                }
            });
            return;
        } else if (action.equals("changePasscode")) {
            // First step of a change: verify the current passcode with the server. On success the
            // digits are cleared and the create prompt is shown, so the next entry takes the else
            // branch as a new first passcode.
            if (!currentPasscodeVerified) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();

                hideKeyboard();

                CheckPasscodeBody body = new CheckPasscodeBody();
                body.setPasscode(passcode);
                repository.postParentalControlCheckPasscode(body, new ParentalControlCallback.OnCheckPassCode() {
                    @Override
                    public void onFailed(int code, String message) {
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                        titleText.setText(getString(R.string.wrong_verify_passcode_text));
                        clearDigits();
                        CommonUtils.showKeyboard(digit1Input, getActivity());
                    }

                    @Override
                    public void onSuccess(CheckPasscodeResponse data) {
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                        clearDigits();
                        CommonUtils.showKeyboard(digit1Input, getActivity());
                        currentPasscodeVerified = true;
                        showNewPasscodePrompt();
                    }
                });
                return;
            } else {
                if (awaitingConfirm) {
                    // Compares the entry with firstPasscode in the same way as the newPasscode
                    // flow. On a match it saves directly instead of going to an email step.
                    passcodesMatch = passcode.equals(firstPasscode);

                    if (passcodesMatch) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.start();

                        this.passcode = passcode;

                        hideKeyboard();

                        SavePreferenceBody body = new SavePreferenceBody();

                        body.setEnabled(1);
                        // The stored contact email is sent only when it is non-empty; otherwise
                        // the body carries no email.
                        String email = CommonUtils.getPrefString(getContext(), "parentalControlEmail", "");
                        if (!"".equals(email)) {
                            body.setContactEmail(email);
                        }
                        body.setPasscode(this.passcode);

                        repository.postParentalControlSavePreference(body, new ParentalControlCallback.OnSavePreference() {
                            @Override
                            public void onFailed(int code, String message) {
                                Log.e("PasscodeFragment", "postSavePreference onFailed " + code);

                                loadingView.stop();
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(SavePreferenceResponse data) {
                                Log.d("PasscodeFragment", "postSavePreference onSuccess");

                                loadingView.stop();
                                loadingView.setVisibility(View.GONE);

                                // The outer-instance qualifier reads the field set just above, the
                                // confirmed new passcode, which is stored as the local code.
                                CommonUtils.putPrefString(getContext(), "parentalControlCode", ParentalControlPasscodeFragment.this.passcode);
                                getFragmentManager().popBackStack();
                            }
                        });
                        return;
                    } else {
                        clearDigits();
                        CommonUtils.showKeyboard(digit1Input, getActivity());
                        titleText.setText(getString(R.string.wrong_verify_passcode_text));
                        return;
                    }
                } else {
                    // First entry of the new passcode. showConfirmPrompt clears the digits, and
                    // the method then falls through to the clearDigits at the end.
                    showConfirmPrompt();
                    awaitingConfirm = true;
                    firstPasscode = passcode;
                }
            }
        } else {
            // changeEmail and unrecognised actions ignore passcode entry.
            return;
        }

        // Reached only by the two first-entry branches; every other path has already returned.
        clearDigits();
    }

    // Input events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent event) {
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusEvent(SetFocusEvent event) {
        focusView.requestFocus();
    }

    // Control methods

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * setText("") on each field reports count 0 to the watchers, so clearing neither jumps focus
     * nor submits a code. Focus then returns to the first digit.
     */
    private void clearDigits() {
        digit1Input.setText("");
        digit2Input.setText("");
        digit3Input.setText("");
        digit4Input.setText("");
        digit5Input.setText("");
        digit6Input.setText("");
        digit1Input.requestFocus();
    }

    // Layout Handling

    private void showNewPasscodePrompt() {
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.you_need_a_passcode_to_turn_parental_control_on));
        titleText.setText(getString(R.string.create_6_digit_passcode));
        passcodeLayout.setVisibility(View.VISIBLE);
        forgotPasscodeText.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        clearDigits();

        CommonUtils.showKeyboard(digit1Input, getActivity());
    }

    /**
     * Shared by changePasscode and enterParentalControl. The title depends on the action, and the
     * forgot-passcode link is shown only when entering parental control.
     */
    private void showChangePasscodePrompt() {
        if (action.equals("changePasscode")) {
            titleText.setText(getString(R.string.enter_the_current_passcode));
            forgotPasscodeText.setVisibility(View.GONE);
        } else if (action.equals("enterParentalControl")) {
            titleText.setText(getString(R.string.enter_passcode_to_access_parental_control));
            forgotPasscodeText.setVisibility(View.VISIBLE);
        }
        subtitleText.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        clearDigits();

        CommonUtils.showKeyboard(digit1Input, getActivity());
    }

    /**
     * Prompts for the existing passcode with the forgot link available and the email controls
     * hidden.
     */
    private void showReenablePrompt() {
        if (action.equals("reenableParentalControl")) {
            titleText.setText(getString(R.string.please_enter_passcode_text));
            forgotPasscodeText.setVisibility(View.VISIBLE);
        }
        subtitleText.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        clearDigits();

        CommonUtils.showKeyboard(digit1Input, getActivity());
    }

    /**
     * Changes only the title, subtitle and back button; the passcode layout stays as it was, and
     * the digits are cleared for the second entry.
     */
    private void showConfirmPrompt() {
        subtitleText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.confirm_passcode));
        backButton.setVisibility(View.VISIBLE);

        clearDigits();

        CommonUtils.showKeyboard(digit1Input, getActivity());
    }

    /**
     * Swaps the passcode layout for the email field and submit button. Back is offered only in
     * newPasscode, where it restarts passcode creation; changeEmail gets no back button.
     */
    private void showChangeEmailPrompt() {
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.enter_your_email_in_case_you_forget_your_passcode));

        titleText.setText(R.string.enter_email);
        emailLayout.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);

        passcodeLayout.setVisibility(View.GONE);
        forgotPasscodeText.setVisibility(View.GONE);

        if (action.equals("newPasscode")) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        emailInput.requestFocus();

        CommonUtils.showKeyboard(emailInput, getActivity());
    }
}
