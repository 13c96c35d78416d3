/*
 * A vertical, effectively endless carousel of four menu actions that highlights the row in the
 * third visible slot and posts an EventBus event when that row is chosen. The adapter reports
 * Int.MAX_VALUE rows and maps each position to an action by position modulo 4, and the list starts
 * mid-range so it can scroll either way. On every scroll frame refreshItemScales restyles up to
 * six visible rows by slot. When scrolling goes idle, the third visible position becomes
 * selectedPos; tapping the selected row posts at once, while tapping another row scrolls it into
 * the middle slot and posts 100 ms later.
 */
package oona.mobile.fragment.menu

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oonatv.mobile.R
import oona.mobile.event.ContentBuilder
import oona.mobile.views.GravitySnapHelper
import oona.tv.ActionNames
import oona.tv.util.AppConfig
import oona.tv.util.DimensionUtilsKt.dpToPx
import oona.tv.util2.FontLoader
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class RightMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Right padding of slot 1 when rows are aligned; each slot toward the middle adds
     * rightPaddingStep, so at zero offset slots 1 to 6 get base, base+step, base+2·step,
     * base+step, base and base−step.
     */
    val rightPaddingForView = dpToPx(20)
    val rightPaddingStep = dpToPx(40)

    var recyclerView: RecyclerView = RecyclerView(context)

    /**
     * Order must match the adapter's string and icon lists, since all three are indexed by
     * position modulo their size.
     */
    val rightMenuItemList = arrayListOf(
        ActionNames.referral, ActionNames.share, ActionNames.screenshot, ActionNames.tcoins
    )

    /**
     * Holds an index from 0 to 3; 1 matches the start, since (Int.MAX_VALUE / 2 + 2) % 4 =
     * 1073741825 % 4 = 1.
     */
    var selectedPos = 1
    val mHandler = Handler()
    /**
     * Posted with a delay from onClick so the scroll runs first; performSelectedClick removes it
     * so one selection is not posted twice.
     */
    val runnable: Runnable = Runnable {
        EventBus.getDefault().post(
            ContentBuilder.create("right_menu_item_clicked")
                .setTitle(
                    rightMenuItemList[selectedPos % rightMenuItemList.size]
                )
        )
    }

    init {
        setBackgroundColor(Color.BLACK)
        setPadding(context.resources.getDimensionPixelSize(R.dimen.size_40), 0, 0, 0)

        // Snapping to the start edge lets rows settle on slot boundaries, so "first visible + 2"
        // lands on the middle slot.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)

        val adapter = MenuAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter.notifyDataSetChanged()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("Testing", "state idle + " + System.currentTimeMillis())
                    refreshItemScales()
                    // Uses the first completely visible row; the row two below it sits in the
                    // highlighted third slot.
                    val firstPos = (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()
                    // The third visible row is the selected one
                    val itemView =
                        (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(
                            firstPos + 2
                        )
                    itemView!!.findViewById<TextView>(R.id.tv_)!!.typeface =
                        FontLoader.resolveFont(0, context)
                    // onItemSelected is called only when the selected index changes, not on every
                    // settle.
                    if (selectedPos != (firstPos + 2) % rightMenuItemList.size) {
                        selectedPos = (firstPos + 2) % rightMenuItemList.size
                        onItemSelected()
                    }
                }
            }

            // Restyling on each frame makes the padding and highlight follow the finger instead of
            // jumping on idle.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                refreshItemScales()
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Start in the middle of the effectively endless list
        recyclerView.scrollToPosition(Int.MAX_VALUE / 2)
        // Rows are one fifth of this height each, so five fill the list and a sixth is at most
        // partly shown.
        addView(
            recyclerView,
            LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.right_menu_width), AppConfig.getHeight()
            )
        )
    }

    /**
     * Takes the first completely visible row's top as the scroll offset and styles the next rows
     * by slot; slots 1 to 3 must be laid out, slots 4 to 6 are skipped when absent.
     */
    fun refreshItemScales() {
        val pos = (recyclerView.layoutManager as LinearLayoutManager)
            .findFirstCompletelyVisibleItemPosition()
        val firstView =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos)
        Log.e(
            "Testing",
            "FirstPos = " + pos + ", name=" + rightMenuItemList[pos % rightMenuItemList.size]
        )
        // Despite its name, this is the row's top offset, passed as itemTop to drive the padding
        // interpolation.
        val itemHeight = firstView!!.top
        applyItemStyle(firstView, itemHeight, 1)
        val firstView2 =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos + 1)
        applyItemStyle(firstView2!!, itemHeight, 2)
        val firstView3 =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos + 2)
        applyItemStyle(firstView3!!, itemHeight, 3)
        val firstView4 =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos + 3)
        if (firstView4 != null) {
            applyItemStyle(firstView4, itemHeight, 4)
        }
        val firstView5 =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos + 4)
        if (firstView5 != null) {
            applyItemStyle(firstView5, itemHeight, 5)
        }
        val firstView6 =
            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(pos + 5)
        if (firstView6 != null) {
            applyItemStyle(firstView6, itemHeight, 6)
        }
    }

    // Styles a visible row by its slot (1..6); slot 3 is the highlighted middle row
    fun applyItemStyle(view: View, itemTop: Int, pos: Int) {
        // Scale is reset first because recycled views may still carry the 1.1 scale from an
        // earlier middle slot.
        view.scaleX = 1f
        view.scaleY = 1f
        // Integer division; the padding shift below is rightPaddingStep·|itemTop|/itemHeight, so
        // with a height of 1000 (rows of 200), a step of 120 px and itemTop of −50 the shift is 30
        // px.
        val itemHeight = (AppConfig.getHeight()) / 5

        // Non-middle rows get font 8 and the middle row always gets font 0, overwriting any font
        // left on a recycled view.
        if (pos != 3) {
            view.findViewById<TextView>(R.id.tv_)!!.typeface =
                FontLoader.resolveFont(8, context)
        }
        if ((2 * abs(itemTop) > itemHeight && pos == 3) || pos == 3) {
            view.findViewById<TextView>(R.id.tv_)!!.typeface =
                FontLoader.resolveFont(0, context)
        }

        // As the first row moves up, slots 1 to 3 lose padding and slots 4 to 6 gain it, each
        // moving toward the value of the slot above it, so the outline moves smoothly with the
        // scroll.
        when (pos) {
            1 -> {
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView - rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
            }

            2 -> {
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView + rightPaddingStep - rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
            }

            3 -> {
                view.scaleX = 1.1f
                view.scaleY = 1.1f
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView + 2 * rightPaddingStep - rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
                view.invalidate()
            }

            4 -> {
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView + rightPaddingStep + rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
            }

            5 -> {
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView + rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
            }

            6 -> {
                view.setPadding(
                    0,
                    0,
                    rightPaddingForView - rightPaddingStep + rightPaddingStep * abs(itemTop) / itemHeight,
                    0
                )
            }
        }
    }

    fun onItemSelected() {}

    /**
     * Posts the event for the current selectedPos and drops any pending delayed post from onClick.
     */
    fun performSelectedClick() {
        Log.e("Testing", "clicked selectedPos=$selectedPos")
        mHandler.removeCallbacks(runnable)
        EventBus.getDefault().post(
            ContentBuilder.create("right_menu_item_clicked")
                .setTitle(
                    rightMenuItemList[selectedPos % rightMenuItemList.size]
                )
        )

    }

    /**
     * Acts as the click listener for every row container, reading the adapter position from the
     * view's tag.
     */
    inner class MenuAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        View.OnClickListener {
        /**
         * Makes the row at start position + 2 bold on its first bind only, before any scroll
         * callback has styled it.
         */
        private var typefaceApplied = false
        private val list: ArrayList<Int> = arrayListOf(
            R.string.right_menu_refer, R.string.right_menu_share,
            R.string.right_menu_screen_shot, R.string.right_menu_tcoins
        )
        private val iconList: ArrayList<Int> = arrayListOf(
            R.drawable.ic_referral_off, R.drawable.right_menu_share,
            R.drawable.right_menu_screencap, R.drawable.right_menu_tcoins
        )

        fun createItem(p0: ViewGroup, viewType: Int): ItemHolder {
            val layout = R.layout.mobile_layout_right_menu_item
            val view = LayoutInflater.from(p0.context).inflate(layout, p0, false)
            return ItemHolder(view)
        }

        fun bindItem(vh: ItemHolder, p1: Int) {
            if (!typefaceApplied && p1 == Int.MAX_VALUE / 2 + 2) {
                vh.tv.typeface = FontLoader.resolveFont(0, context)
                typefaceApplied = true
            }
            vh.icon.setImageResource(
                iconList[(p1 % iconList.size)]
            )
            vh.tv.text =
                context.getString(list[p1 % list.size])
            // Index 0, the referral action, is drawn in red; the others in white.
            if (p1 % iconList.size == 0) {
                vh.tv.setTextColor(context.resources.getColor(R.color.oona_red))
            } else {
                vh.tv.setTextColor(
                    context.resources.getColor(
                        com.just.agentweb.R.color.white
                    )
                )
            }
            vh.container.setOnClickListener(this)
            // The tag carries the raw adapter position, which onClick uses both for the action
            // index and to compute the scroll target.
            vh.container.tag = p1
        }

        override fun getItemCount(): Int {
            // A huge count makes the list look endless; positions wrap to the four actions by
            // modulo.
            return Int.MAX_VALUE
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            return createItem(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(
                holder as ItemHolder, position
            )
        }

        override fun onClick(v: View?) {
            // Comparing the tag modulo 4 with selectedPos means any copy of the selected action in
            // the list counts as a click on it.
            if (selectedPos == (v?.tag as Int) % list.size) {
                performSelectedClick()
            } else {
                try {
                    (recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(v?.tag as Int - 2, 0)
                    refreshItemScales()
                    // The delay gives the scroll time to apply before the click event is posted.
                    mHandler.postDelayed(runnable, 100)
                }catch (e:Exception){}
                // selectedPos is updated whether or not the scroll above succeeded.
                selectedPos = (v?.tag as Int) % list.size
            }
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv)!!
        val tv: TextView = itemView.findViewById(R.id.tv_)!!
        val container: LinearLayout = itemView.findViewById(R.id.ll_container)!!

        init {
            // Each row is one fifth of the configured height, matching the itemHeight used in
            // applyItemStyle.
            itemView.layoutParams.height = (AppConfig.getHeight()) / 5
        }
    }
}
