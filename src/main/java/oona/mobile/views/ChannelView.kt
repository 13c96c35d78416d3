/*
 * Wraps a ChannelAdapter in a horizontal RecyclerView inside a RelativeLayout and offers calls to
 * load, append and select cards. setData and setDataWithSelection store the caller's click
 * listener and install this view's own listener on the adapter. Each item click therefore passes
 * through the adapter's selection update, then this view's optional scroll, then the caller. The
 * infinite-scroll flag is kept both here, to drive the scroll on click, and in the adapter, to
 * drive its item count.
 */
package oona.mobile.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.oonatv.mobile.R

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

class ChannelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val adapter: ChannelAdapter
    private var clickListener: OnClickListener? = null
    private var infiniteScroll = false
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        adapter = ChannelAdapter(context)
        recyclerView = RecyclerView(context)

        // A snap helper built with Gravity.START is attached to the list before the adapter and
        // layout manager are set.
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(recyclerView)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Full width, with height wrapping the single row of cards; change animations are then
        // turned off so selection rebinds redraw rows in place.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(recyclerView, params)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        //misc
        gravity = Gravity.CENTER_VERTICAL
    }

    var listener: OnClickListener = object : OnClickListener {
        override fun onClick(v: View) {
            // In infinite mode the clicked adapter position is scrolled to offset 0, which puts it
            // at the leading edge of the list.
            if (infiniteScroll) {
                Log.e("Testing", "smooth scroll to pos ${v.getTag(R.id.tag_position) as Int}")
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    v.getTag(R.id.tag_position) as Int, 0
                )
            }
            clickListener?.onClick(v)
        }
    }

    /**
     * Returns the adapter's own list object, so edits made through it are not followed by any
     * adapter notification.
     */
    fun getDataList(): ArrayList<out BaseInfoObject> {
        return adapter.dataList
    }

    /**
     * This is the adapter's item count, which is Integer.MAX_VALUE in infinite mode once data is
     * present.
     */
    fun getDataListSize(): Int {
        return adapter.itemCount
    }

    fun appendData(list: ArrayList<out BaseInfoObject>) {
        Log.e("Testing", "add next-> list= $list")
        adapter.addItems(list)
    }

    fun setData(list: ArrayList<out BaseInfoObject>?, type: String, clickListener: OnClickListener) {
        Log.e("Testing", "@ChannelView Set Data List -> list= $list , type= $type")
        this.clickListener = clickListener
        // Selection is cleared before setData, so the full rebind it triggers draws no stale
        // highlight.
        adapter.setSelectedPosition(null)
        adapter.setData(list, type)
        adapter.setItemClickListener(listener)
    }

    fun setDataWithSelection(
        list: ArrayList<out BaseInfoObject>?, type: String, clickListener: OnClickListener, position: Int
    ) {
        Log.e("Testing", "@ChannelView Set Data List -> list= $list , type= $type")
        this.clickListener = clickListener
        // The position is set before setData, so the rebind from notifyDataSetChanged already
        // shows it as selected.
        adapter.setSelectedPosition(position)
        adapter.setData(list, type)
        adapter.setItemClickListener(listener)
    }

    fun setIsInfiniteScroll(infiniteScroll: Boolean) {
        // Both copies of the flag change together: this one governs the click-time scroll and the
        // adapter's governs the count.
        this.infiniteScroll = infiniteScroll
        adapter.setInfiniteScroll(infiniteScroll)
    }

    fun setOnScrollListener(listener: RecyclerView.OnScrollListener) {
        this.scrollListener = listener
        recyclerView.setOnScrollListener(listener)
    }

    fun setSelectedItem(position: Int) {
        adapter.setSelectedPosition(position)
        adapter.notifyDataSetChanged()
    }

    fun setSelectedItemAndScrollTo(position: Int) {
        adapter.setSelectedPosition(position)
        adapter.notifyDataSetChanged()
        // Scrolls only when the position is below the current item count, though the selection is
        // set either way.
        if (adapter.itemCount > position) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, 0
            )
        }
    }


}
