/*
 * Builds the encrypted JSON body for a reward request that can cover ad, channel, episode, game
 * and tutorial rewards. Each field is written only when it is non-null, so one builder serves
 * every kind of reward by leaving unrelated keys out. The assembled object goes through
 * RepositoryKt.encryptBody, and the encrypted result becomes the request body.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONObject;

public final class RequestRewardBodyKt {
    public static final RequestBody buildRequestBody(RequestRewardBody requestRewardBody) {
        try {
            JSONObject json = new JSONObject();
            if (requestRewardBody.getPlatform() != null) {
                json.put("platform", requestRewardBody.getPlatform());
            }
            // platformChannelId needs both the ad platform param and its ad channel id; if either
            // one is null, the key is skipped.
            if (!(requestRewardBody.getAdPlatformParam() == null || requestRewardBody.getAdPlatformParam().getAdChannelId() == null)) {
                json.put("platformChannelId", requestRewardBody.getAdPlatformParam().getAdChannelId());
            }
            if (requestRewardBody.getPoints() != null) {
                // Numeric fields such as points, eventCode, adDuration and adWatchedDuration are
                // sent as strings through String.valueOf, for example points 50 becomes "50".
                json.put("points", String.valueOf(requestRewardBody.getPoints()));
            }
            if (requestRewardBody.getChannelNetworkId() != null) {
                json.put("channelNetworkId", requestRewardBody.getChannelNetworkId());
            }
            if (requestRewardBody.getChannelId() != null) {
                json.put("channelId", requestRewardBody.getChannelId());
            }
            if (requestRewardBody.getEpisodeId() != null) {
                json.put("episodeId", requestRewardBody.getEpisodeId());
            }
            if (requestRewardBody.getGameId() != null) {
                json.put("gameId", requestRewardBody.getGameId());
            }
            if (requestRewardBody.getEventCode() != null) {
                json.put("eventCode", String.valueOf(requestRewardBody.getEventCode()));
            }
            if (requestRewardBody.getAdDuration() != null) {
                json.put("adDuration", String.valueOf(requestRewardBody.getAdDuration()));
            }
            if (requestRewardBody.getAdWatchedDuration() != null) {
                json.put("adWatchedDuration", String.valueOf(requestRewardBody.getAdWatchedDuration()));
            }
            if (requestRewardBody.getTutorialId() != null) {
                json.put("tutorialId", requestRewardBody.getTutorialId());
            }
            if (requestRewardBody.getTutorialResponse() != null) {
                json.put("tutorialResponse", requestRewardBody.getTutorialResponse());
            }
            // Encryption happens after every key is set, so a new field must be put above this
            // point.
            JSONObject encryptedJson = RepositoryKt.encryptBody(json);
            RequestBody build = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(encryptedJson));
            return build;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
