/*
 * Binds BaseInfoObject search results into cards whose layout depends on a type string:
 * "channels", "episodes" or any other value, which uses the merchants layout. Data enters through
 * setItems, which replaces the list and may change the type, or through appendItems, which adds to
 * the end. The type decides which layout createHolder inflates and how selection is drawn.
 * Selection is one adapter position held in selectedPosition. Tapping a card updates it, rebinds
 * the old and new rows, and then calls the external click listener with the tapped container. When
 * looping is set and data exists, the count becomes Int.MAX_VALUE and positions wrap onto the
 * data.
 */
package oona.mobile.fragment.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oonatv.mobile.R
import oona.tv.api.BaseInfoObject

class SearchResultAdapter(private val context: Context) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {
    /**
     * The views are nullable because the three layouts differ. Only ll_container is required, and
     * imageView is dereferenced with !! at bind time.
     */
    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.cardview_title)
        private val nowPlayingView: TextView? = itemView.findViewById(R.id.cardview_now_playing)
        val imageView: ImageView? = itemView.findViewById(R.id.cardview_image)
        val indicatorView: ImageView? = itemView.findViewById(R.id.iv_indicator)
        private val merchantDealView: TextView? = itemView.findViewById(R.id.cardview_merchant_deal)
        private val merchantTcoinsView: TextView? = itemView.findViewById(R.id.cardview_merchant_tcoins)
        val container = itemView.findViewById<LinearLayout>(R.id.ll_container)!!

    }

    private val dataList = ArrayList<BaseInfoObject>()
    private var type: String? = null
    private var itemClickListener: View.OnClickListener? = null
    /**
     * Holds an adapter position, not a data index. Null means no row is highlighted.
     */
    private var selectedPosition: Int? = null
    private var looping = false

    fun createHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        // The layout follows the adapter's current type, not viewType, although getItemViewType
        // maps the same types to 1, 2 and 0.
        val layoutId = when (type) {
            "channels" -> R.layout.mobile_layout_search_channels_view_item
            "episodes" -> R.layout.mobile_layout_search_episodes_view_item
            else -> R.layout.mobile_layout_search_merchants_view_item
        }
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        return ResultViewHolder(view)
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        itemClickListener = listener
    }

    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition
    }

    fun appendItems(dataList: ArrayList<out BaseInfoObject>) {
        val prevIndex = this.dataList.size
        this.dataList.addAll(dataList)
        // For example, 8 existing items plus 4 new ones announce an insert of 4 rows starting at
        // position 8.
        this.notifyItemRangeInserted(prevIndex, dataList.size)
    }

    fun setItems(dataList: ArrayList<out BaseInfoObject>?, type: String?) {
        this.dataList.clear()
        // A null type keeps the previous one, so clearItems leaves the layout choice unchanged.
        if (type != null) {
            this.type = type
        }
        if (dataList != null)
            this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // When looping is set and data exists, the list reports Int.MAX_VALUE rows so it scrolls
        // without end. Otherwise it reports the real size.
        return if (looping && dataList.size > 0) Int.MAX_VALUE else dataList.size
    }

    private fun bindItem(holder: ResultViewHolder, position: Int) {
        // Positions wrap around the data so the list can loop
        val dataIndex = position % dataList.size
        // Stores the item's index in dataList on the object itself. For example, adapter position
        // 13 with 10 items stores 3.
        dataList[dataIndex].itemPosition = dataIndex
        holder.titleView?.text = dataList[dataIndex].getName()
        val glide = Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_episode))
        val builder = glide.load(dataList[dataIndex].getImageUrl())
        builder.into(holder.imageView!!)

        // For "episodes" the indicator follows the container's selected state, while for other
        // types the block below overrides it.
        if (holder.container.isSelected) {
            holder.indicatorView?.visibility = View.VISIBLE
        } else {
            holder.indicatorView?.visibility = View.INVISIBLE
        }

        // The check uses the raw adapter position, so when positions wrap, only that one row is
        // highlighted, not every copy of the item.
        if (selectedPosition != null && selectedPosition!! == position) {
            if (type != "episodes") {
                holder.indicatorView?.visibility = View.VISIBLE
            } else {
                holder.titleView?.setTextColor(context.resources.getColor(R.color.oona_red))
            }
        } else {
            if (type != "episodes")
                holder.indicatorView?.visibility = View.INVISIBLE
            else 
                holder.titleView?.setTextColor(context.resources.getColor(R.color.white))
        }

        // The plain tag carries the data object for the external listener, and tag_position
        // carries the adapter position for the click handler below.
        holder.container.tag = dataList[dataIndex]
        holder.container.setTag(R.id.tag_position, position)
        holder.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val lastSelect = selectedPosition
                selectedPosition = v.getTag(R.id.tag_position) as (Int)
                // Both the previous and the new row are rebound so that bindItem moves the
                // highlight.
                if (lastSelect != null) notifyItemChanged(lastSelect)
                notifyItemChanged(selectedPosition!!)
                this@SearchResultAdapter.itemClickListener?.onClick(v)
            }
        })
    }

    override fun getItemViewType(position: Int): Int {
        return when (type) {
            "channels" -> 1
            "episodes" -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return createHolder(parent, viewType)
    }
}
