/*
 * Shows an explore screen made of a category strip, a paged grid of episodes for the chosen
 * category, and a preview pane. After the activity is created, categories are requested from
 * DataManager. On success the first category's episodes are loaded, and tapping another category
 * clears the grid and loads that one instead. Scrolling near the end of the grid asks for the next
 * page, guarded by the isLoadingMore and hasMore flags that both result listeners reset. Grid item
 * taps are posted on EventBus together with the current categoryId.
 */
package oona.mobile.fragment.explore

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oonatv.mobile.R
import oona.mobile.event.ContentBuilder
import oona.mobile.views.ChannelView
import oona.mobile.views.ExplorerView
import oona.mobile.views.PreviewView
import oona.tv.TabNames
import oona.tv.CategoryKeys
import oona.tv.api.BaseInfoObject
import oona.tv.api.Category
import oona.tv.api.DataManager
import oona.tv.api.Episode
import oona.tv.base.UserProfileFragment
import oona.tv.event.PlayerOptions
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.response.BaseResponse
import oona.tv.network.response.CategoryResponse
import oona.tv.util.AppConfig
import org.greenrobot.eventbus.EventBus

class ExploreFragment: UserProfileFragment(), View.OnClickListener {
    private var progressBar: ProgressBar? = null
    private var explorerView: ExplorerView? = null
    private var previewView: PreviewView? = null
    private var categoryView: ChannelView? = null
    private var explorerContainer: LinearLayout? = null
    private var selectedInfo: BaseInfoObject? = null

    /**
     * Handles taps on the category strip. It resets the paging flags and cancels any pending
     * next-page request before clearing the grid, so paging starts fresh for the tapped category.
     * A null tag is ignored, and any other tag is cast to BaseInfoObject.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        val itemTag = v.tag
        if (itemTag != null) {
            isLoadingMore = false
            hasMore = true
            DataManager.getInstance().cancelGetMoreExploreList()
            explorerView?.setData(null, this)
            val item = itemTag as BaseInfoObject
            categoryId = item.id
            loadExploreList(item.id)
        }
    }

    /**
     * Whether to replace or append depends on the grid's current size, and a null explorerView
     * counts as size 0. After a category switch the grid was cleared with setData(null), so the
     * first page arrives through setData and later pages through appendData.
     */
    fun setExploreList(data: ArrayList<Episode>) {
        if(explorerView?.getDataListSize()?:0 > 0){
            explorerView?.appendData(data)
        } else {
            explorerView?.setData(data, this)
        }
    }

    fun setSelectedInfo(info: BaseInfoObject){
        selectedInfo = info
        previewView?.setPreviewInfo(info)
    }

    fun setLoadingMore(isLoadingMore: Boolean) {
        this.isLoadingMore = isLoadingMore
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun getItemClickListener(): View.OnClickListener {
        return this.itemClickListener
    }

    fun getMoreThreshold(): Int {
        return this.moreThreshold
    }

    override fun getLayoutResId(): Int {
        return R.layout.mobile_fragment_explore
    }

    override fun onActivityCreated(viewRoot: Bundle?) {
        super.onActivityCreated(viewRoot)
        loadCategories()
    }

    /**
     * Resets paging state and empties both the strip and the grid before requesting the explore
     * tab's categories. The grid is only refilled once categoryListener picks the first category.
     */
    fun loadCategories() {
        hasMore = true
        isLoadingMore = false
        categoryView?.setDataWithSelection(null, "type_category", itemClickListener, 0)
        explorerView?.setData(null, this)
        showProgress()
        DataManager.getInstance().getCategory(TabNames.explore, categoryListener)
    }

    private fun loadExploreList(id: String?){
        showProgress()
        DataManager.getInstance().getExploreList(id, episodeListener)
    }

    fun reload(){
        loadCategories()
    }

    private fun showProgress(){
        progressBar?.visibility = View.VISIBLE
    }

    private fun hideProgress(){
        progressBar?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun initViews() {
        progressBar = view?.findViewById(R.id.pb)
        explorerContainer = view?.findViewById(R.id.ll_explore_container)
        categoryView = view?.findViewById(R.id.explore_category)
        categoryView?.setIsInfiniteScroll(true)
        explorerView = view?.findViewById(R.id.explore_content)
        previewView = view?.findViewById(R.id.preview_view)

        // Each width is the screen width minus the left menu width, for example 1080 - 240 = 840
        // px. context!! requires the fragment to be attached here.
        explorerContainer?.layoutParams?.width = (AppConfig.getWidth() - context!!.resources.getDimensionPixelSize(R.dimen.left_menu_width_1))
        categoryView?.layoutParams?.width = (AppConfig.getWidth() - context!!.resources.getDimensionPixelSize(R.dimen.left_menu_width_1))
        explorerView?.layoutParams?.width = (AppConfig.getWidth() - context!!.resources.getDimensionPixelSize(R.dimen.left_menu_width_1))

        progressBar?.visibility = View.VISIBLE
        explorerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll (dy > 0) pauses the preview.
                if (dy > 0) {
                    pausePreview()
                }
                // The cast requires a GridLayoutManager. With 30 loaded items and a threshold of
                // 9, a page is requested once the last visible position reaches 21.
                val lastVisiblePos = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                Log.e("Testing", "Last visible pos=" + lastVisiblePos)
                // Fetch the next page once the last visible item comes within the threshold of the end
                explorerView?.let { explorerView ->
                    if (explorerView.getDataListSize() > 0 && lastVisiblePos >= explorerView.getDataListSize() - moreThreshold) {
                        loadMore()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Number of items before the end of the grid at which the next page is requested.
     */
    private val moreThreshold: Int = 9
    private var isLoadingMore = false
    private var hasMore = true
    private var categories = ArrayList<Category>()
    private var categoryId: String? = null

    fun pausePreview(){
        EventBus.getDefault().post(PlayerOptions("on_pause_preview"))
        previewView?.pause()
    }

    private val tag = "XploreFragment"


    /**
     * Grid item tap. The view's tag must hold a BaseInfoObject, and the event carries that item
     * with the current categoryId as its subtitle.
     */
    override fun onClick(v: View?) {
        val info: BaseInfoObject = v?.tag as BaseInfoObject
        Log.e("Testing", "XploreFragment on item clicked --->  item = " + info.name)
        EventBus.getDefault().post(ContentBuilder.create("explore_item_clicked")
            .setInfo(info)
            .setSubtitle(categoryId)
        )
    }

    /**
     * Allows only one page request at a time, and none at all once hasMore is false. No category
     * id is passed here.
     */
    private fun loadMore() {
        Log.e("Testing", "do get more isGettingMore = $isLoadingMore")
        if (hasMore && !isLoadingMore) {
            isLoadingMore = true
            DataManager.getInstance().getMoreExploreList(episodeListener)
        }
    }

    private val episodeListener = object: DataManager.OnDataManagerGetDataListener<Episode> {
        override fun onGetDataFail(errorCode: Int) {
            isLoadingMore = false
            hideProgress()
            // Only error code 99999 stops further paging. Other failures leave hasMore true, so a
            // later scroll tries again.
            if (errorCode == 99999) {
                hasMore = false
            }
        }

        override fun onGetDataSuccess(response: ArrayList<Episode>, obj: Any?) {
            isLoadingMore = false
            // When paused, the page is dropped and the progress bar stays visible. isLoadingMore
            // is already cleared, so a later scroll can request the page again.
            if (paused) {
                return
            }
            hideProgress()
            setExploreList(response)
        }
    }

    private val categoryListener = object: NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> {
        override fun onSuccess(baseResponse: CategoryResponse?) {
            onCategoriesLoaded(baseResponse as CategoryResponse)
        }

        // Copies each Category into a BaseInfoObject carrying its id, name and the exploreCat
        // type, keeps the raw list in categories, and preselects index 0. An empty response only
        // hides progress. Otherwise the first category becomes categoryId and its episodes are
        // loaded.
        fun onCategoriesLoaded(response: CategoryResponse) {
            isLoadingMore = false
            if (paused) {
                return
            }
            val categoryList = ArrayList<BaseInfoObject>()
            categories.clear()
            categories.addAll(response.categories)
            val count = response.categories.size
            for (i in 0 until count) {
                val item = BaseInfoObject()
                item.id = response.categories[i].id
                item.name = response.categories[i].name
                item.type = CategoryKeys.exploreCat
                categoryList.add(item)
            }
            categoryView?.setDataWithSelection(categoryList, "type_category", itemClickListener, 0)
            if (response.categories.isEmpty()) {
                hideProgress()
                return
            }
            categoryId = response.categories[0].id
            loadExploreList(response.categories[0].id)
        }

        // On failure the strip and grid stay empty, as loadCategories left them, until reload() is
        // called.
        override fun onFailed(code: Int, msg: String?) {
            isLoadingMore = false
            hideProgress()
        }
    }
}
