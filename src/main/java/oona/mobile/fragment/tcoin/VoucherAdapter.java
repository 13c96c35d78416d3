/*
 * Shows the user's wallet vouchers as a list. A card shows the voucher name, merchant, an optional
 * code, a valid-until time and a used or expired badge. setItems replaces the list, and
 * RecyclerView drives createVoucherViewHolder and bindVoucher through the overridden methods. The
 * valid-until time is worked out from the device clock at bind time plus expiresIn seconds, so a
 * rebind gives a new value. Each container carries its item and position as tags for the shared
 * click listener.
 */
package oona.mobile.fragment.tcoin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oonatv.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oona.tv.api.gift.VoucherItem;
import oona.tv.network.response.gift.Merchant;

public final class VoucherAdapter extends RecyclerView.Adapter {
    private final Context context;

    public VoucherAdapter(Context mContext) {
        super();

        this.context = mContext;
    }

    public VoucherViewHolder createVoucherViewHolder(ViewGroup
                                                             parent, int viewType) {
        // Passing the parent with attachToRoot set to false lets the root layout params resolve
        // against the RecyclerView. The RecyclerView then adds the view itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.mobile_wallet_item, parent, false);
        return new VoucherViewHolder(itemView);
    }

    private View.OnClickListener listener;

    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private final ArrayList<VoucherItem> items = new ArrayList<>();

    /**
     * Accepts any List. A null list leaves the adapter empty, and every row is rebound.
     */
    public final void setItems(List<? extends VoucherItem> list) {
        this.items.clear();
        if (list != null)
            this.items.addAll(list);

        notifyDataSetChanged();
    }

    public void bindVoucher(VoucherViewHolder holder, int position) {
        VoucherViewHolder holder2 = holder;

        TextView name = holder2.getName();
        Object item = this.items.get(position);
        name.setText(((VoucherItem) item).getName());
        // Without a merchant, the shop name and address are set to empty strings, which clears
        // anything left from a recycled row.
        Merchant merchant = this.items.get(position).merchant;
        if (merchant != null) {
            holder2.getShopName().setText(merchant.getName());
            holder2.getAddress().setText(merchant.getAddress());
        } else {
            holder2.getShopName().setText("");
            holder2.getAddress().setText("");
        }

        holder2.getCode().setVisibility(View.GONE);
        CharSequence voucherCode = this.items.get(position).voucherCode;
        // flag is true, meaning hide the code, when voucherCode is null or empty. The code view is
        // shown only for a non-empty code, after first being reset to GONE.
        boolean flag = true;
        if (voucherCode != null) {
            if (voucherCode.length() == 0) {
                flag = true;
            } else {
                flag = false;
            }
        }

        if (!flag) {
            holder2.getCode().setVisibility(View.VISIBLE);
            holder2.getCode().setText(this.items.get(position).voucherCode);
        }

        // expiresIn is given in seconds from now
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
        // Multiplying in long keeps large expiresIn values from overflowing int, which would
        // happen above about 2,147,483 seconds. For example, expiresIn 3600 shows a time one hour
        // from now, in the English "dd MMM yyyy HH:mm" format and the device time zone.
        holder2.getValidUntil().setText(this.context.getString(R.string.valid_until) + " " + df2.format(System.currentTimeMillis() + (long) this.items.get(position).getExpiresIn() * (long) 1000));

        holder2.getExpiredUsed().setVisibility(View.VISIBLE);
        // Used wins over expiry. An unused voucher with expiresIn above 0 shows no badge. An
        // expiresIn of 0 or less shows the expired badge.
        if (this.items.get(position).isUsed == 1) {
            holder2.getExpiredUsed().setText(this.context.getString(R.string.used));
            holder2.getExpiredUsed().setBackgroundResource(R.drawable.bg_used);
        } else if (this.items.get(position).getExpiresIn() > 0) {
            holder2.getExpiredUsed().setVisibility(View.GONE);
        } else {
            holder2.getExpiredUsed().setText(this.context.getString(R.string.expired));
            holder2.getExpiredUsed().setBackgroundResource(R.drawable.bg_expired);
        }


        Object voucher = this.items.get(position);
        Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_bidding)).load(((VoucherItem) voucher).getImageUrl()).into(holder2.getImage());
        LinearLayout container = holder2.getContainer();
        container.setTag(this.items.get(position));
        holder2.getContainer().setTag(R.id.tag_position, position);
        // The listener reads the voucher and position from the container tags, and does nothing
        // while no listener is set.
        holder2.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    listener.onClick(it);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherViewHolder(parent, viewType);
    }
}
