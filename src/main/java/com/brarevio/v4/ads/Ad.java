/*
 * Holds one ad parsed from a JSON object; each required key throws JSONException when absent, and
 * ads order by their index value.
 */
package com.brarevio.v4.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements Comparable {

    /**
     * Shared by all Ad instances and used only when the id is missing or empty, so the first such
     * ad gets "1", the next "2".
     */
    private static long idCounter;

    public final String id;
    public final long index;
    public final String vpiType;
    public final String title;
    public final double durationSeconds;
    public final double price;
    public final String url;
    public final String clickThruUrl;
    public Ad(JSONObject jsonAd2) throws JSONException
    {
        String id;
        try {
            id = jsonAd2.getString("id");
        } catch (JSONException e) {
            id = null;
        }
        // fall back to a generated identifier when the payload has no id
        this.id = (id == null || id.length() == 0) ? String.valueOf(++idCounter) : id;
        this.index = jsonAd2.getLong("index");
        this.vpiType = jsonAd2.getString("vpi");
        this.title = jsonAd2.getString("title");
        this.durationSeconds = jsonAd2.getDouble("duration");
        this.price = jsonAd2.getDouble("price");
        this.url = jsonAd2.getString("url");
        // optString yields an empty string, not null, when "clickthru" is absent.
        this.clickThruUrl = jsonAd2.optString("clickthru");
    }

    public int compareIndex(Ad another)
    {
        // Negative, zero or positive as this index is below, equal to or above the other, which
        // drives sorting in AdGroup.
        return (int)(this.index - another.index);
    }

  @Override
  public int compareTo(Object o) {
    return this.compareIndex((Ad)o);
  }
}
