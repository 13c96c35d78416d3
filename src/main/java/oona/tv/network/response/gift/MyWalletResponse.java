/*
 * Parsed wallet reply: a points balance and a list of voucher items, added to the envelope fields.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oona.tv.api.gift.VoucherItem;
import oona.tv.network.response.BaseResponse;

public final class MyWalletResponse extends BaseResponse {
    @Expose
    @SerializedName("pointsBalance")
    private int pointsBalance;
    /**
     * The wildcard type lets setVouchers accept a list of any VoucherItem subtype.
     */
    @Expose
    @SerializedName("vouchers")
    private List<? extends VoucherItem> vouchers;

    public final int getPointsBalance() {
        return this.pointsBalance;
    }

    /**
     * The unchecked cast only changes the static type so callers can read elements as VoucherItem;
     * the same list object is returned.
     */
    @SuppressWarnings("unchecked")
    public final List<VoucherItem> getVouchers() {
        return (List<VoucherItem>) this.vouchers;
    }

    public final void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public final void setVouchers(List<? extends VoucherItem> vouchers) {
        this.vouchers = vouchers;
    }
}
