/*
 * Shows gift entries as a list of store cards with merchant name, gift name, points and an image.
 * Callers fill the list with setItems or appendItems, or empty it with clearItems. RecyclerView
 * then drives createGiftViewHolder and bindGift through the overridden adapter methods. Each card
 * container is tagged with its item and position, and clicks go to one shared listener.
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

import java.util.ArrayList;

import oona.tv.api.gift.GiftItem;
import oona.tv.network.response.gift.Merchant;

public final class GiftAdapter extends RecyclerView.Adapter {
    private final Context  context;

    public GiftAdapter(Context mContext) {
        super();

        this.context = mContext;
    }

    /**
     * viewType is ignored because every row uses the store item layout, inflated without a parent.
     */
    public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.mobile_item_store, null, false);
        return new GiftViewHolder(itemView);
    }

    /**
     * Empties the list and rebinds, so the list shows no rows.
     */
    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    private View.OnClickListener listener;

    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private final ArrayList<GiftItem> items = new ArrayList<>();

    /**
     * A null list leaves the adapter empty. Otherwise the list content is replaced and every row
     * is rebound.
     */
    public final void setItems(ArrayList<? extends GiftItem> list) {
        this.items.clear();
        if (list != null)
            this.items.addAll(list);

        notifyDataSetChanged();
    }

    public void bindGift(GiftViewHolder holder, int position) {
        GiftViewHolder holder2 = holder;

        TextView merchantName = holder2.getMerchantName();
        // The merchant name falls back to an empty string when the merchant or its name is null,
        // so a recycled row never keeps an earlier merchant's name.
        if (merchantName != null) {
            Merchant merchant = this.items.get(position).merchant;
            String name = merchant != null ? merchant.getName() : null;
            merchantName.setText(name != null ? name : "");
        }
        TextView subtitle = holder2.getSubtitle();
        if (subtitle != null) {
            Object gift = this.items.get(position);
            subtitle.setText(((GiftItem) gift).getName());
        }

        TextView amount = holder2.getAmount();
        // The points are turned into text with String.valueOf, because a plain number passed to
        // setText would be read as a string resource id.
        if (amount != null) {
            Object gift = this.items.get(position);
            amount.setText(String.valueOf(((GiftItem) gift).getPoints()));
        }

        Object item = this.items.get(position);
        Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_voucher)).load(((GiftItem) item).getImageUrl()).into(holder2.getImage());
        LinearLayout container = holder2.getContainer();
        // The listener gets only the clicked View, so it reads the gift and its position back from
        // these tags.
        container.setTag(this.items.get(position));
        holder2.getContainer().setTag(R.id.tag_position, position);
        holder2.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    listener.onClick(it);
                }
            }
        });
    }

    /**
     * New rows go after the current ones, starting at the old size. A null list throws.
     */
    public final void appendItems(ArrayList<? extends GiftItem> list) {
        int lastIndex = this.items.size();
        this.items.addAll(list);
        notifyItemRangeInserted(lastIndex, list.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent, viewType);
    }
}
