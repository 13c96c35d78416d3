/*
 * Lets the user pick a way to sign in, inside the LoginActivity frame layout, and hands over to
 * YourProfileFragment once a session exists. initViews binds the views and shows the transfer-code
 * link only when the device allows it. If the user is already logged in, initViews posts
 * LoggedInEvent, replaces this fragment with the profile page and sets handedOver, so the next
 * onResume does not commit the same hand-over again. Otherwise it wires the sign-in buttons.
 * onResume either makes that hand-over for a login that has since appeared, or fetches the profile
 * and stores points and profile in PointsManager and SessionManager. YourProfileFragment reads
 * that same SessionManager profile.
 */
package oona.mobile.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.mobile.activity.CodeInputActivity;
import oona.mobile.activity.FacebookLoginV2;
import oona.mobile.activity.IGAuthenticationActivity;
import oona.mobile.activity.LoginActivity;
import oona.mobile.activity.SettingActivity;
import oona.tv.base.UserProfileFragment;
import oona.tv.event.LoggedInEvent;
import oona.tv.event.ProfileUpdatedEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.model.Profile;
import oona.tv.network.param.UserProfileBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.GoogleApiHelper;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The base fragment inflates getLayoutResId() and calls initViews(), which must run before any
 * listener or onResume uses containerId.
 */
public class AccountSignInChoiceFragment extends UserProfileFragment {

    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout instagramLayout;
    private LinearLayout emailLayout;
    private LinearLayout signUpTextLayout;
    private TextView returnLayout;
    private TextView referralCodeText;
    private TextView transferCodeText;

    /**
     * Set once in initViews; every replace transaction in this class targets it, so a null here
     * would fail those transactions.
     */
    private Integer containerId;

    /** True while the hand-over committed in initViews() has not yet been seen by onResume(). */
    private boolean handedOver;

    public AccountSignInChoiceFragment() {
        // Required empty public constructor
    }


    private void setClickListeners() {
        transferCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the same CodeInputActivity screen as the referral link.
                CodeInputActivity.Companion.start(getActivity());
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AccountSignInMethodFrag","Facebook Layout Clicked");
                Intent intent = new Intent(getActivity(), FacebookLoginV2.class).putExtra("fromLoginPage", true);
                // Request code 101 tags the Facebook launch; the Instagram launch below uses 103,
                // so the two results can be told apart.
                startActivityForResult(intent, 101);
            }
        });
        // The new instance is not kept; only its construction, with the Facebook SDK's application
        // context, is needed before the static GoogleApiHelper.signIn call below.
        new GoogleApiHelper(com.facebook.FacebookSdk.getApplicationContext());
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback only logs; the fragment moves to the profile page only through the
                // isLoggedIn check in onResume.
                GoogleApiHelper.signIn(new GoogleApiHelper.SignInCallback() {
                    @Override
                    public void onSignedIn() {
                        Log.e("AccountSignInMethodFrag", "Google login success");
                    }
                }, getActivity());
            }
        });
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent navigate = new Intent(getActivity(), IGAuthenticationActivity.class);
                startActivityForResult(navigate, 103);
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushed onto the back stack, so Back from the email form returns to this choice
                // page.
                SignInEmailFragment signInEmailFragment = new SignInEmailFragment();
                getFragmentManager().beginTransaction()
                        .replace(containerId, signInEmailFragment, "emailSignInPageFragment")
                        .addToBackStack((String) null)
                        .commit();
            }
        });
        signUpTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpEmailConfirmationFragment signUpEmailFragment = new SignUpEmailConfirmationFragment();
                getFragmentManager().beginTransaction()
                        .replace(containerId, signUpEmailFragment, "emailSignUpPage1Fragment")
                        .addToBackStack((String) null)
                        .commit();
            }
        });
        // Finishes the host activity; the cast assumes the host is a LoginActivity and throws
        // ClassCastException otherwise.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)getActivity()).finish();
            }
        });

        // Runs last, so the referral link shows the cached profile before any network refresh.
        updateReferralText();

    }

    /**
     * update referral text button on the page, open or close listener according to whether referral code already exists
     */
    private void updateReferralText() {
        // onProfileLoaded replaces this stored profile and then calls this method again, so the
        // text follows the latest response.
        Profile profile = SessionManager.getInstance(getContext()).getProfile();

        // Null and "" both count as having no sponsor. For example, a null code shows
        // have_a_oona_code and a clickable link, while code "ABC" shows Your_Sponsor formatted
        // with "ABC" and no listener.
        if (profile.getParentInviteCode() == null || "".equals(profile.getParentInviteCode())) {
            referralCodeText.setText(getContext().getString(R.string.have_a_oona_code));

            // only enable on click listener if the referral is still empty
            referralCodeText.setOnClickListener(this::onReferralClicked);
        } else {
            referralCodeText.setText(getContext().getString(R.string.Your_Sponsor, profile.getParentInviteCode()));
            // Clearing the listener makes taps do nothing once a sponsor code is set.
            referralCodeText.setOnClickListener(null);
        }
    }

    private void onReferralClicked(View view) {


        CodeInputActivity.Companion.start(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SessionManager.getInstance(getContext()).isLoggedIn()) {
            // This consumes the flag set by initViews, so the resume right after that hand-over
            // returns without committing a second YourProfileFragment.
            if (handedOver) {
                handedOver = false;
                return;
            }
            // Reached when the session became logged in while this fragment was already showing,
            // for example on return from a sign-in activity started here.
            EventBus.getDefault().post(new LoggedInEvent());

            YourProfileFragment yourProfileFragment = new YourProfileFragment();
            getFragmentManager().beginTransaction()
                    .replace(containerId, yourProfileFragment, null)
                    .addToBackStack((String) null)
                    .commit();

            return;
        }

        UserProfileBody body = new UserProfileBody();
        // Sent as an empty string rather than a login-method name, unlike the mapping in
        // YourProfileFragment.onResume().
        body.setSocialAccountType("");
        // Failures are ignored, which leaves the cached profile and the referral text unchanged.
        Repository.Companion.getInstance().getUserProfile(body, new NetworkCallbackInterface.OnPostNetworkListener() {
            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                onProfileLoaded((UserProfileResponse) baseResponse);
            }

            public void onProfileLoaded(UserProfileResponse response) {
                // A null context means the fragment was detached before the response arrived, so
                // nothing is stored or drawn.
                if (getContext() == null) {
                    return;
                }
                PointsManager.of(getContext()).savePoints(response.getPoints());
                PointsManager.of(getContext()).saveDailyPoints(response.getDailyPoints());
                // The profile is stored before ProfileUpdatedEvent is posted, so subscribers and
                // updateReferralText read the new profile.
                SessionManager.getInstance(getContext()).setProfile(response.getProfile());
                EventBus.getDefault().post(new ProfileUpdatedEvent());

                updateReferralText();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void initViews() {
        facebookLayout = (LinearLayout) findView(R.id.mobile_fragment_signin_choice_facebook_layout);
        googleLayout = (LinearLayout) findView(R.id.mobile_fragment_signin_choice_google_layout);
        instagramLayout = (LinearLayout) findView((R.id.mobile_fragment_signin_choice_instagram_layout));
        emailLayout = (LinearLayout) findView(R.id.mobile_fragment_signin_choice_email_layout);
        returnLayout = (TextView) findView(R.id.mobile_fragment_signin_choice_return_layout);
        signUpTextLayout = (LinearLayout) findView(R.id.mobile_fragment_signin_choice_sign_up_text_layout);
        referralCodeText = (TextView) findView(R.id.mobile_fragment_signin_have_referral_code_text);
        transferCodeText = (TextView) findView(R.id.mobile_fragment_signin_have_transfer_code_text);

        // A value of 0 hides the transfer-code link; any other value shows it.
        transferCodeText.setVisibility (DeviceRegistrar.getInstance().getAllowInputTransferCode(getContext())==0?View.GONE:View.VISIBLE);


        // Assigned before the login check because the hand-over below needs it.
        containerId = R.id.mobile_activity_login_framelayout;

        if (SessionManager.getInstance(getContext()).isLoggedIn()) {
            EventBus.getDefault().post(new LoggedInEvent());

            YourProfileFragment yourProfileFragment = new YourProfileFragment();
            getFragmentManager().beginTransaction()
                    .replace(containerId, yourProfileFragment, null)
                    .addToBackStack((String) null)
                    .commit();
            // commit() is asynchronous, so this fragment can still resume once after the replace.
            // The flag makes that resume a no-op.
            handedOver = true;
        } else {
            // Listeners, and with them the referral text, are only set up on the logged-out path.
            // In the logged-in path the buttons are left without handlers.
            setClickListeners();
        }
        // This static flag on SettingActivity is reset on both branches, each time the views are
        // set up.
        SettingActivity.settingsFlag = false;

    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_signin_choice_account;
    }
}
