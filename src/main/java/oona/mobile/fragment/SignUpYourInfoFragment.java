/*
 * Second sign-up step: collects first and last name, a birthday from a date picker and a gender
 * from an expandable list, then sends them with the email and password from the fragment
 * arguments. The pickers write the shared fields gender and birthDate, which validateInputs checks
 * and the request body reads when "next" is tapped. On success the fragment posts
 * SignUpCompletedEvent and replaces itself with SignInEmailVerifyFragment, passing the returned
 * user id. On failure, known error codes map to string resources and any other code shows as
 * "Error Code: n". EventBus delivery runs from onCreateView to onDestroyView and handles keyboard
 * closing and a focus event that collapses the gender list when nothing was picked.
 */
package oona.mobile.fragment;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import java.util.Calendar;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.mobile.activity.SettingActivity;
import oona.mobile.event.SetFocusToViewEvent;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.SignUpCompletedEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSignUpEmailBody;
import oona.tv.network.response.UserSignupEmailResponse;
import oona.tv.util.CommonUtils;
import oona.tv.view.RoundedLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpYourInfoFragment extends Fragment {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private LinearLayout birthdayLayout;
    private TextView nextTextView;
    private TextView firstNameHintTextView;
    private TextView lastNameHintTextView;
    private ExpandableLayout genderExpandLayout;
    private ImageView birthdayIconImageView;
    private TextView birthdayTextView;
    private LinearLayout genderLayout;
    private RoundedLinearLayout genderItemLayout;
    private TextView genderHintTextView;
    private TextView birthdayHintTextView;
    private TextView genderTextView;
    private TextView maleTextView;
    private TextView femaleTextView;
    private TextView otherTextView;
    private TextView returnTextView;
    /**
     * Takes focus on SetFocusToViewEvent, which draws focus away from the form fields and the
     * gender list.
     */
    private View focusView;

    private Repository repository;

    /**
     * Null until an option is tapped, then one of "M", "F" or "O".
     */
    private String gender;
    /**
     * Null until a date is picked, then "year-month-day" with month and day padded to two digits,
     * such as "1990-03-07".
     */
    private String birthDate;

    private void setListeners() {

        // next
        nextTextView.setOnClickListener(v -> {

            // The names are passed untrimmed, so a name of only spaces passes validation.
            if (validateInputs(firstNameEditText.getText().toString(), lastNameEditText.getText().toString())) {
                UserSignUpEmailBody body = new UserSignUpEmailBody();
                // The fragment must be created with arguments that hold "email" and "password";
                // without arguments this call fails.
                body.setEmail(getArguments().getString("email"));
                body.setPassword(getArguments().getString("password"));
                body.setFirstName(firstNameEditText.getText().toString());
                body.setLastName(lastNameEditText.getText().toString());
                body.setGender(gender);
                body.setBirthDate(birthDate);

                repository.postUserEmailSignup(body, new UserSigninCallback.OnUserEmailSignUp() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {

                        // The callback can arrive after the fragment has left its activity. With
                        // no context there is nowhere to show a toast, so the error is dropped.
                        if (getContext() == null) {
                            return;
                        }
                        String errorString;
                        // Only the listed codes have their own message. Any other code, such as
                        // 9999, falls to the default and shows "Error Code: 9999".
                        switch (errorCode) {

                            case
                                    1002:
                                errorString = getContext().getString(R.string.error_1002);
                                break;
                            case
                                    1003:
                                errorString = getContext().getString(R.string.error_1003);
                                break;
                            case
                                    1004:
                                errorString = getContext().getString(R.string.error_1004);
                                break;
                            case
                                    1005:
                                errorString = getContext().getString(R.string.error_1005);
                                break;
                            case
                                    2012:
                                errorString = getContext().getString(R.string.error_2012);
                                break;
                            case
                                    2014:
                                errorString = getContext().getString(R.string.error_2014);
                                break;
                            case
                                    2024:
                                errorString = getContext().getString(R.string.error_2024);
                                break;
                            case
                                    2032:
                                errorString = getContext().getString(R.string.error_2032);
                                break;
                            case
                                    2034:
                                errorString = getContext().getString(R.string.error_2034);
                                break;
                            case
                                    2035:
                                errorString = getContext().getString(R.string.error_2035);
                                break;

                            default:
                                errorString = "Error Code: " + errorCode;
                                break;
                        }

                        Toast.makeText(getContext(), "" + errorString, Toast.LENGTH_SHORT).show();
                        Log.e("SignUpYourInfoFragment", "Network error " + errorString);
                    }

                    @Override
                    public void onSuccess(UserSignupEmailResponse signupEmailResponse) {

                        Log.e("SignUpYourInfoFragment", "MSG: " + signupEmailResponse);
                        // A null response does nothing: no navigation and no message.
                        if (signupEmailResponse != null) {
                            // Any exception from hiding the keyboard, posting the event or the
                            // fragment transaction is only logged, and the user stays on this
                            // screen.
                            try {
                                hideKeyboard();
                                EventBus.getDefault().post(new SignUpCompletedEvent());
                                SignInEmailVerifyFragment signInEmailVerifyFragment = new SignInEmailVerifyFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", signupEmailResponse.getUserId());

                                signInEmailVerifyFragment.setArguments(bundle);
                                // Replaces the content of the login container and adds the change
                                // to the back stack, so back returns to this filled-in form.
                                getFragmentManager().beginTransaction().replace(
                                        R.id.mobile_activity_login_framelayout,
                                        signInEmailVerifyFragment,
                                        "emailSignInEmailVerifyFragment")
                                        .addToBackStack((String) null)
                                        .commit();
                            } catch (Exception e) {
                                Log.e("SignUpYourInfoFragment", "Error: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        });

        // birthday layout
        birthdayLayout.setOnClickListener(view -> {
            hideKeyboard();

            // The picker opens on today's date, not on a birthday picked earlier.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Both branches handle the picked date the same way; they differ only in that the
            // second passes theme id 4 to the dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker months run 0 to 11, so m + 1 is shown. Testing m < 9 pads
                        // one-digit months: m = 8 gives "09", and m = 9 gives "10".
                        String mStr = m < 9 ? "0" +  (m + 1) : "" + (m + 1);
                        String dStr = d < 10 ? "0" +  d : "" + d;
                        Log.d("SignUpYourInfoFragment", "Data Return "
                                + y + " - "
                                + mStr + " - " + dStr);

                        // Stored for validateInputs and the request body, and also shown in place
                        // of the placeholder.
                        birthDate = y + "-" + mStr + "-" + dStr;
                        birthdayTextView.setText(birthDate);
                        birthdayTextView.setTextColor(getContext().getResources().getColor(com.just.agentweb.R.color.white));
                        birthdayIconImageView.setVisibility(View.GONE);
                        birthdayHintTextView.setVisibility(View.VISIBLE);
                        birthdayTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                    }
                }, year, month, day);
                pickerDialog.show();
            } else {
                // Same handling as the branch above, but with a theme id passed to the dialog.
                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), 4,  new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // Same padding as above. For example, y = 1990, m = 2, d = 7 gives
                        // birthDate "1990-03-07".
                        String mStr = m < 9 ? "0" +  (m + 1) : "" + (m + 1);
                        String dStr = d < 10 ? "0" +  d : "" + d;
                        Log.d("SignUpYourInfoFragment", "Data Return "
                                + y + " - "
                                + mStr + " - " + dStr);

                        birthDate = y + "-" + mStr + "-" + dStr;
                        birthdayTextView.setText(birthDate);
                        birthdayTextView.setTextColor(getContext().getResources().getColor(com.just.agentweb.R.color.white));
                        birthdayIconImageView.setVisibility(View.GONE);
                        birthdayHintTextView.setVisibility(View.VISIBLE);
                        birthdayTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                    }
                }, year, month, day);
                pickerDialog.show();
            }

        });

        // select male
        maleTextView.setOnClickListener(view -> {
            // Copies the option's label into the gender field, marks only this option as selected,
            // stores its code and closes the list. The female and other handlers below follow the
            // same pattern.
            genderTextView.setText(maleTextView.getText());

            maleTextView.setSelected(true);
            femaleTextView.setSelected(false);
            otherTextView.setSelected(false);
            genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
            gender = "M";

            genderExpandLayout.collapse();
            genderHintTextView.setVisibility(View.VISIBLE);
        });

        // select female
        femaleTextView.setOnClickListener(view -> {
            genderTextView.setText(femaleTextView.getText());

            maleTextView.setSelected(false);
            femaleTextView.setSelected(true);
            otherTextView.setSelected(false);
            genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
            gender = "F";

            genderExpandLayout.collapse();
            genderHintTextView.setVisibility(View.VISIBLE);
        });

        // select other
        otherTextView.setOnClickListener(view -> {
            genderTextView.setText(otherTextView.getText());

            maleTextView.setSelected(false);
            femaleTextView.setSelected(false);
            otherTextView.setSelected(true);
            genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
            gender = "O";

            genderExpandLayout.collapse();
            genderHintTextView.setVisibility(View.VISIBLE);
        });

        // first name text changed
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows its hint label above the text in regular style. An empty
                // field hides the label and goes back to italic, the placeholder style.
                if (s.toString().length() > 0) {
                    firstNameHintTextView.setVisibility(View.VISIBLE);
                    firstNameEditText.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                }
                else {
                    firstNameHintTextView.setVisibility(View.INVISIBLE);
                    firstNameEditText.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // first name
        firstNameEditText.setOnFocusChangeListener((view, b) -> {
            // Losing focus hides the keyboard. Gaining focus does nothing here.
            if (!b) {
                hideKeyboard();
            }

        });

        // last name text changed
        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same hint and font switch as the first-name field.
                if (s.toString().length() > 0) {
                    lastNameHintTextView.setVisibility(View.VISIBLE);
                    lastNameEditText.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                }
                else {
                    lastNameHintTextView.setVisibility(View.INVISIBLE);
                    lastNameEditText.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // last name
        lastNameEditText.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                hideKeyboard();
            }
        });

        // gender
        genderLayout.setOnClickListener(view -> {
            Log.d("YourInfoFragment", "genderLayout on click");

            // Acts only when the list is closed. Tapping an open list does not close it; choosing
            // an option or collapseGenderIfEmpty does that.
            if (!genderExpandLayout.isExpanded()) {
                genderExpandLayout.expand();
                genderHintTextView.setVisibility(View.VISIBLE);

                Log.d("YourInfoFragment", "gender text: " + genderTextView.getText());
                // The prompt text appears only while no gender is chosen, so a previous choice
                // stays visible when the list reopens.
                if ("".equals(gender) || gender == null) {
                    genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                    genderTextView.setText(getContext().getResources().getText(R.string.pick_a_gender));
                }
            }
            // Runs whether or not the list was just expanded.
            genderExpandLayout.requestFocus();
        });

        // return textview
        returnTextView.setOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });
    }

    /**
     * Checks first name, last name, birthday and gender in that order. It shows a toast only for
     * the first one that is empty or null and returns false. For example, with both names filled
     * and no date picked, only the birthday message appears.
     */
    private boolean validateInputs(String fName, String lName) {
        if ("".equals(fName) || fName == null) {
            Log.d("SignUpYourInfoFragment", getString(R.string.empty_first_name_text));
            Toast.makeText(getContext(), getString(R.string.empty_first_name_text), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(lName) || lName == null) {
            Log.d("SignUpYourInfoFragment", getString(R.string.empty_last_name_text));
            Toast.makeText(getContext(), getString(R.string.empty_last_name_text), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(birthDate) || birthDate == null) {
            Log.d("SignUpYourInfoFragment", getString(R.string.empty_birthday_text));
            Toast.makeText(getContext(), getString(R.string.empty_birthday_text), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(gender) || gender == null) {
            Log.d("SignUpYourInfoFragment", getString(R.string.empty_gender_text));
            Toast.makeText(getContext(), getString(R.string.empty_gender_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Does nothing if the list is already closed. If it is open, it collapses it, and with no
     * gender chosen it also clears the prompt and restores the empty italic look.
     */
    private void collapseGenderIfEmpty() {
        if (genderExpandLayout.isExpanded()) {
            genderExpandLayout.collapse();

            if ("".equals(gender) || gender == null) {
                genderHintTextView.setVisibility(View.INVISIBLE);
                genderTextView.setText(null);
                genderTextView.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
            }
        }
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.mobile_fragment_signup_your_info, container, false);
        firstNameEditText = (EditText)view.findViewById(R.id.mobile_fragment_signup_your_info_first_name_edittext);
        lastNameEditText = (EditText)view.findViewById(R.id.mobile_fragment_signup_your_info_last_name_edittext);
        birthdayLayout = (LinearLayout)view.findViewById(R.id.mobile_fragment_signup_your_info_birthday_layout);
        genderExpandLayout = (ExpandableLayout)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_expand_layout);
        nextTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_next_textview);
        maleTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_male_textview);
        femaleTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_female_textview);
        otherTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_other_textview);
        firstNameHintTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_first_name_hint_textview);
        lastNameHintTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_last_name_hint_textview);
        genderHintTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_hint_textview);
        birthdayHintTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_birthday_hint_testview);
        genderLayout = (LinearLayout)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_layout);
        genderItemLayout = (RoundedLinearLayout)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_item_layout);
        genderTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_gender_textview);
        birthdayTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_birthday_text_textview);
        birthdayIconImageView = (ImageView)view.findViewById(R.id.mobile_fragment_signup_your_info_birthday_icon_imageview);
        returnTextView = (TextView)view.findViewById(R.id.mobile_fragment_signup_your_info_return_textview);
        focusView = (View)view.findViewById(R.id.mobile_fragment_signup_your_info_focus_view);

        repository = Repository.Companion.getInstance();

        // Clears this static flag on SettingActivity each time the view is created.
        SettingActivity.settingsFlag = false;

        setListeners();
        // Registers after setListeners, so the handlers below find every view already bound.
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
        // Unregisters with the view, so events posted later do not reach views that are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent closeKeyboardEvent) {
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(SetFocusToViewEvent setFocusToViewEvent) {
        // Moves focus to focusView before collapsing the gender list, so focus does not stay
        // inside the list being closed.
        focusView.requestFocus();
        Log.d("YourInfoFragment", "onSetFocusToViewEvent()");
        collapseGenderIfEmpty();
    }
}
