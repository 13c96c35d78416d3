// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.MoatOptions).
package com.moat.analytics.mobile.spotx;

public class MoatOptions {
}
