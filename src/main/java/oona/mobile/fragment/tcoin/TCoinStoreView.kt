/*
 * Shows a gift store with a horizontal category strip, a horizontal paged gift list, a wallet
 * entry and a detail overlay. Construction inflates the layout, binds the views, shows the points
 * balance, installs the gift adapter and requests categories. When the categories arrive, the
 * strip is built and the first category's first page is loaded. DataManager fetches each page by
 * offset and category id; isLoading allows one request at a time, and allLoaded stops paging after
 * an empty page. This view listens to its children and adapters and passes any click it doesn't
 * handle to parentClickListener.
 */
package oona.mobile.fragment.tcoin

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oonatv.mobile.R
import oona.mobile.event.ContentBuilder
import oona.tv.api.Category
import oona.tv.api.DataManager
import oona.tv.api.gift.GiftItem
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.param.gift.GiftListBody
import oona.tv.network.response.BaseResponse
import oona.tv.network.response.gift.GiftListCategoryResponse
import oona.tv.network.response.gift.GiftListResponse
import oona.tv.util.AnalyticsTracker
import oona.tv.util.AppConfig
import oona.tv.util.CommonUtils
import oona.tv.util.PointsManager
import oona.tv.util.DimensionUtilsKt.dpToPx
import org.greenrobot.eventbus.EventBus

class TCoinStoreView : RelativeLayout, View.OnClickListener {
    var parentClickListener: View.OnClickListener? = null
    var loading: ProgressBar? = null
    var tvTcoinAmount: TextView? = null
    var rlNoGift: RelativeLayout? = null
    var rlBlocking: RelativeLayout? = null

    /**
     * True while a category or gift request is pending, and cleared by the callbacks. Both
     * loadGifts and the scroll listener check it.
     */
    var isLoading: Boolean = false
    /**
     * Set when a gift page comes back empty or null, which stops scroll paging. Choosing a
     * category or reloading categories resets it.
     */
    var allLoaded = false

    var rvCategory: RecyclerView? = null
    var rvList: RecyclerView? = null
    var llWallet: LinearLayout? = null
    var ivWalletRedDot: ImageView? = null
    var flDetail: FrameLayout? = null
    var detailView: GiftDetailView? = null
    /**
     * Id of the gift shown in the detail overlay, used for both the open and the close analytics
     * events.
     */
    private var selectedGiftId: String? = null
    val giftCategories = ArrayList<Category>()
    /**
     * Holds the gifts loaded for the current category in page order. showGiftDetail indexes it by
     * the position tag of the clicked item.
     */
    val giftList = ArrayList<GiftItem>()
    private val categoryCallback = GiftCategoryCallback()

    constructor(context: Context, attrSet: AttributeSet?) : this(context, attrSet, 0)

    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    ) {
        // The layout is inflated without a parent, so the LayoutParams below set its size: screen
        // width minus the left menu width, by screen height.
        val view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_store, null, false)
        view.layoutParams = LayoutParams(
            AppConfig.getWidth() - context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1),
            AppConfig.getHeight()
        )
        bindViews(view)
        addView(view)
        this.initialize()
    }
    
    /**
     * Creates one GiftDetailView inside flDetail on first use. Later calls only make the overlay
     * visible and show the new item.
     */
    fun showGiftDetail(pos: Int) {
        flDetail?.visibility = View.VISIBLE
        if (detailView == null) {
            detailView = GiftDetailView(context)
            flDetail?.addView(detailView)
        }
        detailView?.showItem(giftList.get(pos).getId(), this)
        selectedGiftId = giftList.get(pos).getId()
        // toInt throws on a null or non-numeric id; the catch then drops the analytics event while
        // the detail stays open.
        try {
            AnalyticsTracker(context).trackGiftOpen(selectedGiftId!!.toInt())
        } catch (e: Exception) {}
    }

    private fun refreshBalance() {
        tvTcoinAmount?.text = PointsManager.of(context).pointsBalance.toString()
        detailView?.tvTotalTCoins?.text = PointsManager.of(context).pointsBalance.toString()
    }

    /**
     * Requests one page for the category, starting at offset. A call made while isLoading is true
     * is dropped, not queued.
     */
    fun loadGifts(offset: Int, id: String?) {
        if (!isLoading) {
            loading?.visibility = View.VISIBLE
            isLoading = true
            DataManager.getInstance().getGiftList(GiftListBody(offset, id), object : NetworkCallbackInterface.OnPostNetworkListener<GiftListResponse> {
                    fun onGiftsLoaded(response: GiftListResponse) {
                        isLoading = false
                        loading?.visibility = View.GONE
                        rlBlocking?.visibility = View.GONE
                        // A non-empty page is appended. An empty or null page marks the end, and
                        // the no-gift panel appears only if nothing was loaded before.
                        if (response.gifts != null && !response.gifts!!.isEmpty()) {
                            setGiftList(response.gifts!!)
                        } else {
                            allLoaded = true
                            if (giftList.size == 0) {
                                rlNoGift?.visibility = View.VISIBLE
                            }
                        }
                    }
                    
                    override fun onSuccess(response: GiftListResponse?) {
                        onGiftsLoaded(response as GiftListResponse)
                    }
                    
                    // A failure clears the loading state but leaves allLoaded false, so a later
                    // scroll to the end can request the same page again.
                    override fun onFailed(code: Int, message: String?) {
                        isLoading = false
                        loading?.visibility = View.GONE
                        rlBlocking?.visibility = View.GONE
                        if (giftList.size == 0) {
                            rlNoGift?.visibility = View.VISIBLE
                        }
                    }
                })
        }
    }

    fun bindViews(view: View) {
        loading = view.findViewById(R.id.pb)
        tvTcoinAmount = view.findViewById(R.id.tv_tcoin_owned)
        rvCategory = view.findViewById(R.id.recyclerview_category)
        rvList = view.findViewById(R.id.recyclerview_gift)
        rlNoGift = view.findViewById(R.id.rl_no_item)
        rlBlocking = view.findViewById(R.id.rl_blocking)
        rlBlocking?.visibility = View.GONE
        flDetail = view.findViewById(R.id.fl_item_detail)
        llWallet = view.findViewById(R.id.ll_wallet)
        ivWalletRedDot = view.findViewById(R.id.iv_wallet_red_dot)
        ivWalletRedDot?.visibility = View.GONE
        llWallet?.setOnClickListener(this)
        view.findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener(this)
        // The red dot follows the "wallet_new_item" preference, which onClick clears when the
        // wallet is opened.
        if (CommonUtils.getPrefBoolean(context, "wallet_new_item", false)) {
            ivWalletRedDot?.visibility = View.VISIBLE
        }
    }

    /**
     * The gift adapter must be installed before categories load, because setGiftList casts
     * rvList's adapter to GiftAdapter when the first page arrives.
     */
    fun initialize() {
        tvTcoinAmount?.text = PointsManager.of(context).pointsBalance.toString()
        setupGiftList()
        getGiftListCategory()
    }

    /**
     * Builds a new adapter each time categories arrive; orientation 0 is horizontal. This view is
     * the item listener, so a tap reaches onClick as ll_category_container.
     */
    fun setupCategoryList() {
        val categoryAdapter = StoreCategoryAdapter(context)
        categoryAdapter.replaceData(this.giftCategories)
        categoryAdapter.setItemClickListener(this)
        rvCategory?.setLayoutManager(LinearLayoutManager(context, 0, false))
        rvCategory?.setAdapter(categoryAdapter)
        categoryAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter starts empty, and setGiftList pushes pages into it. The 15 dp spacing is
     * converted to pixels and used as each item's right offset.
     */
    fun setupGiftList() {
        val giftAdapter = GiftAdapter(context)
        giftAdapter.setOnItemClickListener(this)
        rvList?.setLayoutManager(LinearLayoutManager(context, 0, false))
        rvList?.setAdapter(giftAdapter)
        val spacing = dpToPx(15)
        rvList?.addItemDecoration(GiftSpacingDecoration(spacing))
        rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Loads the next page of the selected category once the end of the list is visible.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.getItemCount()
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                // Example: 5 children visible from position 15 out of 20 items gives 20 >= 20, so
                // a page is requested at offset 20. firstVisibleItem is -1 when nothing is laid
                // out, and the last check excludes that case.
                if (!this@TCoinStoreView.isLoading && !allLoaded && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
                    val skip = giftAdapter.itemCount
                    val categoryAdapter = this@TCoinStoreView.rvCategory?.adapter as StoreCategoryAdapter
                    this@TCoinStoreView.loadGifts(skip, giftCategories[categoryAdapter.getSelectedIndex()].getId())
                }
            }
        })
    }

    fun hideGiftDetail() {
        flDetail?.visibility = View.GONE
    }

    fun refreshWallet() {
        ivWalletRedDot?.visibility = View.GONE
        if (CommonUtils.getPrefBoolean(context, "wallet_new_item", false)) {
            ivWalletRedDot?.visibility = View.VISIBLE
        }
        refreshBalance()
    }

    /**
     * Sets isLoading here so that gift paging waits until the category request succeeds or fails.
     */
    fun getGiftListCategory() {
        loading?.visibility = View.VISIBLE
        isLoading = true
        DataManager.getInstance().getGiftCategory(categoryCallback)
    }

    /**
     * Routes by view id. iv_back and any unknown id go to parentClickListener, while category and
     * gift clicks carry their position in the R.id.tag_position tag.
     */
    override fun onClick(v: View?) {
        val id = v?.getId()
        if (id == R.id.iv_back) {
            parentClickListener?.onClick(v)
        } else if (id == R.id.iv_detail_back) {
            try {
                AnalyticsTracker(context).trackGiftClose(selectedGiftId!!.toInt())
            } catch (e: Exception) {}
            hideGiftDetail()
        } else if (id == R.id.ll_wallet) {
            // Clears the new-item flag before posting "open_my_wallet" on the default EventBus.
            CommonUtils.putPrefBoolean(context, "wallet_new_item", false)
            ivWalletRedDot?.visibility = View.GONE
            EventBus.getDefault().post(ContentBuilder.create("open_my_wallet"))
        } else if (id == R.id.ll_category_container) {
            // Switching category empties both the list and the adapter and resets the paging
            // flags. isLoading is forced to false so the new first page is requested even if an
            // earlier request is still pending.
            giftList.clear()
            allLoaded = false
            isLoading = false
            val giftAdapter = rvList?.adapter as GiftAdapter
            giftAdapter.clearItems()
            loadGifts(0, giftCategories[v!!.getTag(R.id.tag_position) as Int].getId())
        } else if (id == R.id.ll_gift_item_container) {
            showGiftDetail(v!!.getTag(R.id.tag_position) as Int)
        } else {
            parentClickListener?.onClick(v)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.parentClickListener = listener
    }

    /**
     * Ignores empty input. Judged by the adapter's current count, the first page sets the items
     * and later pages append to them.
     */
    fun setGiftList(data: ArrayList<GiftItem>) {
        if (data.size <= 0) return
        giftList.addAll(data)
        val giftAdapter = rvList?.adapter as GiftAdapter
        if (giftAdapter.itemCount > 0) {
            giftAdapter.appendItems(data)
        } else {
            giftAdapter.setItems(data)
        }
    }
    
    /**
     * Fills giftCategories and, when there are any, builds the strip and loads the first category
     * from offset 0.
     */
    inner class GiftCategoryCallback : NetworkCallbackInterface.OnPostNetworkListener<GiftListCategoryResponse> {
        fun onGiftCategoriesLoaded(response: GiftListCategoryResponse) {
            // A null list keeps the earlier categories, and the non-empty check below still runs
            // against them.
            if (response.categories != null) {
                giftCategories.clear()
                giftCategories.addAll(response.categories)
                isLoading = false
                loading?.visibility = View.GONE
            }
            if (!giftCategories.isEmpty()) {
                setupCategoryList()
                giftList.clear()
                allLoaded = false
                loadGifts(0, giftCategories.get(0).getId())
            }
        }
        
        override fun onFailed(code: Int, message: String?) {
            isLoading = false
            loading?.visibility = View.GONE
        }
        
        override fun onSuccess(response: GiftListCategoryResponse?) {
            onGiftCategoriesLoaded(response as GiftListCategoryResponse)
        }
    }

    /**
     * Adds spacing pixels to the right of every item and nothing on its other sides.
     */
    class GiftSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = spacing
        }
    }
}
