/*
 * Drives the category strip of a mobile menu for three sections (home, music and TV), shown in a
 * ChannelView. EventBus events from the left menu and the expand and collapse toggles choose the
 * section. Switching section resets the selection and clears the list; for home and TV it also
 * requests categories from DataManager by the section's tab name. Each request captures a fresh
 * value of categoryRequestId, so only the latest success reaches categoryListener, which fills the
 * list, restores the selection and reposts it as a click. Events arrive only between onStart and
 * onStop.
 */
package oona.mobile.fragment.menu

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.oonatv.mobile.R
import net.cachapa.expandablelayout.ExpandableLayout
import oona.mobile.event.ContentBuilder
import oona.mobile.event.TitleBuilder
import oona.mobile.views.ChannelView
import oona.tv.MenuItems
import oona.tv.TabNames
import oona.tv.api.BaseInfoObject
import oona.tv.api.DataManager
import oona.tv.base.UserProfileFragment
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.response.BaseResponse
import oona.tv.network.response.CategoryResponse
import oona.tv.util2.AppLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TVMenuCategoryFragment : UserProfileFragment(), View.OnClickListener {

    /**
     * The section whose categories are shown; it also picks the tab name in categoryType. Starts
     * as TV.
     */
    private var currentSection = MenuSection.TV
    /**
     * Set once a request is issued or the music list is prepared; while false, each show method
     * resets and reloads even when its section is already current.
     */
    private var dataLoaded = false
    private var channelView: ChannelView? = null
    private var backButton: TextView? = null
    private var categoryLabel: TextView? = null
    private var expandLayout: ExpandableLayout? = null
    private var viewCache: HashMap<Any, Any>? = null
    /**
     * Index of the chosen category, kept across reloads so the response can reselect it; reset to
     * 0 on every section switch.
     */
    private var selectedPosition = 0
    /**
     * Increased by each load and each music switch; a success is applied only if its captured
     * value still equals this counter.
     */
    private var categoryRequestId = 0

    enum class MenuSection {
        HOME, MUSIC, TV
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mobile_tv_category
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on creation so the first show call for the default TV section still loads.
        dataLoaded = false
    }

    override fun onStart() {
        super.onStart()
        // Registered after super.onStart and unregistered before super.onStop, so the subscriber
        // methods run only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun initViews() {
        channelView = view?.findViewById(R.id.channel_view_top_category)
        backButton = view?.findViewById(R.id.tv_back)
        categoryLabel = view?.findViewById(R.id.tv_category_label)
        
        // The back button and the section label both start hidden until a category or the music
        // section is chosen.
        backButton?.isGone = true
        categoryLabel?.isGone = true
        backButton?.setOnClickListener { returnToCategoryList() }
        
        expandLayout = view?.findViewById(R.id.tv_menu_category_expand)
    }

    override fun onClick(view: View?) {
        // Each category view must carry its BaseInfoObject as its tag; a null view or another tag
        // type throws here.
        val item = view!!.tag as BaseInfoObject
        selectCategory(item)
    }

    private fun selectCategory(item: BaseInfoObject) {
        backButton?.text = getString(R.string.arrow_back_to_section, item.name)
        // The post below also reaches this fragment's own onClickEvent while it is registered,
        // which hides the section label.
        selectedPosition = item.itemPosition
        EventBus.getDefault().post(ContentBuilder.create("category_item_clicked").setInfo(item))
    }

    fun showHomeCategories() {
        // Skips the reset when home is already current and loaded, so repeated home clicks keep
        // the list and selection.
        if (currentSection != MenuSection.HOME || !dataLoaded) {
            selectedPosition = 0
            channelView?.setSelectedItem(0)
            backButton?.isGone = true
            channelView?.isVisible = true
            currentSection = MenuSection.HOME
            channelView?.setData(null, "type_category", this)
            loadCategories()
        }
    }

    fun showMusicCategories() {
        backButton?.text = "${getString(R.string.arrow_back)} to Music Channels"
        categoryLabel?.text = getString(R.string.menu_music)
        // Shown only when the back button is not visible; a null back button also counts as not
        // visible.
        categoryLabel?.isVisible = backButton?.isVisible != true

        if (currentSection != MenuSection.MUSIC || !dataLoaded) {
            selectedPosition = 0
            channelView?.setSelectedItem(0)
            backButton?.isGone = true
            categoryLabel?.isVisible = true
            channelView?.isVisible = true
            currentSection = MenuSection.MUSIC
            // The list is cleared and marked loaded here without a category request, unlike the
            // home and TV paths. A home or TV response still pending is then dropped.
            channelView?.setData(null, "type_category", this)
            dataLoaded = true
            categoryRequestId++
        }
    }

    fun showTvCategories() {
        if (currentSection != MenuSection.TV || !dataLoaded) {
            selectedPosition = 0
            channelView?.setSelectedItem(0)
            backButton?.isGone = true
            channelView?.isVisible = true
            currentSection = MenuSection.TV
            channelView?.setData(null, "type_category", this)
            loadCategories()
        }
    }

    private fun expandMenu(shouldSyncScroll: Boolean) {
        Log.e("Testing", "Menu Category expandSelf self")
        expandLayout?.expand()
        
        // With the flag set, currentSection is first changed to another section so that the guard
        // in the matching show method passes and forces a reload. For example, in TV it becomes
        // MUSIC; showTvCategories then sees MUSIC, resets to TV and calls loadCategories.
        if (shouldSyncScroll) {
            when (currentSection) {
                MenuSection.MUSIC -> {
                    currentSection = MenuSection.HOME
                    backButton?.isGone = true
                    showMusicCategories()
                    categoryLabel?.isVisible = true
                }
                MenuSection.HOME -> {
                    currentSection = MenuSection.MUSIC
                    showHomeCategories()
                }
                MenuSection.TV -> {
                    currentSection = MenuSection.MUSIC
                    showTvCategories()
                }
            }
        }
    }

    private fun collapseMenu() {
        Log.e("Testing", "Menu Category collapse self")
        expandLayout?.collapse()
    }

    private fun returnToCategoryList() {
        backButton?.isGone = true
        channelView?.isVisible = true
        // The section label returns only when the list holds no items; a null channel view counts
        // as empty.
        if ((channelView?.getDataListSize() ?: 0) == 0) {
            categoryLabel?.isVisible = true
        }
        EventBus.getDefault().post(ContentBuilder.create("category_back_button_clicked"))
    }

    fun getChannelView(): ChannelView? {
        return channelView
    }

    fun loadCategories() {
        dataLoaded = true
        // If another load or a music switch raises categoryRequestId before this response arrives,
        // the success is dropped. For example, TV issues 3, a home switch issues 4, and the late
        // TV response carrying 3 is ignored.
        val requestId = ++categoryRequestId
        DataManager.getInstance().getCategory(categoryType,
            object : NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> {
                override fun onSuccess(response: CategoryResponse) {
                    if (requestId == categoryRequestId) categoryListener.onSuccess(response)
                }

                // Failures are forwarded whatever their request value; the listener only logs
                // them.
                override fun onFailed(errorCode: Int, errorMessage: String?) {
                    categoryListener.onFailed(errorCode, errorMessage)
                }
            })
    }

    /**
     * Maps the section to the tab name sent with the request; TV reaches the else branch.
     */
    private val categoryType: String
        get() = when (currentSection) {
            MenuSection.MUSIC -> TabNames.music
            MenuSection.HOME -> TabNames.home
            else -> TabNames.tv
        }

    fun onLoadStarted() {
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private val categoryListener: NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> =
        object : NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> {
            private fun onCategoryLoaded(categoryResponse: CategoryResponse) {
                // While paused is true, the response is discarded and nothing here requests it
                // again.
                if (paused) return
                
                onLoadStarted()
                Log.e("Testing", "getCategoryListener success->setDataList")
                
                // Infinite scrolling is enabled only for more than five categories: six turns it
                // on, five leaves it off.
                getChannelView()?.setIsInfiniteScroll(categoryResponse.categories?.size!! > 5)
                // The categories are copied into a new ArrayList and drawn with selectedPosition
                // preselected.
                getChannelView()?.setDataWithSelection(
                    ArrayList(categoryResponse.categories),
                    "type_category",
                    this@TVMenuCategoryFragment,
                    selectedPosition
                )
                // selectedPosition indexes the new list; when it is below the category count,
                // the restored item is announced as if clicked.
                categoryResponse.categories?.getOrNull(selectedPosition)?.let {
                    EventBus.getDefault().post(
                        ContentBuilder.create("category_item_clicked")
                            .setInfo(it)
                    )
                }
            }

            override fun onSuccess(response: CategoryResponse) {
                onCategoryLoaded(response)
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                AppLog.logger.logErrorTagged("TVOnlyFragment", "getCategoryListener failed ->code=$errorCode")
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickEvent(event: ContentBuilder) {
        when (event.key) {
            "category_item_clicked" -> {
                // Also reached from this fragment's own selectCategory and reload posts, so the
                // back button text follows each chosen item.
                backButton?.text =
                    getString(R.string.arrow_back_to_section, event.info.name)
                categoryLabel?.isGone = true
            }
            "show_top_back_button" -> backButton?.let {
                // A closeable event hides the list with isInvisible, which keeps its layout space,
                // hides the label and shows the back button. Otherwise the list returns and the
                // back button is hidden. Nothing happens when the back button is null.
                if (event.isCloseable) {
                    channelView?.isInvisible = true
                    categoryLabel?.isGone = true
                } else {
                    channelView?.isVisible = true
                }
                it.isVisible = event.isCloseable
            }
            "left_menu_item_clicked" -> when (event.title) {
                MenuItems.music -> showMusicCategories()
                MenuItems.tv -> showTvCategories()
                MenuItems.home -> showHomeCategories()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMenuToggle(event: TitleBuilder) {
        // The plain expand only opens the layout, the reload variant also forces the current
        // section to reload, and collapse closes it; other titles are ignored.
        when (event.title) {
            "expand_top_bottom_menu" -> expandMenu(false)
            "expand_top_bottom_menu_and_reload" -> expandMenu(true)
            "collapse_top_bottom_menu" -> collapseMenu()
        }
    }
}
