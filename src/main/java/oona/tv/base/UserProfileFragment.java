/*
 * Abstract fragment base that fetches the user's profile and stores it locally. loadUserProfile
 * sends a request carrying an account type mapped from the session's login method; on success the
 * listener saves points and daily points, stores the profile in the session and posts
 * ProfileUpdatedEvent, while failures are ignored.
 */
package oona.tv.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oona.tv.event.ProfileUpdatedEvent;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.UserProfileBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.UserProfileResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the layout through getLayoutResId and set up views in initViews, which runs
 * from onActivityCreated(Bundle) after super.
 */
public abstract class UserProfileFragment extends BaseFragment {
    /**
     * True after onPause() and false after onResume().
     */
    protected boolean resumed = false;
    /**
     * Declared raw, so onSuccess casts the response to UserProfileResponse; a response of another
     * type would throw ClassCastException.
     */
    private NetworkCallbackInterface.OnPostNetworkListener<UserProfileResponse> profileListener = new NetworkCallbackInterface.OnPostNetworkListener() {
        public void onProfileLoaded(UserProfileResponse userProfileResponse) {
            // The request can finish after the fragment is detached; returning when there is no
            // context skips all saving and the event.
            if (UserProfileFragment.this.getContext() == null) {
                return;
            }
            PointsManager.of(UserProfileFragment.this.getContext()).savePoints(userProfileResponse.getPoints());
            PointsManager.of(UserProfileFragment.this.getContext()).saveDailyPoints(userProfileResponse.getDailyPoints());
            SessionManager.getInstance(UserProfileFragment.this.getContext()).setProfile(userProfileResponse.getProfile());
            // Posted after the points and profile are stored, so subscribers that read them see
            // the new values.
            EventBus.getDefault().post(new ProfileUpdatedEvent());
        }

        @Override
        public void onFailed(int code, String message) {
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            onProfileLoaded((UserProfileResponse) baseResponse);
        }
    };

    public abstract void initViews();

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(getLayoutResId(), viewGroup, false);
    }

    protected void loadUserProfile() {
        String str;
        UserProfileBody userProfileBody = new UserProfileBody();
        // Login method 10 sends no social account type
        if (SessionManager.getInstance(getContext()).getLoginMethod() != 10) {
            // Example: method 1 sends facebook; any code other than 0, 1, 2 or 10, say 5, falls to
            // gmail, and 10 sends an empty string.
            switch (SessionManager.getInstance(getContext()).getLoginMethod()) {
                case 0:
                    str = "email";
                    break;
                case 1:
                    str = "facebook";
                    break;
                case 2:
                    str = "instagram";
                    break;
                default:
                    str = "gmail";
                    break;
            }
        } else {
            str = "";
        }
        userProfileBody.setSocialAccountType(str);
        Repository.Companion.getInstance().getUserProfile(userProfileBody, this.profileListener);
    }

    public abstract int getLayoutResId();

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initViews();
    }

    public <T extends View> T findView(int i2) {
        // getView is null before onCreateView returns or after the view is destroyed, so a call
        // then throws NullPointerException; the result is cast to whatever type the caller
        // expects.
        return getView().findViewById(i2);
    }
}
