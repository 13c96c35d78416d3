// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.ImaSdkSettings).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
