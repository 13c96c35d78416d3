/*
 * Converts a watch duration in seconds into reward points, using the first reward tier whose
 * duration threshold the watch time meets.
 */
package oona.tv.network.model;

import java.util.List;

public final class PointsRewardKt {
    public static final int getPoints(List<PointsReward> rewards, int watchDurationInSeconds) {
        // Tiers are checked in list order and the first match wins; with no match or an empty list
        // the result is 0.
        for (PointsReward pointsReward : rewards) {
            if (watchDurationInSeconds >= pointsReward.getDuration()) {
                return pointsReward.getPoints();
            }
        }
        return 0;
    }
}
