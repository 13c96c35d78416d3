// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.MoatAdEventType).
package com.moat.analytics.mobile.spotx;

public enum MoatAdEventType {
    AD_EVT_START,
    AD_EVT_PLAYING,
    AD_EVT_PAUSED,
    AD_EVT_STOPPED,
    AD_EVT_SKIPPED,
    AD_EVT_COMPLETE,
    AD_EVT_FIRST_QUARTILE,
    AD_EVT_MID_POINT,
    AD_EVT_THIRD_QUARTILE,
    AD_EVT_VOLUME_CHANGE
}
