/*
 * Builds ad requests for the inline ad player from a channel id, a per-ad duration limit and
 * custom key-value parameters, and adds pod sizing when more than one ad is wanted.
 */
package oona.tv.ads;

import com.brarevio.v4.AdRequest;

import java.util.Map;

public class AdRequestBuilder {

    private final int channelId;
    private final int adDuration;
    private final Map<String, String> customParameters;
    /**
     * Stays in use unless setApiKey receives a non-null key.
     */
    private String apiKey = "YOUR_SPOTX_API_KEY";

    public AdRequestBuilder(int spotxChannelId,
                            int maxAdDuration,
                            Map<String, String> customParameters) {

        this.channelId = spotxChannelId;
        this.adDuration = maxAdDuration;
        this.customParameters = customParameters;
    }

    public AdRequest buildRequest() {
        AdRequest ret = new AdRequest(apiKey);
        ret.channel = String.valueOf(channelId);

        // A null or empty map adds no custom entries; otherwise each pair is copied under its own
        // key.
        if (customParameters != null && customParameters.size() > 0) {
            for (String key : customParameters.keySet()) {
                ret.putCustom(key, customParameters.get(key));
            }
        }

        return ret;
    }

    public void addPodParams(AdRequest request, int adsCount) {
        // Only multi-ad requests get pod fields; for example 3 ads with adDuration 30 give
        // pod[size] 3, pod[max_ad_dur] 30 and pod[max_pod_dur] 90.
        if (adsCount > 1) {
            int maxAdDur = adDuration;
            int maxPodDur = maxAdDur * adsCount;

            request.putParam("pod[size]", adsCount);
            request.putParam("pod[max_ad_dur]", maxAdDur);
            request.putParam("pod[max_pod_dur]", maxPodDur);
        }
    }

    public void setApiKey(String apiKey) {
        if (apiKey == null) {
            return;
        }

        this.apiKey = apiKey;
    }
}
