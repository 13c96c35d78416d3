/*
 * Listener for one reward request: a boolean result with its RequestRewardBody, ad opened and
 * played signals, and succeeded, failed or cancelled outcomes.
 */
package oona.tv.callback;

import oona.tv.network.param.RequestRewardBody;

public interface RewardRequestCallback {

    void onRewardRequestResult(boolean aSuccess, RequestRewardBody body);

    void onAdOpened();
    void onAdPlayed();
    void onRewardRequestSucceeded(RequestRewardBody body);
    void onRewardRequestFailed(RequestRewardBody body);
    void onRewardRequestCancelled(RequestRewardBody body);
}
