package oona.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

/**
 * Holder of ChannelAdapter's cards. Both card layouts (mobile_layout_card_view_item and
 * mobile_layout_card_view_text_only) hold ll_container and cardview_title; a layout without
 * cardview_image or iv_indicator leaves that field null.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView imageView;
    public final ImageView indicatorView;
    public final LinearLayout containerLayout;

    public CardViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.cardview_title);
        imageView = itemView.findViewById(R.id.cardview_image);
        indicatorView = itemView.findViewById(R.id.iv_indicator);
        containerLayout = itemView.findViewById(R.id.ll_container);
    }
}
