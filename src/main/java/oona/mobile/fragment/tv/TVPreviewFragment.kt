/*
 * Sizes a preview frame from the screen dimensions in AppConfig and keeps it expanded or collapsed
 * in step with EventBus events. The frame is two fifths of the screen width, its height and inner
 * padding are scaled from that width, and the container's top padding centres it vertically.
 * Season, series, episode and channel clicks store the item and expand the layout. A tap on the
 * preview collapses it and posts "preview_clicked" and "collapse_top_bottom_menu". Menu toggle
 * events expand or collapse the frame. The first channel-list download also pushes the item's
 * preview into EpisodeQueue when the queue has none.
 */
package oona.mobile.fragment.tv

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.oonatv.mobile.R
import kotlinx.android.synthetic.main.mobile_fragment_tv_preview.*
import net.cachapa.expandablelayout.ExpandableLayout
import oona.mobile.event.ActionBuilder
import oona.mobile.event.ContentBuilder
import oona.mobile.event.TitleBuilder
import oona.tv.api.BaseInfoObject
import oona.tv.base.UserProfileFragment
import oona.tv.util.AppConfig
import oona.tv.util.EpisodeQueue
import oona.tv.util.DimensionUtilsKt.dpToPx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class TVPreviewFragment : UserProfileFragment(), View.OnClickListener {

    private var previewFrame: FrameLayout? = null
    private var previewClickArea: FrameLayout? = null
    /**
     * Item currently shown in the preview. It can be written only inside this class, by item-click
     * events and by the channel-list event.
     */
    var currentItem: BaseInfoObject? = null
        private set
    private var expandableLayout: ExpandableLayout? = null
    /**
     * These sizes are computed once, when the fragment is constructed, so AppConfig must already
     * hold the screen size by then. For example, a 1000 px wide screen gives a frame 400 px wide
     * and 259.56 px tall, with 30.11 px top padding and 5.45 px bottom padding.
     */
    private val previewWidth = 2F * AppConfig.getWidth() / 5F
    private val previewHeight = 0.6489F * previewWidth
    private val topPadding = previewHeight * 0.116F
    private val bottomPadding = previewHeight * 0.021F

    /**
     * Only expands and never collapses, so choosing a new item while collapsed reopens the
     * preview.
     */
    private fun applyItem(item: BaseInfoObject) {
        currentItem = item
        if (expandableLayout != null && !expandableLayout!!.isExpanded()) {
            expandableLayout?.expand()
        }
    }

    /**
     * Posts the current item under "channel_item_clicked", a key that onClickEvent also handles,
     * and then expands even when no item is set.
     */
    private fun expandSelf() {
        Log.e("Testing", "Preview expandSelf self")
        if (currentItem != null) {
            EventBus.getDefault().post(
                ContentBuilder.create("channel_item_clicked")
                    .setInfo(currentItem)
            )
        }
        expandableLayout?.expand()
    }

    private fun collapseSelf() {
        Log.e("Testing", "Preview collapse self")
        expandableLayout?.collapse()
    }

    override fun getLayoutResId(): Int {
        return R.layout.mobile_fragment_tv_preview
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun initViews() {
        val parentHeight = AppConfig.getHeight()
        // centre the preview vertically in the space left by the top and bottom bars
        val spaceYoutube = parentHeight - previewHeight - dpToPx(40) - dpToPx(110)
        val sTop = spaceYoutube / 2
        rl_preview_container.setPadding(0, sTop.toInt(), 0, 0)
        previewFrame = findView(R.id.fl_preview) as FrameLayout?
        previewClickArea = findView(R.id.fl_preview_click) as FrameLayout?
        (previewFrame?.layoutParams as RelativeLayout.LayoutParams).setMargins(
            dpToPx(20),
            0,
            dpToPx(40),
            0
        )
        // Width and height are written into the layout params after the margins are set, truncated
        // to whole pixels.
        previewFrame?.layoutParams?.width = previewWidth.toInt()
        previewFrame?.layoutParams?.height = previewHeight.toInt()
        previewFrame?.setPadding(0, topPadding.toInt(), 0, bottomPadding.toInt())
        expandableLayout = findView(R.id.expandablelayout) as ExpandableLayout?
        expandableLayout?.layoutParams?.width = previewWidth.toInt() + dpToPx(60)
        previewClickArea?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps before any item is set are ignored.
                if (currentItem == null) {
                    return
                }
                if (expandableLayout != null) {
                    expandableLayout!!.collapse()
                }
                EventBus.getDefault()
                    .post(ContentBuilder.create("preview_clicked").setInfo(currentItem))
                EventBus.getDefault().post(TitleBuilder.create("collapse_top_bottom_menu"))
            }
        })
    }

    /**
     * Only valid after initViews has run, because the layout reference is null until then.
     */
    fun isExpanded(): Boolean {
        return expandableLayout!!.isExpanded()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelListFirstDownload(event: ActionBuilder) {
        // Takes the item straight from the event, even if it is null, before expanding.
        currentItem = event.getInfo()
        expandSelf()
        // EpisodeQueue is updated only when it has no second preview yet. The YouTube flag is true
        // only when getIsYoutube() returns 1.
        if (EpisodeQueue.getInstance().getPreview2() == null) {
            EpisodeQueue.getInstance().updatePlaying(
                currentItem?.getIsYoutube() != null && currentItem?.getIsYoutube() == 1,
                event.isCloseable(),
                currentItem?.getPreview()
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickEvent(event: ContentBuilder) {
        Log.e("Testing", "@Preview -> OnClickEvent item clicked eventName= " + event.getKey())
        when (event.getKey()) {
            "season_item_clicked" -> {
                val info = event.info
                applyItem(info)
            }
            "series_item_clicked" -> {
                val info = event.info
                applyItem(info)
            }
            "episode_item_clicked" -> {
                val info = event.info
                applyItem(info)
            }
            "channel_item_clicked" -> {
                val info = event.info
                applyItem(info)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMenuToggle(event: TitleBuilder) {
        // Opens the preview when the top and bottom menus expand and closes it when they collapse.
        when (event.getTitle()) {
            "expand_top_bottom_menu" -> expandSelf()
            "collapse_top_bottom_menu" -> collapseSelf()
        }
    }

    override fun onClick(v: View) {

    }

    companion object {

    }

}
