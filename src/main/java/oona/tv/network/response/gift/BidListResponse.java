/*
 * Parsed result of a bid list call: the bid items, a points balance and a vertical banner image
 * URL, added to the envelope fields from BaseResponse.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import oona.tv.api.gift.BidItem;
import oona.tv.network.response.BaseResponse;

public final class BidListResponse extends BaseResponse {
    @Expose
    @SerializedName("items")
    private ArrayList<BidItem> items;
    /**
     * pointsBalance is a primitive int, so a missing key leaves it at 0; a caller cannot tell an
     * absent balance from a real zero.
     */
    @Expose
    @SerializedName("pointsBalance")
    private int pointsBalance;
    @Expose
    @SerializedName("verticalBannerImageUrl")
    private String verticalBannerImageUrl;

    /**
     * Returns the field itself, which is null if the JSON had no items key.
     */
    public final ArrayList<BidItem> getItems() {
        return this.items;
    }

    public final int getPointsBalance() {
        return this.pointsBalance;
    }

    public final String getVerticalBannerImageUrl() {
        return this.verticalBannerImageUrl;
    }

    public final void setItems(ArrayList<BidItem> items) {
        this.items = items;
    }

    public final void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public final void setVerticalBannerImageUrl(String verticalBannerImageUrl) {
        this.verticalBannerImageUrl = verticalBannerImageUrl;
    }
}
