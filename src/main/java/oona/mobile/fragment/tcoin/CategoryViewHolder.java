/*
 * Holds the views of one category row: the title, an indicator image and the container are each
 * found once in the constructor, and an adapter reads them through the getters while binding, so a
 * recycled row needs no new view lookups.
 */
package oona.mobile.fragment.tcoin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    private final ImageView indicator;
    private final LinearLayout categoryContainer;
    private final TextView title;

    public final ImageView getIndicator() {
        return this.indicator;
    }

    public final LinearLayout getCategoryContainer() {
        return this.categoryContainer;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // The title id is taken from the imported butterknife R class, while the other two ids
        // come from the app's own R class.
        this.title = (TextView)itemView.findViewById(R.id.title);
        this.indicator = (ImageView)itemView.findViewById(com.oonatv.mobile.R.id.iv_indicator);
        this.categoryContainer = (LinearLayout)itemView.findViewById(com.oonatv.mobile.R.id.ll_category_container);
    }
}
