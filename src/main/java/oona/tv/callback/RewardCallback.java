/*
 * Listener for reward loading: a list of PointsReward items with a total, per-request outcomes
 * carrying the RequestRewardBody, a count, and load start, finish, empty and retry signals.
 */
package oona.tv.callback;

import java.util.List;

import oona.tv.network.model.PointsReward;
import oona.tv.network.param.RequestRewardBody;

public interface RewardCallback {
    void onRewardsLoaded(List<PointsReward> rewards, int total);
    void onRewardResult(boolean aSuccess, RequestRewardBody body);

    void onRewardRequested(RequestRewardBody body);
    void onRewardCount(int count);
    void onRewardClaimed(RequestRewardBody body);
    void onRewardFailed(RequestRewardBody body);
    void onLoadStarted();
    void onLoadFinished();
    void onEmpty();
    void onRetry();
}
