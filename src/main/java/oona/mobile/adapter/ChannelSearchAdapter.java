/*
 * Binds a list of channels to cards, one card per list entry, each showing the channel's logo
 * loaded with Glide and its name. The list is held by reference and can be swapped with
 * setChannels.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.tv.api.BaseInfoObject;

public class ChannelSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BaseInfoObject> channels;


    public ChannelSearchAdapter(Context context, ArrayList<BaseInfoObject> list) {
        this.context = context;
        channels = list;

    }

    public CardHolder createCardHolder(ViewGroup parent, int viewType) {
        View mainView = View.inflate(context, R.layout.mobile_layout_search_channels_view_item, null);
        CardHolder holder = new CardHolder(mainView);
        return holder;
    }

    /**
     * Only replaces the reference; the RecyclerView picks up the new list after the caller
     * notifies the adapter, for example with notifyDataSetChanged.
     */
    public void setChannels(ArrayList<BaseInfoObject> list) {
        channels = list;
    }

    /**
     * position indexes the current list directly, so it must be below getItemCount.
     */
    public void bindCard(CardHolder holder, int position) {
        BaseInfoObject info = channels.get(position);
        Glide.with(context).load(info.getImageUrl()).into(holder.image);
        holder.title.setText(info.getName());
    }

    /**
     * The size is read from whichever list is current, so it changes as soon as setChannels runs.
     */
    @Override
    public int getItemCount() {
        return channels.size();
    }

    class CardHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cardview_image);
            title = itemView.findViewById(R.id.cardview_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }
}
