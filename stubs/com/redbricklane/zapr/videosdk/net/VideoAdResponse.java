// Stand-in for the Zapr ad SDK (com.redbricklane.zapr.videosdk.net.VideoAdResponse): the ad
// server's answer; adm holds the ad markup (VAST).
package com.redbricklane.zapr.videosdk.net;

public class VideoAdResponse {
    public String adm;
}
