/*
 * Reads and writes the points balance, expiry details and daily-points limits in preferences, and
 * reacts to earned rewards. Each instance only wraps a Context and is created by of on every use;
 * the data itself lives in preferences. Writes that change points post an EmptyModelG event on the
 * default EventBus, and savePoints also posts a FlagBuilder. handleReward posts an IntHolder and a
 * StatusEvent for a reward, then may open a congratulations video chosen by reward type and
 * amount.
 */
package oona.tv.util;

import android.content.Context;
import android.util.AndroidRuntimeException;

import com.oonatv.mobile.R;

import org.greenrobot.eventbus.EventBus;

import oona.mobile.activity.ExplainerVideoActivity;
import oona.mobile.event.FlagBuilder;
import oona.mobile.event.IntHolder;
import oona.tv.event.EmptyModelG;
import oona.tv.event.StatusEvent;
import oona.tv.FeatureFlags;
import oona.tv.network.model.DailyPoints;
import oona.tv.network.model.Points;
import oona.tv.network.model.Reward;

public class PointsManager {
    private Context context;

    private PointsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new wrapper on each call. All values live in preferences, so separate instances
     * see the same data.
     */
    public static PointsManager of(Context context) {
        return new PointsManager(context);
    }

    public int getPointsBalance() {
        return CommonUtils.getPrefInt(context, "points_balance", 0);
    }

    /**
     * A null value keeps the stored balance, but the change event is posted either way.
     */
    public void setPointsBalance(Integer value) {
        if (value != null) {
            CommonUtils.putPrefInt(context, "points_balance", value);
        }
        EventBus.getDefault().post(new EmptyModelG());
    }

    public int getPointsExpireSoon() {
        return CommonUtils.getPrefInt(context, "points_expire_soon", 0);
    }

    public int getPointsExpireIn() {
        return CommonUtils.getPrefInt(context, "points_expire_in", 0);
    }

    public String getPointsExpireMessage() {
        return CommonUtils.getPrefString(context, "points_expire_message", null);
    }

    /**
     * Until a server maximum has been saved, the limit reads as 3000.
     */
    public int getDailyPointsMaximum() {
        return CommonUtils.getPrefInt(context, "daily_points_maximum", 3000);
    }

    public int getDailyPointsEarned() {
        return CommonUtils.getPrefInt(context, "daily_points_earned", 0);
    }

    /**
     * Only non-null fields overwrite preferences. A null DailyPoints writes nothing and posts no
     * event.
     */
    public void saveDailyPoints(DailyPoints points) {
        if (points != null) {
            Integer max = points.getMaximum();
            Integer earned = points.getEarnedInPeriod();
            if (max != null) {
                CommonUtils.putPrefInt(context, "daily_points_maximum", max);
            }
            if (earned != null) {
                CommonUtils.putPrefInt(context, "daily_points_earned", earned);
            }
            EventBus.getDefault().post(new EmptyModelG());
        }
    }

    public void savePoints(Points points) {
        if (points != null) {
            Integer balance = points.getBalance();
            Integer soon = points.getExpireSoon();
            Integer in = points.getExpireIn();
            String message = points.getExpireMessage();
            if (balance != null) {
                CommonUtils.putPrefInt(context, "points_balance", balance);
            }
            if (soon != null) {
                CommonUtils.putPrefInt(context, "points_expire_soon", soon);
            }
            if (in != null) {
                CommonUtils.putPrefInt(context, "points_expire_in", in);
            }
            // Unlike the integer fields, the message is written even when null, which clears any
            // earlier message.
            CommonUtils.putPrefString(context, "points_expire_message", message);
            EventBus.getDefault().post(new EmptyModelG());
            EventBus.getDefault().post(new FlagBuilder());
        }
    }

    /**
     * At most one IntHolder is posted, for the first match in this order: a game-rewards reward
     * while the chatbot is enabled, then the 2000 flag equal to 1, then the 500 flag equal to 1. A
     * reward without points stops after this step.
     */
    public void handleReward(Reward reward) {
        if (reward == null) return;

        if ("game-rewards".equals(reward.getType()) && ChatbotManager.getInstance().isEnabled(context)) {
            EventBus.getDefault().post(new IntHolder(4));
        } else if (reward.getShowSponsorTutorialEarned2000() != null && reward.getShowSponsorTutorialEarned2000() == 1) {
            EventBus.getDefault().post(new IntHolder(6));
        } else if (reward.getShowSponsorTutorialEarned500() != null && reward.getShowSponsorTutorialEarned500() == 1) {
            EventBus.getDefault().post(new IntHolder(9));
        }

        Integer points = reward.getPoints();
        if (points == null) return;

        StatusEvent event = new StatusEvent(0);
        String message = reward.getMessage();
        // A server message takes priority. Otherwise the string resource is formatted with the
        // point amount.
        event.setTitle(message == null ? context.getResources().getString(R.string.Congratulations_tcoins_added_to_your_Wallet, reward.getPoints()) : message);
        if (!FeatureFlags.enabled) {
            event.setIconUrl("center");
            event.setDescription(context.getResources().getString(R.string.OPEN_WALLET));
        }
        EventBus.getDefault().post(event);

        String video = null;

        try {
            // Only the listed type and amount pairs get a video. For example, code-reward with
            // 1000 points opens congrats_1080_1000, while display_ad_engagement with 250 returns
            // after the status event without a video. Any other type also returns.
            if ("display_ad_engagement".equals(reward.getType())) {
                switch (points) {
                    case 50:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_50";
                        break;
                    case 100:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_100";
                        break;
                    case 500:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_500";
                        break;
                    default:
                        return;
                }
            } else if ("tutorial-watched".equals(reward.getType())) {
                switch (points) {
                    case 250:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_250";
                        break;
                    case 500:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_500";
                        break;
                    default:
                        return;
                }
            } else if ("code-reward".equals(reward.getType())) {
                switch (points) {
                    case 50:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_50";
                        break;
                    case 100:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_100";
                        break;
                    case 250:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_250";
                        break;
                    case 500:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_500";
                        break;
                    case 1000:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_1000";
                        break;
                    case 10000:
                        video = "android.resource://" + context.getPackageName() + "/raw/congrats_1080_10000";
                        break;
                    default:
                        return;
                }
            } else {
                return;
            }

            ExplainerVideoActivity.startWithPath(context, video);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
        }
    }

}
