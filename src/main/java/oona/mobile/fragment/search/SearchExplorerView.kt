/*
 * Shows search results as a scrollable grid by hosting one RecyclerView inside this
 * RelativeLayout, backed by a SearchResultAdapter that it creates and exposes. Callers replace
 * results with setItems, which also clears the selection and picks the column count from the
 * result type. They append further pages with addItems and attach click and scroll listeners,
 * which are passed straight to the adapter and the list. The selected position lives in the
 * adapter, and setSelectedItem sets it and then rebinds every row.
 */
package oona.mobile.fragment.search

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import oona.tv.api.BaseInfoObject
import oona.tv.util.DimensionUtilsKt.dpToPx

class SearchExplorerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    val adapter: SearchResultAdapter
    /**
     * Holds the last listener given to setOnScrollListener.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        recyclerView = RecyclerView(context)
        adapter = SearchResultAdapter(context)
        recyclerView.adapter = adapter
        // Four columns until setItems picks a count for the result type.
        recyclerView.layoutManager = GridLayoutManager(this.context, 4)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        (recyclerView.itemAnimator as (SimpleItemAnimator)).supportsChangeAnimations = false
        setPadding(0, 0, dpToPx(15), 0)
    }

    fun clearItems() {
        // A null list leaves the adapter empty, and a null type keeps whatever type the adapter
        // already had.
        adapter.setItems(null, null)
    }

    fun addItems(dataList: ArrayList<out BaseInfoObject>) {
        Log.e("Testing", "add next-> list= $dataList")
        adapter.appendItems(dataList)
    }

    fun setItems(dataList: ArrayList<out BaseInfoObject>?, type: String) {
        // The selection is cleared first so the new results don't show a highlight at the old
        // position.
        adapter.setSelectedPosition(null)
        adapter.setItems(dataList, type)
        // "channels" gets 5 columns, and "episodes" and every other type get 4. A new layout
        // manager is installed on each call.
        val layoutManager = when (type == "episodes") {
            true -> {
                GridLayoutManager(this.context, 4)
            }
            else -> {
                if (type == "channels") {
                    GridLayoutManager(this.context, 5)
                } else {
                    GridLayoutManager(this.context, 4)
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        adapter.notifyDataSetChanged()
    }

    fun getDataListSize(): Int {
        return adapter.itemCount
    }

    fun setItemOnClickListener(itemClickListener: View.OnClickListener) {
        adapter.setItemClickListener(itemClickListener)
    }

    fun setOnScrollListener(scrollListener: RecyclerView.OnScrollListener) {
        this.scrollListener = scrollListener
        recyclerView.setOnScrollListener(scrollListener)
    }

    fun setSelectedItem(i: Int) {
        adapter.setSelectedPosition(i)
        adapter.notifyDataSetChanged()
    }
}
