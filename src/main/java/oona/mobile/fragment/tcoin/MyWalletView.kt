/*
 * Shows the user's point balance and a paged wallet of vouchers, filtered by three category tabs,
 * with a detail panel for the chosen voucher. The constructor inflates and binds the layout, then
 * reload sets up the adapters and asks DataManager for the first page. Each response is appended
 * to allList, and refreshList rebuilds displayList from it for the current categoryPos and hands
 * that to the VoucherAdapter. The isLoading flag stops requests from overlapping. This view is the
 * click listener for category tabs, voucher rows and the detail back button, and it forwards any
 * other click to parentClickListener.
 */
package oona.mobile.fragment.tcoin

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oonatv.mobile.R

import oona.tv.api.Category
import oona.tv.api.DataManager
import oona.tv.api.gift.VoucherItem
import oona.tv.util.AppConfig
import oona.tv.util.PointsManager
import oona.tv.util.DimensionUtilsKt.dpToPx
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.response.gift.MyWalletResponse

class MyWalletView : RelativeLayout, View.OnClickListener {
    var parentClickListener: OnClickListener? = null
    var loading: ProgressBar? = null
    var tvTcoinAmount: TextView? = null
    var rlNoWalletItem: RelativeLayout? = null
    var rlBlocking: RelativeLayout? = null
    /**
     * Set just before a request and cleared in both callbacks; while it is true, loadVouchers
     * returns at once.
     */
    var isLoading = false
    /**
     * Set once a page comes back null or empty.
     */
    var allLoaded = false
    var rvCategory: RecyclerView? = null
    var rvList: RecyclerView? = null
    var flDetail: FrameLayout? = null
    var detailView: GiftDetailView? = null


    /**
     * Index of the selected tab, in the order built by setupCategories: 0 is All, 1 is Used, 2 is
     * Expired.
     */
    var categoryPos: Int = 0

    /**
     * The filtered subset shown by the adapter; showDetail indexes it with the row position, so it
     * must match the adapter's items.
     */
    val displayList = arrayListOf<VoucherItem>()
    /**
     * Every voucher fetched so far, across pages and regardless of category.
     */
    val allList = arrayListOf<VoucherItem>()

    /**
     * Builds a new VoucherAdapter whose row clicks come back to onClick, on a vertical layout with
     * spacing under each row.
     */
    private fun setupRecyclerViews() {
        val adapter = VoucherAdapter(context).apply {
            setOnItemClickListener(this@MyWalletView)
        }

        rvList?.apply {
            layoutManager = LinearLayoutManager(this@MyWalletView.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter

            // Add item decoration
            addItemDecoration(SpaceItemDecoration(dpToPx(15)))
        }

    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        // Inflated with no root and given explicit params below, so the size set here is the one
        // used when it is added.
        val view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_wallet, null, false)
        // Full screen width minus the left menu, so with 1080 and 200 the content is 880 px wide
        // and full screen height.
        val width = AppConfig.getWidth() - context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1)
        view.layoutParams = LayoutParams(width, AppConfig.getHeight())
        bindViews(view)
        this.addView(view)
        reload()
    }

    fun reload() {

        tvTcoinAmount?.text = PointsManager.of(context).pointsBalance.toString()

        // The list adapter must exist before any response arrives, because refreshList casts
        // rvList's adapter to VoucherAdapter.
        setupRecyclerViews()
        setupCategories()

        // Both lists are emptied before the first page is requested, so the new results are not
        // appended to stale entries.
        displayList.clear()
        allList.clear()

        loadVouchers(0)
    }

    fun loadVouchers(lastID: Int) {
        if(isLoading) return

        loading?.isVisible = true
        isLoading = true

        DataManager.getInstance().getMyWallet(lastID.toString(), object : NetworkCallbackInterface.OnPostNetworkListener<MyWalletResponse> {
            override fun onSuccess(response: MyWalletResponse) {
                isLoading = false
                loading?.isVisible = false
                rlBlocking?.isVisible = false

                // A null or empty page marks the end of the list; the empty state appears only if
                // nothing was loaded at all.
                if(response.vouchers.isNullOrEmpty()) {
                    allLoaded = true
                    if(allList.size == 0) {
                        rlNoWalletItem?.isVisible = true
                    }
                } else {
                    // Each page is appended, and the whole accumulated list is filtered again.
                    allList.addAll(response.vouchers!!)
                    refreshList()
                }
            }

            // On failure any vouchers already shown stay, and the empty state appears only when
            // nothing was loaded.
            override fun onFailed(code: Int, message: String?) {
                isLoading = false
                loading?.isVisible = false

                isLoading = false
                loading?.isVisible = false
                rlBlocking?.isVisible = false
                if(allList.size == 0) {
                    rlNoWalletItem?.isVisible = true
                }

            }

        })
    }

    /**
     * Must run before reload, since every view field is null until it is set here.
     */
    fun bindViews(view: View) {
        loading = view.findViewById(R.id.pb)
        tvTcoinAmount = view.findViewById(R.id.tv_tcoin_owned)
        rvCategory = view.findViewById(R.id.recyclerview_category)
        rvList = view.findViewById(R.id.rv_wallet_list)
        rlBlocking = view.findViewById(R.id.rl_blocking)
        rlBlocking?.isVisible = false
        rlNoWalletItem = view.findViewById(R.id.rl_no_item)
        rlNoWalletItem?.isVisible = false
        flDetail = view.findViewById(R.id.fl_item_detail)

        view.findViewById<ImageView>(R.id.iv_wallet_back)?.setOnClickListener(this)
    }

    fun setupCategories() {
        val categoryAdapter = StoreCategoryAdapter(context)
        // Ids are empty, so a tab is identified only by its position, which has to match the
        // branches in refreshList.
        val categories = arrayListOf(
            Category().apply { name = context.getString(R.string.All); id = "" },
            Category().apply { name = context.getString(R.string.used); id = "" },
            Category().apply { name = context.getString(R.string.expired); id = "" }
        )

        categoryAdapter.replaceData(categories)
        categoryAdapter.setItemClickListener(this)
        rvCategory?.apply {
            layoutManager = LinearLayoutManager(this@MyWalletView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        categoryAdapter.notifyDataSetChanged()
    }

    fun showDetail(pos : Int) {
        flDetail?.isVisible = true

        // The detail view is created on first use and kept, so later rows reuse the same instance.
        if(detailView == null) {
            detailView = GiftDetailView(context)
            flDetail?.addView(detailView)
        }

        detailView?.showItem(displayList[pos].id.toString(), this, true)
    }

    fun refreshList() {
        // With nothing loaded, this returns without updating the empty-state text or the adapter.
        if(allList.isEmpty()) return

        displayList.clear()


        if(categoryPos == 0) { //All
            rlNoWalletItem?.findViewById<TextView>(R.id.tv_no_item)?.text = context.getString(R.string.no_wallet_items)
        } else if(categoryPos == 1) { //Used
            rlNoWalletItem?.findViewById<TextView>(R.id.tv_no_item)?.text = context.getString(R.string.no_used_voucher)
        } else { //Expired
            rlNoWalletItem?.findViewById<TextView>(R.id.tv_no_item)?.text = context.getString(R.string.no_expired_voucher)
        }

        for(vi in allList) {
            // A null expiresIn counts as 0 and is therefore expired; Used requires isUsed to be
            // exactly 1.
            if(categoryPos == 2 && (vi.expiresIn ?: 0) <= 0 ) {
                displayList.add(vi)
            } else if(categoryPos == 1 && vi.isUsed == 1) {
                displayList.add(vi)
            } else if (categoryPos == 0) {
                displayList.add(vi)
            }
        }

        // The cast needs the adapter that setupRecyclerViews installed, so this must not run
        // before reload.
        if(displayList.size <= 0) {
            rlNoWalletItem?.isVisible = true
            (rvList?.adapter as VoucherAdapter).setItems(displayList)
            return
        } else { rlNoWalletItem?.isVisible = false }

        (rvList?.adapter as VoucherAdapter).setItems(displayList)

    }

    fun hideDetail() {
        flDetail?.isVisible = false

        // The list is fetched again only when the detail view reports changes, and the flag is
        // reset so the next hide does not reload again.
        if(detailView?.hasMakeChanges == true) {
            detailView?.hasMakeChanges = false
            displayList.clear()
            allList.clear()
            loadVouchers(0)
        }

    }

    fun getGiftListCategory() {
        loading?.isVisible = true

        isLoading = true

    }

    /**
     * Adds the same spacing under every row, including the last.
     */
    inner class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = spacing
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_detail_back -> {
                hideDetail()
            }
            R.id.ll_category_container -> {
                // The adapters must store the position as an Int under tag_position, or the cast
                // fails.
                categoryPos = view.getTag(R.id.tag_position) as Int
                refreshList()
            }
            R.id.ll_my_wallet_item_container -> {
                val pos = view.getTag(R.id.tag_position) as Int
                showDetail(pos)
            }
            else -> {
                // Any other id, including iv_wallet_back, goes to the listener set through
                // setClickListener.
                parentClickListener?.onClick(view)
            }

        }
    }

    fun setClickListener(listener : OnClickListener?) {
        parentClickListener = listener
    }

}
