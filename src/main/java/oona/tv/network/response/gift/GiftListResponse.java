/*
 * Parsed gift list: the gifts, a points balance and an int flag for disabling bonus code input,
 * added to the envelope fields.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import oona.tv.api.gift.GiftItem;
import oona.tv.network.response.BaseResponse;

public final class GiftListResponse extends BaseResponse {
    @SerializedName("disableBonusCodeInput")
    private int disableBonusCodeInput;
    @Expose
    @SerializedName("gifts")
    private ArrayList<GiftItem> gifts;
    @SerializedName("pointsBalance")
    private int pointsBalance;

    public final int getDisableBonusCodeInput() {
        return this.disableBonusCodeInput;
    }

    public final ArrayList<GiftItem> getGifts() {
        return this.gifts;
    }

    public final int getPointsBalance() {
        return this.pointsBalance;
    }

    public final void setDisableBonusCodeInput(int disableBonusCodeInput) {
        this.disableBonusCodeInput = disableBonusCodeInput;
    }

    public final void setGifts(ArrayList<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public final void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }
}
