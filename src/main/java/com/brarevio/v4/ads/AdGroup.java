/*
 * Parses the "ads" array inside the "adgroup" object into ads sorted ascending by index; any
 * malformed ad aborts construction with JSONException.
 */
package com.brarevio.v4.ads;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdGroup {
    public final ArrayList<Ad> ads;

    public AdGroup(JSONObject jsonGroup) throws JSONException
    {
        jsonGroup = jsonGroup.getJSONObject("adgroup");
        JSONArray jsonAds = jsonGroup.getJSONArray("ads");

        ads = new ArrayList<Ad>();
        for (int ii = 0, len = jsonAds.length(); ii < len; ii++) {
            ads.add(new Ad(jsonAds.getJSONObject(ii)));
        }
        Collections.sort(ads);
    }
}
