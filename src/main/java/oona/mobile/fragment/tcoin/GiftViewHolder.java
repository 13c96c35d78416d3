/*
 * Holds the views of one gift card and gives them one fixed width. The constructor finds the views
 * by id and sets the width. GiftAdapter reads them through the getters.
 */
package oona.mobile.fragment.tcoin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import oona.tv.util.DimensionUtilsKt;

public final class GiftViewHolder extends RecyclerView.ViewHolder {
    private final TextView subtitle;
    private final TextView amount;
    private final TextView merchantName;
    private final ImageView image;
    /**
     * Kept only so that its width can be set. It is not exposed.
     */
    private final RelativeLayout imageContainer;

    private final LinearLayout container;


    public final TextView getSubtitle() {
        return this.subtitle;
    }


    public final TextView getAmount() {
        return this.amount;
    }


    public final TextView getMerchantName() {
        return this.merchantName;
    }


    public final ImageView getImage() {
        return this.image;
    }


    public final LinearLayout getContainer() {
        return this.container;
    }

    public GiftViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.tv_item_subtitle);
        this.subtitle = (TextView) view;
        view = itemView.findViewById(R.id.tv_item_amount);
        this.amount = (TextView) view;
        view = itemView.findViewById(R.id.tv_merchant_name);
        this.merchantName = (TextView) view;
        view = itemView.findViewById(R.id.iv_image);
        this.image = (ImageView) view;
        view = itemView.findViewById(R.id.rl_image);
        this.imageContainer = (RelativeLayout) view;

        this.container = (LinearLayout) itemView.findViewById(R.id.ll_gift_item_container);


        // The image box and all three text fields get the same dpToPx(180) width, so the text
        // lines up under the image. Changing this one value resizes the whole card consistently.
        int imageDimen = DimensionUtilsKt.dpToPx(180);
        imageContainer.getLayoutParams().width = imageDimen;
        subtitle.getLayoutParams().width = imageDimen;
        merchantName.getLayoutParams().width = imageDimen;
        amount.getLayoutParams().width = imageDimen;


    }
}
