/*
 * Wraps a config JSON object and reads a feature flag and a partner code from it on each call.
 */
package com.brarevio.v4.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class MoatConfig {

  private JSONObject config;

  public MoatConfig(JSONObject config) throws JSONException {
    this.config = config;
  }

  public boolean isMoatEnabled() {
    // The flag is false when the "features" object or its key is absent.
    final JSONObject features = config.optJSONObject("features");
    if (features != null)
      return features.optBoolean("moat", false);
    return false;
  }

  public String getMoatPartnerCode() {
    // Returns null rather than an empty string when the key is absent.
    return config.optString("moat_partner_code",null);
  }
}
