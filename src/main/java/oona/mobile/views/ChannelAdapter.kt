/*
 * Feeds a horizontal list of BaseInfoObject cards to a RecyclerView and marks one selected item.
 * Most types show the selection with an indicator view, while the "type_category" type shows it
 * with red title text. setData replaces the list and fixes the type, which decides both the
 * inflated layout and the binding rules; addItems appends to the list. In infinite mode the item
 * count becomes Integer.MAX_VALUE, and each adapter position wraps onto the list by modulo. A
 * click records the clicked adapter position as the selection, rebinds the old and new rows, then
 * forwards to the listener given through setItemClickListener.
 */
package oona.mobile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oonatv.mobile.R

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

class ChannelAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val dataList = ArrayList<BaseInfoObject>()
    /**
     * Holds an adapter position, not a list index, so in infinite mode only the one wrapped copy
     * at that exact position is drawn as selected.
     */
    private var selectedPosition: Int? = null
    private var itemClickListener: View.OnClickListener? = null
    private var infiniteScroll = false
    private var selectedType: String? = null

    fun setItemClickListener(itemClickListener: View.OnClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Notifies only the new range: with 10 items and 4 appended, positions 10 to 13 are reported
     * as inserted.
     */
    fun addItems(list: ArrayList<out BaseInfoObject>) {
        val listSize = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(listSize, list.size)
    }

    /**
     * The type is stored before notifyDataSetChanged so the binds that follow already use it; a
     * null list leaves the adapter empty.
     */
    fun setData(list: ArrayList<out BaseInfoObject>?, type: String) {
        dataList.clear()
        this.selectedType = type
        if (list != null) {
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty list reports 0 even in infinite mode, so no wrapping bind runs against it.
        return if (infiniteScroll && dataList.size > 0) {
            Integer.MAX_VALUE
        } else dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindCardHolder(viewHolder as CardViewHolder, position)
    }

    fun bindCardHolder(cardHolder: CardViewHolder, position: Int) {
        // Wraps the adapter position onto the data: with 5 items, position 12 binds index 2.
        val index = position % dataList.size
        (dataList[index] as BaseInfoObject).itemPosition = index
        cardHolder.titleView?.text = dataList[index].name

        // For channels the indicator first follows the container's selected state, and the
        // selection block below then sets it again from selectedPosition.
        if ("type_channel" == selectedType) {
            Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_channel)).load(dataList[index].imageUrl)
                .into(cardHolder.imageView!!)
            if (cardHolder.containerLayout.isSelected) {
                cardHolder.indicatorView?.visibility = View.VISIBLE
            } else {
                cardHolder.indicatorView?.visibility = View.INVISIBLE
            }
        }
        //selection
        if (selectedPosition == null || selectedPosition != position) {
            if (selectedType != "type_category") {
                cardHolder.indicatorView?.visibility = View.INVISIBLE
            } else {
                cardHolder.titleView?.setTextColor(context.resources.getColor(com.just.agentweb.R.color.white))

            }
        } else {
            if ("type_category" != selectedType) {
                cardHolder.indicatorView?.visibility = View.VISIBLE
            } else {
                cardHolder.titleView?.setTextColor(context.resources.getColor(R.color.oona_red))
            }
        }
        // The item object goes in the default tag and the adapter position in tag_position, which
        // the click handler and ChannelView's listener read back.
        cardHolder.containerLayout.setTag(dataList[index])
        cardHolder.containerLayout.setTag(R.id.tag_position, position)
        //click listener
        cardHolder.containerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both the previous and the new position are rebound, so the old highlight clears
                // and the new one shows before the listener runs.
                val lastSelected = selectedPosition
                selectedPosition = v.getTag(R.id.tag_position) as Int
                if (lastSelected != null) {
                    notifyItemChanged(lastSelected)
                }
                notifyItemChanged(selectedPosition!!)
                itemClickListener?.onClick(v)
            }
        })

    }

    /**
     * No notification is sent here, so the new count is only seen when the RecyclerView next asks
     * for it.
     */
    fun setInfiniteScroll(infiniteScroll: Boolean) {
        this.infiniteScroll = infiniteScroll
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardHolder(viewGroup, viewType)
    }

    fun createCardHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
        val holder: CardViewHolder
        // The layout is picked from the type set by the last setData: a text-only card for
        // categories, an image card otherwise.
        when (selectedType) {
            "type_category" -> {
                holder = CardViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.mobile_layout_card_view_text_only, null, false)
                )
            }

            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_card_view_item, null, false)
                holder = CardViewHolder(view)
            }
        }
        return holder
    }


}
