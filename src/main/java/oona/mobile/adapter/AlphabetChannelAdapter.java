/*
 * Shows channels in an alphabetical grid where each channel can be toggled between allowed and
 * blocked. The constructor groups channels by upper-cased first letter into letterGroups and
 * sectionLetters. groupIntoRows then cuts them into rows of up to five and records in
 * sectionStarts the first row index of each letter. These lists drive the SectionIndexer methods
 * and bindRow, which shows the letter header only on a section's first row. Tapping a cell flips
 * its overlay and isAllowed flag and posts an event on the default EventBus.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.event.LabelHolder;
import oona.mobile.event.TextHolder;
import oona.tv.api.BaseInfoObject;

import org.greenrobot.eventbus.EventBus;

public class AlphabetChannelAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context context;
    /**
     * Holds one upper-case letter per group, in first-seen order; index i lines up with
     * letterGroups and sectionStarts.
     */
    List<String> sectionLetters;
    /**
     * Row index where each letter's section begins; the first entry is always 0.
     */
    private ArrayList<Integer> sectionStarts;
    private ArrayList<ArrayList<BaseInfoObject>> letterGroups;
    /**
     * Rows of one to five channels each. A row never mixes letters, because each group's remainder
     * gets its own short row.
     */
    private ArrayList<ArrayList<BaseInfoObject>> rowGroups;
    /**
     * This is the caller's list itself, not a copy; groupIntoRows removes every entry from it as
     * rows are built.
     */
    private List<BaseInfoObject> channels;

    public AlphabetChannelAdapter(Context context, ArrayList<BaseInfoObject> channels) {
        this.context = context;
        this.channels = channels;
        sectionLetters = new ArrayList<>();
        sectionStarts = new ArrayList<>();
        letterGroups = new ArrayList<>();
        // A channel starts a new group only when its letter has not been seen yet; otherwise it
        // joins the last group. The input must therefore already be ordered with equal first
        // letters adjacent. Each name must also be non-empty, since charAt(0) is read.
        for (int i = 0; i < this.channels.size(); i++) {
            String firstLetter = String.valueOf(this.channels.get(i).getName().charAt(0)).toUpperCase();
            if (!sectionLetters.contains(firstLetter)) {
                sectionLetters.add(firstLetter);
                ArrayList<BaseInfoObject> group = new ArrayList<>();
                group.add(this.channels.get(i));
                letterGroups.add(group);
            } else {
                letterGroups.get(letterGroups.size() - 1).add(this.channels.get(i));
            }
        }
        groupIntoRows();
    }

    /**
     * Fills one cell, or hides it with INVISIBLE when channelInfo is null so the empty slot still
     * takes up its space in the row. An isAllowed of 1 hides the overlay and 0 shows it; any other
     * value leaves the overlay as the recycled view had it.
     */
    private void bindChannelCell(BaseInfoObject channelInfo, RelativeLayout layout, ImageView imageView, TextView textView, ImageView overlay) {
        if (channelInfo == null) {
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        Glide.with(context).load(channelInfo.getImageUrl()).into(imageView);
        textView.setText(channelInfo.getName());
        if (channelInfo.getIsAllowed() == 1) {
            overlay.setVisibility(View.GONE);
        } else if (channelInfo.getIsAllowed() == 0) {
            overlay.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the overlay's visibility, not the flag. A hidden overlay means
                // the channel is allowed, so a tap blocks it and posts TextHolder; otherwise the
                // tap allows it and posts LabelHolder. Each event carries the channel id.
                if (overlay.getVisibility() == View.GONE) {
                    overlay.setVisibility(View.VISIBLE);
                    channelInfo.setIsAllowed(0);
                    EventBus.getDefault().post(new TextHolder(channelInfo.getId()));
                } else {
                    overlay.setVisibility(View.GONE);
                    channelInfo.setIsAllowed(1);
                    EventBus.getDefault().post(new LabelHolder(channelInfo.getId()));
                }

            }
        });

    }

    // Splits each letter group into rows of up to five channels, consuming the channel list.
    private void groupIntoRows() {
        rowGroups = new ArrayList<>();
        List<BaseInfoObject> channelTodos = this.channels;
        sectionStarts = new ArrayList<>();
        sectionStarts.add(0);
        // Rows are cut from the front of the shrinking channel list, counted by each group's size.
        // This lines up with the groups only because the list is in the same order. Example:
        // groups of 7 and 3 give rows of 5, 2 and 3, and sectionStarts of [0, 2].
        for (int i = 0; i < letterGroups.size(); i++) {
            int channelsRemaining = letterGroups.get(i).size();
            while (channelsRemaining >= 5) {
                ArrayList<BaseInfoObject> row = new ArrayList<>();
                row.add(channelTodos.get(0));
                row.add(channelTodos.get(1));
                row.add(channelTodos.get(2));
                row.add(channelTodos.get(3));
                row.add(channelTodos.get(4));
                channelTodos.remove(4);
                channelTodos.remove(3);
                channelTodos.remove(2);
                channelTodos.remove(1);
                channelTodos.remove(0);
                rowGroups.add(row);
                channelsRemaining -= 5;
            }
            if (channelsRemaining <= 5 && channelsRemaining > 0) {
                ArrayList<BaseInfoObject> row = new ArrayList<>();
                for (int j = 0; j < channelsRemaining; j++) {
                    row.add(channelTodos.get(j));
                }
                rowGroups.add(row);
                for (int j = channelsRemaining - 1; j >= 0; j--) {
                    channelTodos.remove(j);
                }
            }
            // No start is added after the last group, so sectionStarts ends with one entry per
            // letter group.
            if (i != letterGroups.size() - 1)
                sectionStarts.add(rowGroups.size());
            for (int j = 0; j < rowGroups.size(); j++) {
            }
        }
    }

    public AlphabetRowHolder createRowHolder(ViewGroup parent, int viewType) {
        View mainView = View.inflate(context, R.layout.mobile_layout_parental_control_edit_channel_row_layout, null);
        AlphabetRowHolder holder = new AlphabetRowHolder(mainView);
        return holder;
    }

    /**
     * Clears cells two to five first, then fills as many cells as the row holds, so a short row
     * reused from a full one shows no stale channels.
     */
    public void bindRow(AlphabetRowHolder holder, int position) {
        ArrayList<BaseInfoObject> rowInfo = rowGroups.get(position);
        int section = getSectionForPosition(position);
        // A row shows its letter header only when it is the first row of its section. With
        // sectionStarts of [0, 2], rows 0 and 2 get headers and row 1 does not.
        if (getPositionForSection(section) == position) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(getSectionLetters()[section]);
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        bindChannelCell(null, holder.item2Layout, holder.item1Image, holder.item1Title, holder.item1Overlay);
        bindChannelCell(null, holder.item3Layout, holder.item1Image, holder.item1Title, holder.item1Overlay);
        bindChannelCell(null, holder.item4Layout, holder.item1Image, holder.item1Title, holder.item1Overlay);
        bindChannelCell(null, holder.item5Layout, holder.item1Image, holder.item1Title, holder.item1Overlay);
        bindChannelCell(rowInfo.get(0), holder.item1Layout, holder.item1Image, holder.item1Title, holder.item1Overlay);
        if (rowInfo.size() >= 2) {
            bindChannelCell(rowInfo.get(1), holder.item2Layout, holder.item2Image, holder.item2Title, holder.item2Overlay);

        }
        if (rowInfo.size() >= 3) {
            bindChannelCell(rowInfo.get(2), holder.item3Layout, holder.item3Image, holder.item3Title, holder.item3Overlay);

        }
        if (rowInfo.size() >= 4) {
            bindChannelCell(rowInfo.get(3), holder.item4Layout, holder.item4Image, holder.item4Title, holder.item4Overlay);

        }
        if (rowInfo.size() >= 5) {
            bindChannelCell(rowInfo.get(4), holder.item5Layout, holder.item5Image, holder.item5Title, holder.item5Overlay);
        }
    }

    public String[] getSectionLetters() {
        return sectionLetters.toArray(new String[sectionLetters.size()]);

    }

    @Override
    public int getItemCount() {
        return rowGroups.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionStarts.get(sectionIndex);
    }

    /**
     * Returns the section whose start equals the row, or else the section before the first start
     * beyond the row; rows past the last start fall into the last section. With [0, 2], row 1
     * gives 0, row 2 gives 1 and row 5 gives 1.
     */
    @Override
    public int getSectionForPosition(int rowIndex) {
        for (int i = 0; i < sectionStarts.size(); i++) {
            if (sectionStarts.get(i) == rowIndex) {
                return i;
            }
            if (sectionStarts.get(i) > rowIndex) {
                return i - 1;
            }
        }
        return sectionStarts.size() - 1;
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    /**
     * Holds one header letter and five cells, each made of a layout, a blocking overlay, a logo
     * and a title.
     */
    class AlphabetRowHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        RelativeLayout item1Layout;
        ImageView item1Overlay;
        ImageView item1Image;
        TextView item1Title;
        RelativeLayout item2Layout;
        ImageView item2Overlay;
        ImageView item2Image;
        TextView item2Title;
        RelativeLayout item3Layout;
        ImageView item3Overlay;
        ImageView item3Image;
        TextView item3Title;
        RelativeLayout item4Layout;
        ImageView item4Overlay;
        ImageView item4Image;
        TextView item4Title;
        RelativeLayout item5Layout;
        ImageView item5Overlay;
        ImageView item5Image;
        TextView item5Title;

        public AlphabetRowHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_layout_alphabet_textview);
            item1Layout = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_1_layout);
            item1Overlay = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_1_overlay);
            item1Image = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_1_image);
            item1Title = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_1_titlename);
            item2Layout = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_2_layout);
            item2Overlay = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_2_overlay);
            item2Image = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_2_image);
            item2Title = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_2_titlename);
            item3Layout = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_3_layout);
            item3Overlay = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_3_overlay);
            item3Image = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_3_image);
            item3Title = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_3_titlename);
            item4Layout = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_4_layout);
            item4Overlay = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_4_overlay);
            item4Image = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_4_image);
            item4Title = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_4_titlename);
            item5Layout = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_5_layout);
            item5Overlay = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_5_overlay);
            item5Image = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_5_image);
            item5Title = itemView.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_item_5_titlename);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AlphabetRowHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }
}
