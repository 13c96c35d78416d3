/*
 * Parsed reply to redeeming a gift: a points balance and a voucher id, both primitive ints, added
 * to the envelope fields.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.network.response.BaseResponse;

public final class RedeemGiftResponse extends BaseResponse {
    @Expose
    @SerializedName("pointsBalance")
    private int pointsBalance;
    /**
     * A missing voucherId key reads as 0, which looks the same as an id of 0.
     */
    @Expose
    @SerializedName("voucherId")
    private int voucherId;

    public final int getPointsBalance() {
        return this.pointsBalance;
    }

    public final int getVoucherId() {
        return this.voucherId;
    }

    public final void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public final void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }
}
