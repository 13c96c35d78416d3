/*
 * Shows an ExplorerAdapter's items in a three-column vertical grid that fills its parent. The
 * click listener, scroll listener and selected position are passed straight through to the adapter
 * or the RecyclerView.
 */
package oona.mobile.views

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

import java.util.ArrayList

class ExplorerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val adapter: ExplorerAdapter
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    init {
        adapter = ExplorerAdapter(context)
        recyclerView = RecyclerView(context)
        recyclerView.adapter = adapter

        // Three columns, with rows added downward as items arrive.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(recyclerView, params)
        recyclerView.isVerticalScrollBarEnabled = true
        // The scroll bar is drawn inside the padding, and change animations are turned off so
        // selection rebinds swap rows without a fade.
        recyclerView.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Right padding of 15 dp, converted to pixels by dpToPx.
        setPadding(0, 0, dpToPx(15), 0)
    }

    fun appendData(list: ArrayList<out BaseInfoObject>) {
        Log.e("Testing", "add next-> list= $list")
        adapter.addItems(list)
    }

    fun setData(list: ArrayList<out BaseInfoObject>?, clickListener: OnClickListener) {
        // Selection is cleared before the new data is bound, and the click listener goes to the
        // adapter directly without being wrapped here.
        adapter.setSelectedPosition(null)
        adapter.setData(list)
        adapter.setItemClickListener(clickListener)
    }

    fun getDataListSize(): Int {
        return adapter.itemCount
    }

    fun setOnScrollListener(listener: RecyclerView.OnScrollListener) {
        this.scrollListener = listener
        recyclerView.setOnScrollListener(listener)
    }

    fun setSelectedItem(position: Int) {
        adapter.setSelectedPosition(position)
        // notifyDataSetChanged rebinds every visible row, so the old indicator disappears and the
        // new one appears.
        adapter.notifyDataSetChanged()
    }


}
