// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdsRequest): an ad tag URL to fetch, or a VAST
// document given inline.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adTagUrl;
    private String adsResponse;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    public String getAdsResponse() {
        return adsResponse;
    }
}
