/*
 * Looks up the title, image, indicator and container views of an explore item once, using the same
 * ids as CardViewHolder, so the adapter can fill them without another search; findViewById leaves
 * a field null when the layout lacks that id.
 */
package oona.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

/**
 * Holder of ExplorerAdapter's items, inflated from mobile_layout_explore_item.
 */
public class ExploreItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView imageView;
    public final ImageView indicatorView;
    public final LinearLayout containerLayout;

    public ExploreItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.cardview_title);
        imageView = itemView.findViewById(R.id.cardview_image);
        indicatorView = itemView.findViewById(R.id.iv_indicator);
        containerLayout = itemView.findViewById(R.id.ll_container);
    }
}
