/*
 * Holds the views of one bid card, found once by id in the constructor. BidAdapter reads them
 * through the getters when it binds a card.
 */
package oona.mobile.fragment.tcoin;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import oona.tv.util.DimensionUtilsKt;

public final class BidViewHolder extends RecyclerView.ViewHolder {


    private final TextView title;
    private final ImageView tomorrowIcon;
    private final ImageView image;
    private final RelativeLayout container;


    public final TextView getTitle() {
        return this.title;
    }


    public final ImageView getTomorrowIcon() {
        return this.tomorrowIcon;
    }


    public final ImageView getImage() {
        return this.image;
    }


    public final RelativeLayout getContainer() {
        return this.container;
    }

    public BidViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.tv_item_name);
        this.title = (TextView) view;
        view = itemView.findViewById(R.id.iv_tmr);
        this.tomorrowIcon = (ImageView) view;
        view = itemView.findViewById(R.id.iv_image);
        this.image = (ImageView) view;

        this.container = (RelativeLayout) itemView.findViewById(R.id.rl_container);

        // The image is set to dpToPx(145) by dpToPx(82) by writing to its existing layout params.
        // The write happens in the constructor, before the first layout, so every card image is
        // that size when first drawn.
        int imgWidth = DimensionUtilsKt.dpToPx(145);
        int imgHeight = DimensionUtilsKt.dpToPx(82);

        image.getLayoutParams().width = imgWidth;
        image.getLayoutParams().height = imgHeight;
    }
}
