/*
 * Requests a tutorial reward from the server and stores tutorial completion flags in preferences,
 * keyed by TutorialType name. getInstance returns a new object on each call, since the class holds
 * no state. When a response carries a reward, the reward is marked tutorial-watched and handed to
 * PointsManager with the points and daily points, and a FlagBuilder event is posted on the default
 * EventBus. Failures are ignored.
 */
package oona.tv.util;

import android.content.Context;

import oona.mobile.event.FlagBuilder;
import oona.tv.api.DataManager;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.RequestRewardResponse;

import static oona.tv.util.CommonUtils.getPrefBoolean;
import static oona.tv.util.CommonUtils.putPrefBoolean;

public class TutorialRewardManager {

    public TutorialRewardManager() {
    }

    public static TutorialRewardManager getInstance() {
        return new TutorialRewardManager();
    }

    public void requestTutorialRewards(Context context, String type, String eventCode) {
        RequestRewardBody body = new RequestRewardBody();
        DataManager.Companion.getInstance().tutorialRewards(body, type, eventCode, new NetworkCallbackInterface.OnPostNetworkListener() {
            public void handleResponse(RequestRewardResponse response) {
                if (response == null) {
                    return;
                }
                if (response.getReward() != null) {
                    response.getReward().setType("tutorial-watched");
                    PointsManager.of(context).handleReward(response.getReward());
                    PointsManager.of(context).savePoints(response.getPoints());
                    PointsManager.of(context).saveDailyPoints(response.getDailyPoints());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagBuilder());

                }
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // The result is cast to RequestRewardResponse, so any other response type throws
                // ClassCastException.
                handleResponse((RequestRewardResponse) result);
            }
        });
    }

    public void setTutorialCompleted(Context context, TutorialType type, boolean isCompleted) {
        putPrefBoolean(context, type.name(), isCompleted);
    }

    /**
     * Defaults to true, so a tutorial with no stored flag counts as completed.
     */
    public boolean isTutorialCompleted(Context context, TutorialType type)  {
        return getPrefBoolean(context, type.name(), true);
    }

    public enum TutorialType {
        BUMPER,
        TAP_DOWN,
        SWIPE_LEFT,
        SWIPE_RIGHT,
        SWIPE_UP,
        SWIPE_DOWN,
        GAME_DISPLAY_AD,
        EARN_TCOINS_TUTORIAL,
        SPEND_TCOINS_TUTORIAL,
        LANGUAGE
    }
}
