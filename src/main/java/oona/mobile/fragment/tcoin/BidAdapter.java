/*
 * Shows bid entries as a scrolling list of cards. A card shows the opening day, an image, and a
 * badge that reads open or tomorrow. Callers fill the adapter with setItems or appendItems.
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder, and those hand off to
 * createBidViewHolder and bindItem. Each card container carries its item and position as tags, so
 * the one shared click listener can tell which bid was tapped. isOpensTomorrow compares calendar
 * days against the server time when it is known and the device clock otherwise.
 */
package oona.mobile.fragment.tcoin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oonatv.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import oona.mobile.tcoin.helper.DateFormatHelper;
import oona.tv.OonaApplication;
import oona.tv.api.gift.BidItem;

public final class BidAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. bindItem uses it as the open threshold for
     * expiresIn, and isOpensTomorrow uses it to step the clock forward one day.
     */
    private final int dayMillis = 86400000;

    public BidAdapter(Context mContext) {
        super();

        this.context = mContext;
    }

    /**
     * viewType is ignored because every row uses the same layout. The view is inflated without a
     * parent.
     */
    public BidViewHolder createBidViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.mobile_item_bid, null, false);
        return new BidViewHolder(itemView);
    }

    private View.OnClickListener listener;

    /**
     * One listener serves all rows. The row click handler reads this field at click time, so
     * replacing it also affects rows that are already bound.
     */
    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private final ArrayList<BidItem> items = new ArrayList<>();

    /**
     * Replaces the whole list. A null list leaves the adapter empty, and every row is then
     * rebound.
     */
    public final void setItems(ArrayList<? extends BidItem> list) {
        this.items.clear();
        if (list != null)
            this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Fills one card. The title takes opensAt, parsed with the "yyyy-MM-dd HH:mm:ss" pattern and
     * shown with the "MMM dd" pattern through DateFormatHelper. The image loads through Glide,
     * which shows the bidding placeholder until the load finishes.
     */
    public void bindItem(BidViewHolder holder, int position) {
        BidViewHolder holder2 = holder;
        TextView title = holder2.getTitle();
        if (title != null)
            title.setText(DateFormatHelper.formatDate(this.items.get(position).getOpensAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd"));
        holder2.getTomorrowIcon().setVisibility(View.INVISIBLE);

        String expiresIn = this.items.get(position).getExpiresIn();
        // A null expiresIn counts as not open. A value that is not numeric makes Integer.parseInt
        // throw, and the exception leaves the bind. For example, 3600 is below 86,400,000, so the
        // bid is open.
        boolean isOpen =
                expiresIn != null && Integer.parseInt(expiresIn) < dayMillis;

        boolean isOpensTomorrow = isOpensTomorrow(position);
        Log.e("Testing", "is tomorrow =" + isOpensTomorrow);

        holder2.getTomorrowIcon().setVisibility(View.GONE);
        // Open takes priority over tomorrow. When neither holds, the badge stays GONE, which
        // clears any icon a recycled holder showed before.
        if (isOpen) {
            holder2.getTomorrowIcon().setVisibility(View.VISIBLE);
            holder2.getTomorrowIcon().setImageResource(R.drawable.ic_open);
        } else if (isOpensTomorrow) {
            holder2.getTomorrowIcon().setVisibility(View.VISIBLE);
            holder2.getTomorrowIcon().setImageResource(R.drawable.ic_tmr);
        }


        Object item = this.items.get(position);
        Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_bidding)).load(((BidItem) item).getImageUrl()).into(holder2.getImage());
        RelativeLayout container = holder2.getContainer();
        // The item and its position are stored on the container. The listener gets only the
        // clicked View and reads both back from these tags.
        container.setTag(this.items.get(position));
        holder2.getContainer().setTag(R.id.tag_position, position);
        // A new forwarding handler is attached on every bind. It does nothing while no listener is
        // set.
        holder2.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    listener.onClick(it);
                }
            }
        });
    }

    // True when the bid opens on the calendar day after the current (server, if known) time.
    public final boolean isOpensTomorrow(int position) {
        // A null opensAt returns false without parsing.
        String opensAt = this.items.get(position).getOpensAt();
        boolean result = false;
        if (opensAt != null)
            try {
                // The same pattern and the default time zone are used for the opening time and the
                // server time, so both resolve in one zone.
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date openDate = parser.parse(opensAt);

                Log.e("Testing", "Bid open at " + opensAt);

                long currentTime = System.currentTimeMillis();

                // When the application holds a non-empty server time, it replaces the device clock
                // as "now".
                if (!TextUtils.isEmpty(OonaApplication.Companion.getServerCurrentTime())) {

                    Log.e("Testing", "OonaApplication serverCurrentTime =  " + OonaApplication.Companion.getServerCurrentTime());
                    currentTime = parser.parse(OonaApplication.Companion.getServerCurrentTime()).getTime();
                }

                Calendar calTmr = Calendar.getInstance();
                // Adds one day to "now", then compares only the year, month and day. If now is
                // 23:30, a bid opening at 00:05 after the next midnight is tomorrow, even though
                // it is only 35 minutes away. A bid opening at 23:59 tonight is not.
                calTmr.setTimeInMillis(currentTime + dayMillis);

                Calendar calOpen = Calendar.getInstance();
                calOpen.setTimeInMillis(openDate.getTime());

                Log.e("Testing", "TMR year = " + calTmr.get(Calendar.YEAR) + " month=" + calTmr.get(Calendar.MONTH) + " day = " + calTmr.get(Calendar.DAY_OF_MONTH));
                Log.e("Testing", "open at year = " + calOpen.get(Calendar.YEAR) + " month=" + calOpen.get(Calendar.MONTH) + " day = " + calOpen.get(Calendar.DAY_OF_MONTH));


                if (calOpen.get(Calendar.YEAR) == calTmr.get(Calendar.YEAR) && calOpen.get(Calendar.MONTH) == calTmr.get(Calendar.MONTH) && calOpen.get(Calendar.DAY_OF_MONTH) == calTmr.get(Calendar.DAY_OF_MONTH)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // A parse failure on either string, or any other exception, is reported as not
                // tomorrow.
                result = false;
            }


        return result;
    }

    public final void appendItems(ArrayList<? extends BidItem> list) {
        // Appends the new items after the current ones and notifies only the new range. With 10
        // items present, appending 5 calls notifyItemRangeInserted(10, 5). A null list throws.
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
        bindItem((BidViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBidViewHolder(parent, viewType);
    }
}
