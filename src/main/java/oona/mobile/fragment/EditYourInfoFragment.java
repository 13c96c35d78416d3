/*
 * Lets the user edit their first name, last name, gender, birthday and profile photo, then sends
 * the changes to the server through Repository. onCreateView binds the views and calls
 * initListeners, which attaches every listener and then fills the form from the Profile stored by
 * SessionManager. That fill seeds the shared fields birthDate, gender and photoUri. The date
 * picker, the three gender options and the UriHolder event then change those fields, and the
 * finish handler validates them and builds an UpdateUserProfileBody from them. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView, and while
 * registered the fragment reacts to keyboard, image and focus events.
 */
package oona.mobile.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

import java.io.File;
import java.net.URI;
import java.util.Calendar;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.mobile.activity.LoginActivity;
import oona.mobile.activity.SettingActivity;
import oona.mobile.event.EmptyTypeThree;
import oona.mobile.event.UriHolder;
import oona.tv.event.EmptyModelB;
import oona.tv.network.Repository;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.model.Profile;
import oona.tv.network.param.UpdateUserProfileBody;
import oona.tv.network.response.UpdateUserProfileResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;
import oona.tv.view.RoundedLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditYourInfoFragment extends Fragment {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private ExpandableLayout genderExpandLayout;
    private LinearLayout birthdayLayout;
    private TextView finishTextView, // ok to edity user profile information
            maleTextView, femaleTextView, otherTextView;
    private TextView firstNameHintTextView, lastNameHintTextView, genderHintTextView, birthdayHintTextView;
    private LinearLayout genderLayout;
    private RoundedLinearLayout genderItemLayout;
    private TextView genderTextView; // gender selecting
    private TextView birthdayTextView; // birthday selecting
    private ImageView birthdayIconImageView;
    private TextView returnTextView; // return button
    /**
     * Neutral view that receives focus after the gender list opens or closes, and on
     * EmptyTypeThree events, so neither name field keeps focus.
     */
    private View focusView;
    /**
     * Overlay made visible while the gender list is expanded; tapping it collapses the list, and
     * picking a gender hides it.
     */
    private View coverView;
    private RoundedImageView userImageView;
    private ScrollView scrollView;

    // utils
    private Repository repository;
    /**
     * Form state read by validateInputs and sent on finish; gender holds one of the codes "M", "F"
     * or "O", and birthDate holds the text shown in birthdayTextView.
     */
    private String birthDate, gender;
    /**
     * Either the remote image URL from the stored profile or, after onImageFileEvent, a local file
     * URI; the finish handler uses the difference to decide whether to upload a photo.
     */
    private URI photoUri;

    public EditYourInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Wires every interactive view and must run after onCreateView has bound the fields, since
     * each listener reads them directly and loadProfile at the end writes into them.
     */
    private void initListeners() {
        // Tapping the avatar hands off to the host activity, which it assumes is a LoginActivity,
        // to request the permissions needed for cropping.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).requestCropPermissions();
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The picker opens on today's date rather than on the stored birthday.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, so month 0 to 8 become "01" to "09" and
                        // month 9 becomes "10"; the day is padded the same way, so day 5 gives
                        // "05". The result is a year-MM-dd string.
                        String m = (month < 9) ? "0" + (month + 1) : "" + (month + 1); // month will from 0 to 11
                        String d = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;

                        Log.d("SignUpYourInfoFragment", "Data Return " + year + " - " + m + " - " + d);
                        birthDate = "" + year + "-" + m + "-" + d;

                        birthdayTextView.setText(birthDate);
                        birthdayTextView.setTextColor(getContext().getResources().getColor(com.just.agentweb.R.color.white));
                        // Once a date is set, the calendar icon is hidden and the hint label above
                        // the field is shown, the same filled style the name watchers apply.
                        birthdayIconImageView.setVisibility(View.GONE);
                        birthdayHintTextView.setVisibility(View.VISIBLE);
                        birthdayTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                    }
                };
                // Uses dialog theme 4 on API 21 and above, the default theme below
                DatePickerDialog dialog = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        new DatePickerDialog(getActivity(), 4, listener, year, month, day) :
                        new DatePickerDialog(getActivity(), listener, year, month, day);

                dialog.show();
            }
        });

        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option shows its own label in genderTextView, marks itself as the only
                // selected option and stores its one-letter code before closing the list.
                genderTextView.setText(maleTextView.getText());
                maleTextView.setSelected(true);
                femaleTextView.setSelected(false);
                otherTextView.setSelected(false);
                genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                gender = "M";
                collapseGenderPicker();
            }
        });
        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderTextView.setText(femaleTextView.getText());
                maleTextView.setSelected(false);
                femaleTextView.setSelected(true);
                otherTextView.setSelected(false);
                genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                gender = "F";
                collapseGenderPicker();
            }
        });
        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderTextView.setText(otherTextView.getText());
                maleTextView.setSelected(false);
                femaleTextView.setSelected(false);
                otherTextView.setSelected(true);
                genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                gender = "O";
                collapseGenderPicker();
            }
        });

        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows its floating hint label and the regular font; an empty
                // one hides the label with INVISIBLE, so it keeps its space, and goes back to the
                // italic placeholder style.
                if (s.toString().length() > 0) {
                    firstNameHintTextView.setVisibility(View.VISIBLE);
                    firstNameEditText.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                } else {
                    firstNameHintTextView.setVisibility(View.INVISIBLE);
                    firstNameEditText.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a name field closes the soft keyboard.
                if (!hasFocus)
                    hideKeyboard();
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    lastNameHintTextView.setVisibility(View.VISIBLE);
                    lastNameEditText.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                } else {
                    lastNameHintTextView.setVisibility(View.INVISIBLE);
                    lastNameEditText.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    hideKeyboard();
            }
        });

        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("YourInfoFragment", "genderLayout on click");
                // Expanding happens only from the collapsed state; a second tap while open does
                // nothing, and closing goes through coverView or a gender choice.
                if (!genderExpandLayout.isExpanded()) {
                    genderExpandLayout.expand();
                    genderHintTextView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    Log.d("YourInfoFragment", "gender text: " + genderTextView.getText());
                    // With no gender chosen yet, the field shows the "pick a gender" prompt while
                    // the list is open; collapseGenderSection clears it again if the list is
                    // dismissed without a choice.
                    if (("").equals(gender) || null == gender) {
                        genderTextView.setTypeface(Typeface.create("montserrat_regular", Typeface.NORMAL));
                        genderTextView.setText(getString(R.string.pick_a_gender));
                    }

                    // Posted so the scroll runs after the layout pass, letting the expanded list
                    // be included when scrolling to the bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    // A new Handler binds to the calling thread's looper, here the UI thread, so
                    // focus moves to focusView about 10 ms later, after the posted scroll has been
                    // queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusView.requestFocus();
                        }
                    }, 10);
                }
            }
        });

        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateInputs passes; on failure it has already shown a
                // toast for the first missing field.
                if (validateInputs(firstNameEditText.getText().toString(), lastNameEditText.getText().toString())) {
                    // The non-cancelable dialog blocks further taps until one of the callbacks
                    // dismisses it.
                    final ProgressDialog pd = new ProgressDialog(getContext());
                    pd.setCancelable(false);
                    pd.setMessage(getString(R.string.loading_dot_dot));
                    pd.show();

                    UpdateUserProfileBody body = new UpdateUserProfileBody();
                    body.setBirthDate(birthDate);
                    body.setFirstName(firstNameEditText.getText().toString());
                    body.setLastName(lastNameEditText.getText().toString());
                    body.setGender(gender);

                    // A URL containing "http" is the unchanged remote photo, so no photo part is
                    // sent. Otherwise the URI is treated as a local file and attached as
                    // image/jpeg.
                    if (!photoUri.toString().contains("http")) {
                        File file = new File(photoUri.getPath());
                        Uri.Builder builder = new Uri.Builder()
                                .scheme(photoUri.getScheme())
                                .encodedAuthority(photoUri.getRawAuthority())
                                .encodedPath(photoUri.getRawPath())
                                .query(photoUri.getRawQuery())
                                .fragment(photoUri.getRawFragment());
                        Uri uri = builder.build();
                        body.setPhoto(RequestBody.create(MediaType.parse("image/jpeg"), file));
                    }
                    // Both callbacks dismiss the dialog first. The try blocks catch the exception
                    // that getString or the fragment manager can throw if the fragment is no
                    // longer attached when the response arrives, and log it instead of crashing.
                    repository.postUpdateUserProfile(body, new UserSigninCallback.OnUpdateUserProfile() {
                        @Override
                        public void onSuccess(UpdateUserProfileResponse response) {
                            pd.dismiss();
                            try {
                                Toast.makeText(getContext(), getString(R.string.update_success_text), Toast.LENGTH_SHORT).show();
                                // On success the fragment removes itself from the back stack,
                                // returning to the previous screen.
                                getFragmentManager().popBackStack();
                            } catch (Exception ex) {
                                Log.e("AcEditYrProFrag", "finishButton onSucess Error: " + ex.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            pd.dismiss();
                            try {
                                Log.e("AcEditYrProFrag", "Error Code: " + errorCode);
                                Toast.makeText(getContext(), getString(R.string.please_retry_text), Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                Log.e("AcEditYrProFrag", "finishButton OnFail Error: " + ex.getMessage());
                            }
                        }
                    });
                }
            }
        });

        // Leaves without saving; edits to the form are discarded.
        returnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay itself, because collapseGenderSection only collapses the list
                // and resets the prompt.
                coverView.setVisibility(View.GONE);
                collapseGenderSection();
            }
        });

        // Runs after every listener is attached, so the setText calls below fire the name
        // watchers and prefilled names get their visible hint and regular typeface.
        loadProfile();
        // loadProfile has just set gender and birthDate, so any stored value gets its hint label
        // shown; a birthday made only of spaces counts as empty.
        if ((gender != null) && !("").equals(gender))
            genderHintTextView.setVisibility(View.VISIBLE);
        if ((birthDate != null) && !("").equals(birthDate.replaceAll(" ", "")))
            birthdayHintTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the fields in a fixed order: first name, last name, birthday, then gender. Only the
     * first failure is reported, so a blank first name together with a missing gender yields only
     * the first-name toast. "".equals runs before the null test without risk, because it returns
     * false for null. Names made of spaces pass.
     */
    private boolean validateInputs(String firstName, String lastName) {
        int strId = 0;
        if ("".equals(firstName) || null == firstName)
            strId = R.string.empty_first_name_text;
        else if ("".equals(lastName) || null == lastName)
            strId = R.string.empty_last_name_text;
        else if ("".equals(birthDate) || null == birthDate)
            strId = R.string.empty_birthday_text;
        else if ("".equals(gender) || null == gender)
            strId = R.string.empty_gender_text;
        else
            return true;

        Log.d("SignUpYourInfoFragment", getString(strId));
        Toast.makeText(getContext(), getString(strId), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Delegates to the shared CommonUtils helper with the host activity.
     */
    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Used when the list is dismissed through the cover rather than by picking; it acts only if
     * the list is expanded, and resets the field to its empty italic look when no gender has been
     * chosen.
     */
    private void collapseGenderSection() {
        if (genderExpandLayout.isExpanded()) {
            genderExpandLayout.collapse();

            if (("").equals(gender) || null == gender) {
                genderHintTextView.setVisibility(View.INVISIBLE);
                genderTextView.setText(null);
                genderTextView.setTypeface(Typeface.create("montserrat_italic", Typeface.ITALIC));
            }
        }
    }

    /**
     * Runs after a gender is chosen; unlike collapseGenderSection it always collapses, hides the
     * cover and scrolls back to the top before moving focus to focusView.
     */
    private void collapseGenderPicker() {
        genderExpandLayout.collapse();
        coverView.setVisibility(View.GONE);

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                focusView.requestFocus();
            }
        });
    }

    /**
     * Reads the cached Profile from SessionManager rather than from the network, so the form shows
     * whatever the session last stored.
     */
    private void loadProfile() {
        Profile profile = SessionManager.getInstance(getContext()).getProfile();
        firstNameEditText.setText(profile.getFirstName());
        lastNameEditText.setText(profile.getLastName());
        // Only "M", "F" and "O" update the label and selection; any other code leaves the gender
        // display untouched, but it is still copied into the gender field below.
        switch (profile.getGender()) {
            case "M":
                genderTextView.setText(getString(R.string.male_text));
                maleTextView.setSelected(true);
                break;
            case "F":
                genderTextView.setText(getString(R.string.female_text));
                femaleTextView.setSelected(true);
                break;
            case "O":
                genderTextView.setText(getString(R.string.other_text));
                otherTextView.setSelected(true);
                break;
            default:
                break;
        }
        // A birthday that is empty or only spaces shows the "pick a date" prompt instead.
        birthdayTextView.setText(
                !"".equals(profile.getBirthDate().replaceAll(" ", "")) ?
                        profile.getBirthDate() : getString(R.string.pick_a_date_text));

        birthDate = profile.getBirthDate();
        gender = profile.getGender();
        // The remote image URL becomes the initial photoUri, which the finish handler recognises
        // by its "http" text and does not upload.
        photoUri = URI.create(profile.getImageUrl());
        Log.d("EditYourInfoFragment", "getUserProfileData(), Uri: " + photoUri);
        // Glide loads the remote image cropped to a circle into the avatar view.
        Glide.with(getContext())
                .load(profile.getImageUrl())
                .apply(new RequestOptions().circleCrop())
                .into(userImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mobile_fragment_edit_your_profile, container, false);

        // Every view is looked up here before initListeners runs, because the listeners and
        // loadProfile use these fields without null checks.
        firstNameEditText = (EditText) view.findViewById(R.id.mobile_fragment_edit_your_profile_first_name_edittext);
        lastNameEditText = (EditText) view.findViewById(R.id.mobile_fragment_edit_your_profile_last_name_edittext);
        birthdayLayout = (LinearLayout) view.findViewById(R.id.mobile_fragment_edit_your_profile_birthday_layout);
        genderExpandLayout = (ExpandableLayout) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_expand_layout);
        finishTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_finish_textview);
        maleTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_male_textview);
        femaleTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_female_textview);
        otherTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_other_textview);
        firstNameHintTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_first_name_hint_textview);
        lastNameHintTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_last_name_hint_textview);
        genderHintTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_hint_textview);
        birthdayHintTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_birthday_hint_testview);
        genderLayout = (LinearLayout) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_layout);
        genderItemLayout = (RoundedLinearLayout) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_item_layout);
        genderTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_gender_textview);
        birthdayTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_birthday_text_textview);
        birthdayIconImageView = (ImageView) view.findViewById(R.id.mobile_fragment_edit_your_profile_birthday_icon_imageview);
        returnTextView = (TextView) view.findViewById(R.id.mobile_fragment_edit_your_profile_return_textview);
        focusView = view.findViewById(R.id.mobile_fragment_edit_your_profile_focus_view);
        coverView = view.findViewById(R.id.mobile_fragment_edit_your_profile_cover_view);
        userImageView = (RoundedImageView) view.findViewById(R.id.mobile_fragment_edit_your_profile_user_imageview);
        scrollView = (ScrollView) view.findViewById(R.id.mobile_fragment_edit_your_profile_scroll_sv);

        // utils
        repository = Repository.Companion.getInstance();

        // Clears SettingActivity's static settingsFlag each time this view is created.
        SettingActivity.settingsFlag = false;

        initListeners();

        // Registered once per created view and unregistered in onDestroyView, so each view
        // lifetime holds a single EventBus registration and the MAIN-thread subscribers below can
        // update its views.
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
        // Unregistering here stops events from reaching views that are being destroyed, and lets
        // the next onCreateView register again.
        EventBus.getDefault().unregister(this);
    }


    // Detect the Keyboard Closed Event when OnFocus field then OnBlur field
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(EmptyModelB object) {
        // Closes the soft keyboard whenever an EmptyModelB event is posted.
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageFileEvent(UriHolder object) {
        // The event's URI replaces the stored photo URL. java.io.File requires an absolute file:
        // URI, and because a file URI normally lacks "http", the finish handler will then attach
        // this image.
        photoUri = object.getUri();
        Glide.with(getContext()).load(new File(photoUri))
                .apply(new RequestOptions().circleCrop())
                .into(userImageView);
        Log.d("EditYourInfoFragment", "onImageFileEvent(), Uri: " + photoUri);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(EmptyTypeThree object) {
        // Moves focus off the input fields onto the neutral focusView when an EmptyTypeThree event
        // is posted.
        focusView.requestFocus();
        Log.d("EditYourInfoFragment", "onSetFocusToViewEvent()");
    }
}
