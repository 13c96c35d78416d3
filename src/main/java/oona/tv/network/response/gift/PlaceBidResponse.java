/*
 * Parsed reply to placing a bid: a Points object and a points balance, added to the envelope
 * fields.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.SerializedName;

import oona.tv.network.model.Points;
import oona.tv.network.response.BaseResponse;

public class PlaceBidResponse extends BaseResponse {
    @SerializedName("points")
    private Points points;
    @SerializedName("pointsBalance")
    private int pointsBalance;

    public Points getPoints() {
        return this.points;
    }

    public int getPointsBalance() {
        return this.pointsBalance;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }
}
