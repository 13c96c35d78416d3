/*
 * Drives a TV menu list that switches between three modes: the channels of a category, the series
 * of a channel, and a channel's or series' episodes. Requests go to DataManager, and the three
 * listener objects drop any result that arrives while paused or after `mode` has moved on.
 * EpisodeQueue is read to reuse episodes already loaded for the same channel, series and season.
 * Row clicks arrive through onClick and are dispatched by item type, while EventBus events drive
 * menu toggles, left-menu switches and category changes. A scroll listener pages through the list
 * with `loadingMore` as a guard, and "preview_clicked" turns the last previewed channel into the
 * selected one and opens its detail.
 */
package oona.mobile.fragment.menu

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.oonatv.mobile.R
import net.cachapa.expandablelayout.ExpandableLayout
import oona.mobile.event.ActionBuilder
import oona.mobile.event.ContentBuilder
import oona.mobile.event.TitleBuilder
import oona.mobile.views.ChannelView
import oona.tv.CategoryKeys
import oona.tv.ContentTypes
import oona.tv.MenuItems
import oona.tv.api.BaseInfoObject
import oona.tv.api.Category
import oona.tv.api.Channel
import oona.tv.api.DataManager
import oona.tv.api.Episode
import oona.tv.api.EpisodeSeries
import oona.tv.api.Season
import oona.tv.base.UserProfileFragment
import oona.tv.event.TextHolder
import oona.tv.network.response.ChannelDetailHeaders
import oona.tv.network.response.OpenEpisode
import oona.tv.util.AppConfig
import oona.tv.util.EpisodeQueue
import oona.tv.util2.AppLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Acts as the click listener for every row and tab it passes to channelView and seasonView, so
 * each clicked view must carry a BaseInfoObject tag.
 */
class TVMenuChannelFragment : UserProfileFragment(), View.OnClickListener {
	private object TAG {
		const val say = "Testing"
	}

	companion object {
		/**
		 * Type key passed with most channelView.setData calls; the reload event and the season row
		 * use "type_category" instead.
		 */
		private const val CNAME_CHANNEL = "type_channel"
	}

	private var selectedPosition = 0

	private var channelView: ChannelView? = null
	private var seasonView: ChannelView? = null
	private var selectedSeries: EpisodeSeries? = null
	/**
	 * Set on the first channel page and when a previewed channel is opened. Its type decides the
	 * special-channel and series checks, and its preview ids drive season loading, episode paging
	 * and back navigation.
	 */
	private var selectedChannel: Channel? = null
	private var expandableLayout: ExpandableLayout? = null

	private var shimmerLayout: ShimmerFrameLayout? = null

	private var episodeContainer: LinearLayout? = null

	private var nowPlayingContainer: LinearLayout? = null
	private var nowPlayingImage: ImageView? = null
	private var nowPlayingTitle: TextView? = null
	private var nowPlayingName: TextView? = null

	private var cell1Container: LinearLayout? = null
	private var cell1TopTitle: TextView? = null
	private var cell1Image: ImageView? = null
	private var cell1Name: TextView? = null
	private var cell1YoutubeIcon: ImageView? = null

	private var cell2Container: LinearLayout? = null
	private var cell2TopTitle: TextView? = null
	private var cell2Image: ImageView? = null
	private var cell2Name: TextView? = null

	private var mainCellContainer: LinearLayout? = null
	private var cell3TitleView: TextView? = null

	/**
	 * isMusic and isHome record the active left-menu section. After any menu handler at most one
	 * of them is true, and a repeated click on the same section reloads nothing.
	 */
	private var isMusic = false
	private var isHome = false
	/**
	 * Paging guard. It is set by loadMore and cleared by every listener callback, including
	 * failures, and by a category_item_clicked event.
	 */
	private var loadingMore = false
	/**
	 * Last item handed to showPreview or picked from a first channel page. handlePreviewClicked
	 * opens it only when it is a Channel.
	 */
	private var currentItem: BaseInfoObject? = null
	/**
	 * Each listener compares this with its own mode, so a late response for a mode no longer shown
	 * is discarded.
	 */
	private var mode = ListMode.CHANNEL_LIST
	/**
	 * Seasons of the current series. setupSeriesOrEpisodeMode empties it, and
	 * handleEpisodesDownloaded fills it at most once after that.
	 */
	private var seasons: ArrayList<Season> = arrayListOf()

	enum class ListMode {
		CHANNEL_LIST,
		SERIES,
		EPISODE
	}

	/**
	 * Last non-empty category id requested; handleCategoryBack reloads it.
	 */
	private var categoryId = ""
	/**
	 * Reset in onActivityCreated so that the first non-empty channel page after view creation sets
	 * selectedChannel.
	 */
	private var firstDownload = true

	override fun getLayoutResId(): Int {
		return R.layout.fragment_mobile_tv_channel
	}

	override fun onClick(view: View?) {
		// A view without a BaseInfoObject tag makes the cast throw ClassCastException, and a null
		// view fails on `!!`.
		onItemClicked(view!!.tag as BaseInfoObject)
	}

	public override fun onActivityCreated(bundle: Bundle?) {
		super.onActivityCreated(bundle)
		// Paging and first-download state are reset before setupViews, so a recreated view behaves
		// like a fresh one.
		firstDownload = true
		loadingMore = false
		setupViews()
	}

	public override fun onStart() {
		super.onStart()
		// Subscriptions are live only between onStart and onStop, so menu and list events posted
		// while stopped never reach this fragment.
		EventBus.getDefault().register(this)
	}

	public override fun onStop() {
		super.onStop()
		EventBus.getDefault().unregister(this)
	}

	override fun initViews() {
		expandableLayout = findView(R.id.expandablelayout)
		channelView = findView(R.id.channel_view)
		seasonView = findView(R.id.season_view)
		shimmerLayout = findView(R.id.tv_shimmer)

		episodeContainer = findView(R.id.ll_bottom_episode_container)
		nowPlayingContainer = findView(R.id.ll_bottom_now_playing)
		nowPlayingTitle = findView(R.id.tv_now_playing_cell_title)
		nowPlayingImage = findView(R.id.iv_now_playing_image)
		nowPlayingName = findView(R.id.tv_now_playing_cell_name)

		cell1Container = findView(R.id.ll_bottom_cell1)
		cell1TopTitle = findView(R.id.tv_cell1_top_title)
		cell1Name = findView(R.id.tv_cell1_name)
		cell1Image = findView(R.id.iv_cell1_image)
		cell1YoutubeIcon = findView(R.id.iv_cell1_youtube)

		cell2Container = findView(R.id.ll_bottom_cell2)
		cell2TopTitle = findView(R.id.tv_cell2_top_title)
		cell2Name = findView(R.id.tv_cell2_name)
		cell2Image = findView(R.id.iv_cell2_image)

		mainCellContainer = findView(R.id.ll_bottom_main_cell)
		cell3TitleView = findView(R.id.tv_cell3_top_title)
		cell3TitleView?.visibility = View.VISIBLE
	}

	/**
	 * The `is` checks run in order, and only a plain BaseInfoObject reaches the type check. Season
	 * tabs built by buildSeasonCategories have type `CategoryKeys.season` and go to
	 * onTypeSelected. Any other item is ignored.
	 */
	fun onItemClicked(item: BaseInfoObject) {
		Log.e(TAG.say, "on item clicked --->  item = ${item.name}")
		when (item) {
			is EpisodeSeries -> onSeriesSelected(item)
			is Channel -> onChannelSelected(item)
			is Category -> handleCategoryClick(item)
			is Episode -> onEpisodeSelected(item)
			else -> when (item.type) {
				CategoryKeys.season -> onTypeSelected(item)
				else -> return
			}
		}
	}

	/**
	 * Chooses between the series list and the episode list by channel type. An empty type loads
	 * episodes from the preview ids. Linear or music without a preview seriesId loads episodes by
	 * channel.id, while with a seriesId it falls through to series mode, as mix does. Any other
	 * type stops after the list is cleared. The live check reads selectedChannel, not the
	 * argument.
	 */
	@Throws(JSONException::class)
	open fun showChannelDetail(channel: Channel) {
		Log.e(TAG.say, "initChannelDetailLayout $channel, type = ${channel.type} , channel id = ${channel.id}")
		cell1Container?.visibility = View.GONE
		cell2Container?.visibility = View.GONE
		if (isSpecialChannel()) {
			return
		}
		channelView?.setData(null, CNAME_CHANNEL, this)
		val type = channel.type
		if (type == "") {
			setupSeriesOrEpisodeMode(false)
			// Uses the preview's channelId and the queue's current episodeId as the episode to
			// open, not the preview's episodeId.
			loadEpisodes(channel.preview.channelId, channel.preview.seriesId, channel.preview.seasonId, EpisodeQueue.getInstance().episodeId)
			return
		} else if (type == ContentTypes.linear || type == ContentTypes.music) {
			val preview = channel.preview
			if (preview.seriesId.isNullOrEmpty()) {
				setupSeriesOrEpisodeMode(false)
				loadEpisodes(channel.id, null, channel.preview.seasonId, channel.preview.episodeId)
				return
			}
		} else if (type != ContentTypes.mix) {
			return
		}
		setupSeriesOrEpisodeMode(true)
		loadSeries(channel.id)
	}

	private fun onChannelSelected(channel: BaseInfoObject) {
		showPreview(channel)
	}

	@Throws(JSONException::class)
	private fun loadSeries(channelId: String) {
		Log.e(TAG.say, "@TVMENu getSeries, getSeries Data, channel=$channelId ")
		clearMenuHideDelay()
		showShimmer()
		DataManager.getInstance().getSeriesList("", channelId, null, seriesListener)
	}

	private fun showPreview(tab: BaseInfoObject?, key: String = "channel_item_clicked") {
		Log.e(TAG.say, "Show preview item= $tab")
		currentItem = tab
		EventBus.getDefault().post(ContentBuilder.create(key).setInfo(tab))
	}

	/**
	 * Reuses EpisodeQueue when channel, series and season all equal the queue's (two nulls count
	 * as equal) and the queue holds episodes. In that case no request is made, the selection falls
	 * back to the queue's episodeId and the seasons come from the queue. Otherwise episodeListener
	 * receives the response.
	 */
	private fun loadEpisodes(channelId: String, seriesId: String?, seasonId: String?, openEpisodeId: String?) {
		clearMenuHideDelay()
		showShimmer()
		Log.e(TAG.say, "@TVMENu getEpisodeData, getEpisode Data, channel=$channelId SeriesID=$seriesId seasonID=$seasonId openEpisodeID=$openEpisodeId")
		val eq = EpisodeQueue.getInstance()
		if (channelId == eq.channelId) {
			if (seriesId == eq.seriesId) {
				if (seasonId == eq.seasonId) {
					if (EpisodeQueue.getInstance().episodes.size > 0) {
						Log.e(TAG.say, "same as video detail helper play list and existing list size >0")
						// With a cache hit outside EPISODE mode nothing is shown or requested, and
						// the shimmer stays visible.
						if (mode != ListMode.EPISODE) {
							return
						}
						hideShimmer()
						handleHeadersWith(eq.extra)
						val episodes = EpisodeQueue.getInstance().episodes
						handleEpisodesDownloaded(episodes, EpisodeQueue.getInstance().seasons, null)

						return
					}
				}
			}
		}
		DataManager.getInstance().getEpisodeList(channelId, seriesId, seasonId, openEpisodeId, episodeListener)
	}

	private fun onSeriesSelected(series: BaseInfoObject) {
		showPreview(series, "series_item_clicked")
	}

	/**
	 * Failures are only logged; the shimmer is not hidden. A success while paused or outside
	 * CHANNEL_LIST mode is dropped after the paging flag is cleared.
	 */
	private val channelListener = object : DataManager.OnDataManagerGetDataListener<Channel> {

		override fun onGetDataFail(errorCode: Int) {
			loadingMore = false
			AppLog.logger.logErrorTagged("Mobile TVMenuChannelFragment", "getChannelsForCategoryID failed ->code=$errorCode")
		}

		override fun onGetDataSuccess(list: ArrayList<Channel>, returnObject: Any?) {
			loadingMore = false
			if (paused) {
				return
			}
			if (mode != ListMode.CHANNEL_LIST) {
				return
			}
			hideShimmer()
			handleChannelsDownloaded(list)
		}
	}

	private val seriesListener = object : DataManager.OnDataManagerGetDataListener<EpisodeSeries> {

		override fun onGetDataFail(errorCode: Int) {
			loadingMore = false
			AppLog.logger.logErrorTagged("Mobile TVMenuChannelFragment", "getSeriesListener failed ->code=$errorCode")
		}

		override fun onGetDataSuccess(list: ArrayList<EpisodeSeries>, returnObject: Any?) {
			loadingMore = false
			if (paused) {
				return
			}
			if (mode != ListMode.SERIES) {
				return
			}
			hideShimmer()
			handleHeadersWith(returnObject)
			handleSeriesDownloaded(list)
		}
	}

	/**
	 * A success does not fill channelView directly. The result is handed to
	 * EpisodeQueue.replaceEpisodes, and onEpisodeListUpdated appends queue episodes beyond the
	 * shown count when a "list_updated" TextHolder arrives.
	 */
	private val episodeListener = object : DataManager.OnGetEpisodeListListener {

		override fun onGetDataFail(code: Int) {
			loadingMore = false
		}

		override fun onGetDataSuccess(allSeasons: ArrayList<Season>?, openSeason: BaseInfoObject?, list: ArrayList<Episode>?,
		                              openEpisode: OpenEpisode?, extra: Any?) {
			loadingMore = false
			if (paused) {
				return
			}
			if (mode != ListMode.EPISODE) {
				return
			}
			hideShimmer()
			handleHeadersWith(extra)
			EpisodeQueue.getInstance().replaceEpisodes(list, allSeasons, openSeason, extra)
		}
	}

	private fun handleHeadersWith(extra: Any?) {
		// Only ChannelDetailHeaders reach onHeadersReceived; any other extra, or null, is ignored.
		if (extra is ChannelDetailHeaders) {
			onHeadersReceived(extra)
		}
	}

	/**
	 * A non-empty list gets the page appended. An empty list is replaced and the queue's series is
	 * selected. For example, a match at index 3 selects row 3, and a match at 0 or a failed lookup
	 * selects row 0.
	 */
	private fun handleSeriesDownloaded(tabs: ArrayList<EpisodeSeries>) {
		if (channelView?.getDataListSize() ?: 0 > 0) {
			channelView?.appendData(tabs)
		} else {
			val helper = EpisodeQueue.getInstance()
			val foundIndex = AppConfig.indexOfById(tabs, helper.seriesId)
			channelView?.setData(tabs, CNAME_CHANNEL, this)
			channelView?.setSelectedItem(if (foundIndex > 0) foundIndex else 0)
		}
	}

	private fun onEpisodeSelected(episode: BaseInfoObject) {
		showPreview(episode, "episode_item_clicked")
	}

	private fun onTypeSelected(type: BaseInfoObject) {
		// A season tab lists that season's episodes of the selected series in place of the current ones.
		val preview = selectedChannel!!.preview
		channelView?.setData(null, CNAME_CHANNEL, this)
		// No shimmer is shown and mode is left unchanged, so the season's episodes appear only
		// while mode is EPISODE. selectedChannel must already be set, or `!!` throws.
		DataManager.getInstance().getEpisodeList(preview.channelId, preview.seriesId, type.id, null, episodeListener)
	}

	private fun handleChannelsDownloaded(tabs: ArrayList<Channel>) {
		Log.e(TAG.say, "handleChannelsDataDownloaded listsize=" + tabs.size)
		// An empty page changes nothing: the list, selection and firstDownload all stay as they
		// are.
		if (tabs.size <= 0) return
		if (channelView?.getDataListSize() ?: 0 > 0) {
			channelView?.appendData(tabs)
		} else {
			channelView?.setDataWithSelection(tabs, CNAME_CHANNEL, this@TVMenuChannelFragment, 0)
			// Only the first list after onActivityCreated() sets selectedChannel and posts list_download; later
			// first pages only preview the first channel.
			if (firstDownload) {
				Log.e(TAG.say, "handleChannelsDataDownloaded first download")
				firstDownload = false
				selectedChannel = tabs[0]
				currentItem = tabs[0]
				showNowPlaying()
				// The event carries the first channel and is marked closeable only in the music
				// section.
				EventBus.getDefault().post(ActionBuilder.create("list_download").setInfo(tabs[0]).setCloseable(isMusic))
			} else {
				Log.e(TAG.say, "handleChannelsDataDownloaded show preview")
				currentItem = tabs[0]
				showPreview(currentItem)
			}
		}
	}

	/**
	 * The first page selects the episode named by the OpenEpisode, else the queue's episodeId,
	 * else row 0. Later pages are appended.
	 */
	private fun handleEpisodesDownloaded(tabs: ArrayList<Episode>, seasons: ArrayList<Season>?, extra: OpenEpisode?) {
		loadingMore = false
		Log.e(TAG.say, "Handle Episode List Downloaded")
		if (channelView?.getDataListSize() ?: 0 > 0) {
			channelView?.appendData(tabs)
		} else {
			val targetId: String?

			targetId = extra?.episodeId ?: EpisodeQueue.getInstance().episodeId
			val foundIndex = AppConfig.indexOfById(tabs, targetId)
			channelView?.setDataWithSelection(tabs, CNAME_CHANNEL, this@TVMenuChannelFragment, if (foundIndex > 0) foundIndex else 0)
		}
		// Seasons are copied only when none are held yet and the selected channel's preview has a
		// seriesId, so the season row is built once per mode setup. For example, three seasons
		// give three tabs.
		if (this.seasons.size == 0 && !seasons.isNullOrEmpty()) {
			val seriesId = selectedChannel?.run { preview?.seriesId }
			if (!seriesId.isNullOrEmpty()) {
				this.seasons = arrayListOf()
				this.seasons.addAll(seasons!!)
				buildSeasonCategories()
			}
		}
	}

	/**
	 * When the selected channel's preview ids match the queue, paging goes through
	 * EpisodeQueue.callToGetMore, but only in EPISODE mode. Otherwise DataManager fetches the next
	 * page into episodeListener.
	 */
	private fun loadMoreEpisodes(more: Boolean) {
		clearMenuHideDelay()
		val episodeQueue = EpisodeQueue.getInstance()
		val p = selectedChannel?.preview
		if (p?.channelId == episodeQueue.channelId) {
			if (p?.seriesId == episodeQueue.seriesId) {
				if (p?.seasonId == episodeQueue.seasonId) {
					if (mode != ListMode.EPISODE) {
						return
					}
					hideShimmer()
					episodeQueue.callToGetMore(more)
					return
				}
			}
		}
		DataManager.getInstance().getMoreEpisodes(more, episodeListener)
	}

	private fun loadMoreChannels(more: Boolean) {
		Log.e(TAG.say, "@TVMenuChannel get More Channel List")
		// The next page reaches channelListener, which appends it because the list already has
		// rows.
		DataManager.getInstance().getMoreChannelList(channelListener)
	}

	/**
	 * Clearing seasons and the season row first lets handleEpisodesDownloaded rebuild season tabs
	 * for the new content.
	 */
	private fun setupSeriesOrEpisodeMode(isSeries: Boolean) {
		Log.e(TAG.say, "setup series or Episode , isSereis = $isSeries")
		seasons.clear()
		// Series mode also clears selectedSeries.
		seasonView?.setData(null, "type_category", this)
		showTopBackButton()
		if (isSeries) {
			mode = ListMode.SERIES
			selectedSeries = null
		} else {
			mode = ListMode.EPISODE
		}
	}

	private fun buildSeasonCategories() {
		val tabs = ArrayList<BaseInfoObject>()
		for (season in seasons) {
			val tab = BaseInfoObject()
			tab.name = season.name
			tab.id = season.id
			tab.type = CategoryKeys.season
			tabs.add(tab)
		}

		// A single season gets no tab row, and the season row is cleared instead.
		if (tabs.size > 1) {
			seasonView?.setData(tabs, "type_category", this)
		} else {
			seasonView?.setData(null, "type_category", this)
		}
	}

	/**
	 * True only when the selected channel's type is live; showChannelDetail then shows no detail
	 * list.
	 */
	fun isSpecialChannel(): Boolean {
		return ContentTypes.live == selectedChannel?.type
	}

	/**
	 * Used by back navigation. An empty or music type counts only with a non-empty preview
	 * seriesId, mix always counts, and any other type, linear included, never does.
	 */
	fun hasSeriesInPreview(): Boolean {
		val type = selectedChannel?.type
		if (type == "" || type == ContentTypes.music) {
			val series_id = selectedChannel?.preview?.seriesId
			if (!series_id.isNullOrEmpty()) {
				return true
			}
		} else if (type == ContentTypes.mix) {
			return true
		}
		return false
	}

	/**
	 * From the episodes of a series, back goes to that channel's series list, loaded by the
	 * preview's channelId. From anywhere else it returns to the channels of the last category. The
	 * now-playing image is reloaded first, which needs an attached context.
	 */
	@Throws(JSONException::class)
	fun handleCategoryBack() {
		Glide.with(context!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_channel)).load(selectedChannel?.imageUrl).into(nowPlayingImage!!)
		if (mode == ListMode.EPISODE && hasSeriesInPreview()) {
			setupSeriesOrEpisodeMode(true)
			channelView?.setData(null, CNAME_CHANNEL, this)
			selectedChannel?.preview?.channelId?.let { loadSeries(it) }
		} else {
			showShimmer()
			resetToChannelList()
			loadChannelsForCategory(categoryId)
		}
	}

	fun showTopBackButton() {
		EventBus.getDefault().post(ContentBuilder.create("show_top_back_button").setCloseable(true))
	}

	/**
	 * Unlike "category_item_clicked", this neither resets the mode nor cancels paging, so its
	 * result is shown only if mode is already CHANNEL_LIST.
	 */
	private fun handleCategoryClick(item: BaseInfoObject) {
		selectedPosition = item.itemPosition
		val id = item.id
		loadChannelsForCategory(id)
	}

	/**
	 * An empty id keeps the previous categoryId but is still sent in the request.
	 */
	private fun loadChannelsForCategory(tabId: String) {
		Log.e(TAG.say, "getChannelListForCategoryID = $tabId")
		if (!(tabId.isNullOrEmpty())) {
			categoryId = tabId
		}
		showShimmer()
		channelView?.setData(null, CNAME_CHANNEL, this)
		DataManager.getInstance().getChannelList("category", tabId, channelListener)
	}

	open fun setupViews() {
		resetToChannelList()
		nowPlayingContainer?.setOnClickListener(NoOpClickListener)
		// Requests the next page once the last visible row is within five of the end. For example,
		// with 20 rows, minLimit is 15, so paging starts when row 15 is visible. This check runs
		// on every scroll event, and the loadingMore guard in loadMore keeps it to one request at
		// a time.
		channelView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				val lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

				Log.e(TAG.say, "Last visible pos=" + lastVisiblePosition)
				if (channelView?.getDataListSize() ?: 0 > 0) {
					// start loading the next page when close to the end of the list
					val minLimit = (channelView?.getDataListSize() ?: 0) - 5
					if (lastVisiblePosition >= minLimit) {
						loadMore()
					}
				}
				super.onScrolled(recyclerView, dx, dy)
			}
		})
		showShimmer()
		showNowPlaying()
	}

	/**
	 * Runs when the menu expands. In EPISODE mode it reselects and previews the queue's current
	 * episode, but only if the first row belongs to the queue's channel and the episode is in the
	 * list.
	 */
	private fun restoreEpisodeSelection() {
		if (mode == ListMode.EPISODE) {
			if (channelView?.getDataListSize() ?: 0 > 0) {
				val episodeQueue = EpisodeQueue.getInstance()
				val queueChannelId = episodeQueue.channelId
				val nextPlay = episodeQueue.episodeId

				val first = channelView?.getDataList()?.get(0) as BaseInfoObject?
				val pChannelId = first?.preview?.channelId

				if (queueChannelId == pChannelId) {
					val index = AppConfig.indexOfById(channelView?.getDataList(), nextPlay)
					if (index >= 0) {
						channelView?.setSelectedItemAndScrollTo(index)
						showPreview(channelView!!.getDataList()[index] as BaseInfoObject)
					}
				}

			}
		}
	}

	private fun showShimmer() {
		shimmerLayout?.visibility = View.VISIBLE
	}

	private fun hideShimmer() {
		shimmerLayout?.visibility = View.GONE
	}

	/**
	 * The row stays hidden until a channel is selected.
	 */
	private fun showNowPlaying() {
		nowPlayingContainer?.visibility = View.GONE
		val channel = selectedChannel
		if (channel != null) {

			nowPlayingContainer?.visibility = View.VISIBLE
			nowPlayingName?.text = channel.name
			nowPlayingTitle?.text = resources.getString(R.string.NOW_PLAYING)
			Glide.with(context!!)
					.applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_channel))
					.load(channel.imageUrl)
					.into(nowPlayingImage!!)
		}
	}

	/**
	 * Acts only when leaving the music or home section. It clears the list but requests no
	 * channels.
	 */
	fun handleTvMenuClicked() {
		Log.e(TAG.say, "handleTVMenuClicked isHome= $isHome, isMusic= $isMusic ")
		if (isMusic || isHome) {
			isMusic = false
			isHome = false
			showShimmer()
			resetToChannelList()
			channelView?.setData(null, CNAME_CHANNEL, this)
		}
	}

	/**
	 * Entering music reloads the fixed default category, and a repeated music click does nothing.
	 */
	fun handleMusicMenuClicked() {
		Log.e(TAG.say, "handleMusicMenuClicked isHome= $isHome, isMusic= $isMusic ")
		isHome = false
		if (!isMusic) {
			isMusic = true
			showShimmer()
			resetToChannelList()
			loadDefaultCategory()
		}
	}

	/**
	 * Entering home clears the list without requesting anything.
	 */
	fun handleHomeMenuClicked() {
		Log.e(TAG.say, "handleHomeMenuClicked isHome= $isHome, isMusic= $isMusic ")
		isMusic = false
		if (!isHome) {
			isHome = true
			showShimmer()
			resetToChannelList()
			channelView?.setData(null, CNAME_CHANNEL, this)

		}
	}

	private fun resetToChannelList() {
		// The mode is switched first so that late series or episode results are dropped.
		mode = ListMode.CHANNEL_LIST
		seasonView?.setData(null, "type_category", this)
		cell1Container?.visibility = View.GONE
		cell2Container?.visibility = View.GONE
		nowPlayingContainer?.visibility = View.GONE
		showNowPlaying()
	}

	private fun loadMore() {
		Log.e(TAG.say, "do get more isGettingMore = $loadingMore")
		if (loadingMore) {
			return
		}
		loadingMore = true
		// Series mode has no paging, so the flag is released at once.
		when (mode) {
			ListMode.CHANNEL_LIST -> loadMoreChannels(false)
			ListMode.EPISODE -> loadMoreEpisodes(false)
			else -> loadingMore = false
		}
	}

	private fun collapseSelf() {
		Log.e(TAG.say, "Menu Channel collapseSelf")
		expandableLayout?.collapse()
	}

	private fun expandSelf() {
		Log.e(TAG.say, "Menu Channel expandSelf self")
		expandableLayout?.expand()
	}

	private object NoOpClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			// swallows clicks on the now-playing row
		}
	}

	private fun loadDefaultCategory() {
		loadChannelsForCategory("15")
	}

	fun onHeadersReceived(headers: ChannelDetailHeaders) {}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEpisodeListUpdated(event: TextHolder) {
		when (event.text) {
			"list_updated" -> {
				Log.e(TAG.say, "do sublist , channelListView?.getDataListSize()-> ${channelView?.getDataListSize()}")
				val episodeQueue = EpisodeQueue.getInstance()

				if (mode == ListMode.EPISODE && episodeQueue.episodes.size > channelView?.getDataListSize() ?: 0) {
					val sublist = ArrayList(episodeQueue.episodes.subList(channelView?.getDataListSize() ?: 0, EpisodeQueue.getInstance().episodes.size))

					Log.e(TAG.say, "youtube sublist size=${sublist.size}")
					handleEpisodesDownloaded(sublist, EpisodeQueue.getInstance().seasons, null)
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMenuToggle(event: TitleBuilder) {
		when (event.title) {
			"collapse_top_bottom_menu" -> collapseSelf()
			"expand_top_bottom_menu" -> {
				expandSelf()
				restoreEpisodeSelection()
			}
			"expand_top_bottom_menu_and_reload" -> {
				expandSelf()
				showShimmer()
				channelView?.setData(null, "type_category", this)
				if (isMusic) {
					showShimmer()
					resetToChannelList()
					loadDefaultCategory()
				}
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	@Throws(JSONException::class)
	fun onItemClickEvent(event: ContentBuilder) {
		Log.e(TAG.say, "@ChannelFragment OnClickEvent ->eventName=${event.key} , param= ${event.title}")
		when (event.key) {
			"preview_clicked" -> handlePreviewClicked()
			"category_back_button_clicked" -> handleCategoryBack()
			"left_menu_item_clicked" -> {
				when (event.title) {
					MenuItems.music -> handleMusicMenuClicked()
					MenuItems.tv -> handleTvMenuClicked()
					MenuItems.home -> handleHomeMenuClicked()
				}
			}
			"category_item_clicked" -> {
				loadingMore = false
				DataManager.getInstance().cancelGetMoreChannelList()
				resetToChannelList()
				val tabId = event.info.id
				loadChannelsForCategory(tabId)
			}

			"explore_preview_clicked", "search_preview_clicked" -> {
				// Any failure while filling the now-playing row is ignored, including a null context
				// or an unbound image view.
				try {
					nowPlayingName?.text = event.info?.name
					nowPlayingTitle?.text = resources.getString(R.string.NOW_PLAYING)
					Glide.with(context!!)
							.applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_channel))
							.load(event.info?.imageUrl)
							.into(nowPlayingImage!!)
				} catch (e: Exception) {
				}

			}
		}
	}

	@Throws(JSONException::class)
	private fun handlePreviewClicked() {
		Log.e(TAG.say, "handle preview clicked currentItemShowInPreview = $currentItem")
		if (currentItem  is Channel) {
			selectedChannel = currentItem as Channel
			showNowPlaying()
			EpisodeQueue.getInstance().clearEpisodes()
			showChannelDetail(selectedChannel!!)
		}
	}
}
