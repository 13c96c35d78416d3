/*
 * Shared base for the ad handlers: it holds the reward body, its platform parameters, the ad, the
 * callback and a destroyed flag that subclasses check before notifying.
 */
package oona.tv.ads;

import oona.tv.api.displayad.Ad;
import oona.tv.callback.RewardCallback;
import oona.tv.network.param.AdPlatformParam;
import oona.tv.network.param.RequestRewardBody;

public class AbstractAdHandler {
    protected RequestRewardBody rewardBody;
    protected AdPlatformParam adPlatformParam;
    protected Ad ad;
    protected RewardCallback listener;
    protected boolean destroyed = false;

    protected void setListener(RewardCallback listener) {
        this.listener = listener;
    }

    /**
     * Subclasses write channel ids into adPlatformParam, and that object only exists once this has
     * run.
     */
    protected void setRewardBody(RequestRewardBody rewardBody) {
        this.rewardBody = rewardBody;

        adPlatformParam = new AdPlatformParam();
        this.rewardBody.setAdPlatformParam(adPlatformParam);
    }

    /**
     * Only sets the flag, which nothing here clears again; subclasses add their own teardown.
     */
    protected void destroy() {
        destroyed = true;
    }
}
