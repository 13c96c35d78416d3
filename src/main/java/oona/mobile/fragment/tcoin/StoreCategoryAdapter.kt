/*
 * Binds a list of Category objects into clickable rows. One selected row gets white text and a
 * visible indicator, and every other row gets grey text with the indicator hidden. replaceData
 * swaps the whole list and resets the selection to the first row. A click on a row moves the
 * selection, refreshes the old and new rows, then forwards the click to the listener given to
 * setItemClickListener. Each row's container carries its Category as the plain tag and its adapter
 * position under R.id.tag_position, so the outer listener can read which category was chosen.
 */
package oona.mobile.fragment.tcoin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oonatv.mobile.R
import oona.tv.api.Category

class StoreCategoryAdapter(private val mContext: Context) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    /**
     * Adapter position of the highlighted row. It stays null until replaceData first runs, and it
     * is compared against raw adapter positions, not wrapped data indices.
     */
    private var selectedPosition: Int? = null
    private var itemClickListener: View.OnClickListener? = null
    private var infiniteScroll = false
    private val dataList = ArrayList<Category>()

    /**
     * Returns 0 while nothing is selected, so callers always get a usable index.
     */
    fun getSelectedIndex(): Int {
        return selectedPosition ?: 0
    }

    private fun createCategoryViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        var itemView =
            LayoutInflater.from(mContext).inflate(R.layout.mobile_layout_tcoin_store_category, null, false)
        return CategoryViewHolder(itemView)
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        this.itemClickListener = listener
    }

    /**
     * A null list leaves the adapter empty. In every case the selection resets to position 0 and
     * all rows are rebound.
     */
    fun replaceData(categoryList: ArrayList<Category>?) {
        dataList.clear()
        if (categoryList != null) {
            dataList.addAll(categoryList)
        }
        selectedPosition = 0
        notifyDataSetChanged()
    }

    private fun bindCategoryViewHolder(holder: CategoryViewHolder, position: Int) {
        // adapter positions wrap around the data so the list can repeat when infinite scrolling is on
        val p = position % dataList.size
        // Writes the wrapped data index back onto the Category itself. For example, with 5
        // categories, adapter position 12 stores 2.
        dataList[p].itemPosition = p
        holder.title?.text = dataList[p].getName()
        // Matches on the adapter position rather than the wrapped index, so when rows repeat only
        // the exact clicked repetition is highlighted.
        if (selectedPosition == null || selectedPosition!! != position) {
            holder.title?.setTextColor(mContext.resources.getColor(R.color.grey))
            holder.indicator?.visibility = View.INVISIBLE
        } else {
            holder.title?.setTextColor(mContext.resources.getColor(com.just.agentweb.R.color.white))
            holder.indicator?.visibility = View.VISIBLE
        }
        holder.categoryContainer.setTag(dataList[p])
        holder.categoryContainer.setTag(R.id.tag_position, position)
        holder.categoryContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both the old and the new row are notified so the previous highlight is cleared
                // and the new one drawn. Clicking the already selected row notifies it twice.
                val oldSelectedPosition = selectedPosition
                selectedPosition = v.getTag(R.id.tag_position) as Int
                if (oldSelectedPosition != null) {
                    notifyItemChanged(oldSelectedPosition)
                }
                notifyItemChanged(selectedPosition!!)
                if (itemClickListener != null) {
                    itemClickListener!!.onClick(v)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // Int.MAX_VALUE is used only when there is data, because binding takes the position modulo
        // the list size.
        return if (infiniteScroll && dataList.size > 0) Int.MAX_VALUE else dataList.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategoryViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return createCategoryViewHolder(parent, viewType)
    }

}
