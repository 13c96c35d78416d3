/*
 * Shows the signed-in user's profile inside the LoginActivity frame layout. onCreateView binds the
 * views, takes the Repository instance, lets LoginActivity finish itself if opened from a
 * referral, and registers for EventBus events; onDestroyView unregisters. onViewCreated wires the
 * buttons and draws the cached SessionManager profile. onResume turns the stored login method into
 * an account-type string, then posts a profile fetch bracketed by FlagHolder(true) and
 * FlagHolder(false) events; a successful fetch stores points and profile and redraws from
 * SessionManager. Logout calls the signout API, clears the session and the referral_path
 * preference, and replaces this page with AccountSignInChoiceFragment.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.mobile.activity.CodeInputActivity;
import oona.mobile.activity.LoginActivity;
import oona.mobile.event.FlagHolder;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.model.Profile;
import oona.tv.network.param.UserProfileBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.network.response.UserSignoutResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment that shows the signed-in user's profile.
 */
public class YourProfileFragment extends androidx.fragment.app.Fragment {

    /**
     * The profile is shown from the SessionManager copy first, then refreshed from the network in
     * onResume().
     */
    private TextView nameText;
    private TextView loginMethodText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView emailText;
    private TextView changePasswordText;
    private TextView logoutText;
    private TextView backButton;
    private TextView editProfileText;
    private TextView referralCodeText;
    private ImageView userImage;
    private ImageView loginMethodIcon;
    private boolean loading;
    private Repository repository;

    public YourProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Called from onViewCreated, after onCreateView has bound every view field, because each
     * listener and populateProfile reads those fields.
     */
    private void initViews(){
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        editProfileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushed onto the back stack, so Back returns to this profile page.
                EditYourInfoFragment editYourInfoFragment = new EditYourInfoFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.mobile_activity_login_framelayout, editYourInfoFragment, "accountEditYourProfileFragment")
                        .addToBackStack((String) null)
                        .commit();
            }
        });
        changePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option is only visible for email logins; populateProfile sets that
                // visibility.
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.mobile_activity_login_framelayout, changePasswordFragment, "emailChangePasswordFragment")
                        .addToBackStack((String) null)
                        .commit();
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the repository field, which is set in onCreateView.
                repository.postUserSignout(new UserSigninCallback.OnUserSignout() {
                    @Override
                    public void onSuccess(UserSignoutResponse response) {
                        // The session is logged out before the new AccountSignInChoiceFragment is
                        // created, so its initViews sees a logged-out user and wires the sign-in
                        // buttons instead of handing straight back here.
                        SessionManager.getInstance(getContext()).logout();
                        CommonUtils.putPrefString(getContext(), "referral_path", "");
                        AccountSignInChoiceFragment signInChoiceFragment = new AccountSignInChoiceFragment();
                        // Unlike the other hand-overs, this chain has no .addToBackStack(null) step.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.mobile_activity_login_framelayout, signInChoiceFragment,null)
                                .commit();
                    }

                    // A failed signout leaves the session and this screen unchanged.
                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });

        // The cast assumes the host is LoginActivity; finishing it closes the whole profile and
        // login flow.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)getActivity()).finish();
            }
        });
        // Fills the views from the cached profile right away, before the refresh in onResume() completes.
        populateProfile();
    }

    /**
     * Only hides the soft keyboard for the host activity; the CloseKeyboardEvent subscriber calls
     * it.
     */
    private void clearSavedLogin() {
        CommonUtils.hideKeyboard(getActivity());
    }

    private void onReferralClicked(View view) {
        CodeInputActivity.Companion.start(getContext());
    }
    /**
     * populate profile information using values from API call
     */
    private void populateProfile() {
        Profile profile = SessionManager.getInstance(getContext()).getProfile();
        // The page shows profile data only when the first or last name is non-null and non-empty.
        // The name line joins both with a space, turning a null part into "", so first "X" with a
        // null last name gives "X ".
        if ((!"".equals(profile.getFirstName()) && profile.getFirstName() != null) || (!"".equals(profile.getLastName()) && profile.getLastName() != null)) {
            nameText.setText((profile.getFirstName() != null ? profile.getFirstName() : "") + " " + (profile.getLastName() != null ? profile.getLastName() : ""));
            birthdayText.setText(profile.getBirthDate() != null ? profile.getBirthDate() : "");
            // "M", "F" and "O" map to localized labels; a null gender or any other value gives an
            // empty label.
            genderText.setText(profile.getGender() != null ? profile.getGender().equals("M") ? getString(R.string.male_text) :
                    profile.getGender().equals("F") ? getString(R.string.female_text) :
                            profile.getGender().equals("O") ? getString(R.string.other_text) : "" : "");

            int loginMethod = SessionManager.getInstance(getContext()).getLoginMethod();
            // Codes: 0 email, 2 Instagram, 3 Google, and anything else (1 included) Facebook. This
            // must stay in line with the code-to-type mapping in onResume().
            switch (loginMethod) {
                default:
                    loginMethodText.setText(getResources().getString(R.string.log_in_via_facebook));
                    // Glide loads the chosen drawable into the login-method icon; each case below
                    // does the same with its own string and icon.
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_facebook)).into(loginMethodIcon);
                    break;
                case 0:
                    loginMethodText.setText(getResources().getString(R.string.log_in_via_email));
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_email)).into(loginMethodIcon);
                    break;
                case 3:
                    loginMethodText.setText(getResources().getString(R.string.log_in_via_google));
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_google)).into(loginMethodIcon);
                    break;
                case 2:
                    loginMethodText.setText(getResources().getString(R.string.log_in_via_instagram));
                    com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_login_instagram)).into(loginMethodIcon);
                    break;
            }

            // only email accounts can change their password here
            if (loginMethod == 0) {
                changePasswordText.setVisibility(View.VISIBLE);
            } else {
                changePasswordText.setVisibility(View.GONE);
            }
            emailText.setText(profile.getEmail());

            // The avatar comes from the profile's image URL, cropped to a circle.
            com.bumptech.glide.Glide.with(getContext()).load(profile.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                    .into(userImage);

            logoutText.setVisibility(View.VISIBLE);
            referralCodeText.setVisibility(View.VISIBLE);

            // This uses the same sponsor rule as AccountSignInChoiceFragment.updateReferralText:
            // null or "" keeps the code link clickable, while a set code shows the sponsor text
            // with no listener.
            if (profile.getParentInviteCode() == null || "".equals(profile.getParentInviteCode())) {
                referralCodeText.setOnClickListener(this::onReferralClicked);
                referralCodeText.setText(getContext().getString(R.string.have_a_oona_code));
            } else {
                referralCodeText.setOnClickListener(null);
                referralCodeText.setText(getContext().getString(R.string.Your_Sponsor, profile.getParentInviteCode()));
            }

        } else {
            // With no name, the page is treated as empty: its text is cleared and the logout,
            // change-password and referral options are hidden. The avatar and login icon keep
            // whatever they showed before.
            nameText.setText("");
            birthdayText.setText("");
            genderText.setText("");
            loginMethodText.setText("");

            logoutText.setVisibility(View.GONE);
            changePasswordText.setVisibility(View.GONE);

            referralCodeText.setVisibility(View.GONE);

            emailText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UserProfileBody body = new UserProfileBody();
        // Codes 0, 1 and 2 map to email, facebook and instagram; any other code, 3 included, is
        // sent as gmail.
        switch (SessionManager.getInstance(getContext()).getLoginMethod()) {
            case 0:
                body.setSocialAccountType("email");
                break;
            case 1:
                body.setSocialAccountType("facebook");
                break;
            case 2:
                body.setSocialAccountType("instagram");
                break;
            default:
                body.setSocialAccountType("gmail");
                break;
        }

        // The zero delay still posts the work to run later on the handler's thread rather than
        // inside onResume().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // FlagHolder(true) is posted before the request. The failure, detached-context and
                // success paths below each post FlagHolder(false) to end it.
                EventBus.getDefault().post(new FlagHolder(true));
                repository.getUserProfile(body, new NetworkCallbackInterface.OnPostNetworkListener() {
                    @Override
                    public void onFailed(int code, String message) {
                        Log.e("AccSignedYPFrag","Get User Profile Error Code: " + code);
                        EventBus.getDefault().post(new FlagHolder(false));
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // A detached fragment stores nothing, but it still posts FlagHolder(false)
                        // so the true flag is not left standing.
                        if (getContext() == null) {
                            EventBus.getDefault().post(new FlagHolder(false));
                            return;
                        }
                        onProfileLoaded((UserProfileResponse) baseResponse);
                    }

                    public void onProfileLoaded(UserProfileResponse response) {
                        PointsManager.of(getContext()).savePoints(response.getPoints());
                        PointsManager.of(getContext()).saveDailyPoints(response.getDailyPoints());
                        // populateProfile reads the profile back from SessionManager, so storing
                        // it first is what makes the redraw show the response.
                        SessionManager.getInstance(getContext()).setProfile(response.getProfile());
                        populateProfile();
                        EventBus.getDefault().post(new FlagHolder(false));
                    }
                });
            }
        },0L);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mobile_fragment_your_profile, container, false);
        // The flag is reset on each view creation.
        loading = false;
        nameText =  view.findViewById(R.id.mobile_fragment_your_profile_name_textview);
        birthdayText =  view.findViewById(R.id.mobile_fragment_your_profile_birthday_text);
        genderText =  view.findViewById(R.id.mobile_fragment_your_profile_gender_text);
        loginMethodText =  view.findViewById(R.id.mobile_fragment_your_profile_logined_method_text);
        emailText =  view.findViewById(R.id.mobile_fragment_your_profile_email_username_textview);
        changePasswordText =  view.findViewById(R.id.mobile_fragment_your_profile_change_password_textview);
        logoutText =  view.findViewById(R.id.mobile_fragment_your_profile_logout_textview);
        backButton =  view.findViewById(R.id.mobile_fragment_your_profile_return_layout);
        userImage =  view.findViewById(R.id.mobile_fragment_your_profile_user_imageview);
        loginMethodIcon =  view.findViewById(R.id.mobile_fragment_your_profile_logined_imageview);
        editProfileText = view.findViewById(R.id.mobile_fragment_your_profile_edit_profile_text);
        referralCodeText = view.findViewById(R.id.mobile_fragment_your_profile_have_referral_code_text);

        // The logout listener and onResume() both use this field, so it must be set when the view is
        // created.
        repository = Repository.Companion.getInstance();
        ((LoginActivity)getActivity()).finishIfFromReferral();

        // register eventBus
        EventBus.getDefault().register(this);

        // Before returning, the host was cast to LoginActivity for finishIfFromReferral. This
        // fragment was also registered with EventBus, paired with the unregister in onDestroyView,
        // since registering an already-registered subscriber makes EventBus throw.
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here rather than in onCreateView, once the inflated view has been
        // returned and its fields are set.
        initViews();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration made in onCreateView, so a recreated view can register
        // again.
        EventBus.getDefault().unregister(this);
    }


    /**
     * handle the close of keyboard
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent closeKeyboardEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, where the keyboard can be hidden.
        clearSavedLogin();
    }


}
