/*
 * Supplies BaseInfoObject items to a RecyclerView as image cards and marks one selected adapter
 * position with an indicator view. setData replaces the list and addItems appends to it, each with
 * the matching notification. A click stores the clicked position as the selection, rebinds the old
 * and new rows, then hands the view to the listener set through setItemClickListener. That
 * listener can read the item and its position back from the view's tags.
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

class ExplorerAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList = ArrayList<BaseInfoObject>()
    /**
     * Null means no selection; it is set from outside through setSelectedPosition or by a click.
     */
    private var selectedPosition: Int? = null
    private var itemClickListener: View.OnClickListener? = null

    fun setItemClickListener(itemClickListener: View.OnClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setData(list: ArrayList<out BaseInfoObject>?) {
        dataList.clear()
        if (list != null) {
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * The appended range starts at the old size: 6 items plus 3 reports positions 6 to 8 as
     * inserted.
     */
    fun addItems(list: ArrayList<out BaseInfoObject>) {
        val listSize = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(listSize, list.size)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindExploreHolder(viewHolder as ExploreItemViewHolder, position)
    }

    fun bindExploreHolder(exploreHolder: ExploreItemViewHolder, position: Int) {
        // The item count equals the list size here, so the modulo leaves the position unchanged;
        // for example, position 4 of 6 items is index 4.
        val index = position % dataList.size
        (dataList[index] as BaseInfoObject).itemPosition = index
        exploreHolder.titleView?.text = dataList[index].name

        Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_episode)).load(dataList[index].imageUrl)
            .into(exploreHolder.imageView!!)
        // The indicator set from the container's selected state is overwritten just below by the
        // selectedPosition check.
        if (exploreHolder.containerLayout.isSelected) {
            exploreHolder.indicatorView?.visibility = View.VISIBLE
        } else {
            exploreHolder.indicatorView?.visibility = View.INVISIBLE
        }
        //selection
        if (selectedPosition == null || selectedPosition != position) {
            exploreHolder.indicatorView?.visibility = View.INVISIBLE
        } else {
            exploreHolder.indicatorView?.visibility = View.VISIBLE
        }
        // The item goes in the default tag and the adapter position in tag_position, for the click
        // handler and the caller's listener.
        exploreHolder.containerLayout.setTag(dataList[index])
        exploreHolder.containerLayout.setTag(R.id.tag_position, position)
        //click listener
        exploreHolder.containerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rebinding both the previous and the new position moves the indicator before the
                // listener is called.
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

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createExploreHolder(viewGroup, viewType)
    }

    fun createExploreHolder(viewGroup: ViewGroup, viewType: Int): ExploreItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_explore_item, null, false)
        return ExploreItemViewHolder(view)

    }


}
