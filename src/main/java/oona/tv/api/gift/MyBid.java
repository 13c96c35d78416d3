/*
 * Gson-mapped bid details nested under BidItem's "myBid" key: the "datetime" string kept unparsed
 * and the integer "points", each with a plain getter and setter.
 */
package oona.tv.api.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MyBid {

    @Expose
    @SerializedName("datetime")
    private String datetime;

    @Expose
    @SerializedName("points")
    private int points;

    public final String getDatetime() {
        return this.datetime;
    }

    public final int getPoints() {
        return this.points;
    }

    public final void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public final void setPoints(int points) {
        this.points = points;
    }
}
