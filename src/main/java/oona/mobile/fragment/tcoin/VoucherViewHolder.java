/*
 * Holds the views of one wallet voucher card, found by id in the constructor and handed to
 * VoucherAdapter through the getters. Unlike the bid and gift holders, it changes no sizes. The
 * layout sets them.
 */
package oona.mobile.fragment.tcoin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

public final class VoucherViewHolder extends RecyclerView.ViewHolder {
    private final TextView shopName;
    private final TextView name;
    private final TextView address;
    private final TextView validUntil;
    /**
     * Hidden by the adapter unless the voucher has a non-empty code.
     */
    private final TextView code;
    private final ImageView image;
    /**
     * One badge serves both states. The adapter switches its text and background between used and
     * expired, or hides it.
     */
    private final TextView expiredUsed;
    private final LinearLayout container;


    public final TextView getShopName() {
        return this.shopName;
    }


    public final TextView getName() {
        return this.name;
    }


    public final TextView getAddress() {
        return this.address;
    }


    public final TextView getValidUntil() {
        return this.validUntil;
    }


    public final TextView getCode() {
        return this.code;
    }


    public final ImageView getImage() {
        return this.image;
    }


    public final TextView getExpiredUsed() {
        return this.expiredUsed;
    }


    public final LinearLayout getContainer() {
        return this.container;
    }

    /**
     * Each view is cast to its type straight after lookup. A layout whose id points to a view of a
     * different type would make the constructor throw.
     */
    public VoucherViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.tv_item_shop_name);
        this.shopName = (TextView) view;
        view = itemView.findViewById(R.id.tv_item_name);
        this.name = (TextView) view;
        view = itemView.findViewById(R.id.tv_item_address);
        this.address = (TextView) view;
        view = itemView.findViewById(R.id.tv_item_valid_until);
        this.validUntil = (TextView) view;
        view = itemView.findViewById(R.id.tv_item_code);
        this.code = (TextView) view;
        view = itemView.findViewById(R.id.iv_wallet_item);
        this.image = (ImageView) view;
        view = itemView.findViewById(R.id.tv_expired_used);
        this.expiredUsed = (TextView) view;
        this.container = (LinearLayout) itemView.findViewById(R.id.ll_my_wallet_item_container);
    }
}
