/*
 * Caches paged channel, series, episode and explore lists in memory and coordinates their network
 * paging through Repository. It also passes calls straight through to Repository for streaming
 * info, ads, gifts, rewards, referrals, favourites, categories and tokens. Each paged list keeps
 * one cache entry per key, such as "filter-categoryID". The entry holds the items loaded so far
 * and the request body, which carries the offsets, the hasMore flag and the in-flight request. A
 * get call either answers from a usable cache entry or resets that entry, makes its body current
 * and starts paging. Later getMore calls reuse whichever body is current, so they only make sense
 * after the matching get call has selected it. Most network callbacks append to the cache even
 * when stale, but forward to the listener only while the current body still belongs to the same
 * key.
 */
package oona.tv.api

import android.util.Log
import kotlinx.coroutines.Job
import oona.tv.OonaApplication
import oona.tv.TabNames
import oona.tv.base.MediaReference
import oona.tv.util.DeviceRegistrar
import oona.tv.util.EpisodeQueue
import oona.tv.util2.AppLog
import oona.tv.network.Repository
import oona.tv.network.Request
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.param.ChannelListBody
import oona.tv.network.param.DisplayAdBody
import oona.tv.network.param.EpisodeListBody
import oona.tv.network.param.EpisodeSeriesListBody
import oona.tv.network.param.RequestRewardBody
import oona.tv.network.param.StreamingInfoBody
import oona.tv.network.param.VerifyBonusCodeBody
import oona.tv.network.param.VerifyInvitationCodeBody
import oona.tv.network.param.VerifyReferralCodeBody
import oona.tv.network.param.VerifyTransferCodeBody
import oona.tv.network.param.explore.ExploreListBody
import oona.tv.network.param.gift.GiftListBody
import oona.tv.network.param.gift.PlaceABidBody
import oona.tv.network.response.BaseResponse
import oona.tv.network.response.BasicRespone
import oona.tv.network.response.CategoryResponse
import oona.tv.network.response.ChannelDetailHeaders
import oona.tv.network.response.ChannelListResponse
import oona.tv.network.response.DetectUserRegionResponse
import oona.tv.network.response.DisplayAdResponse
import oona.tv.network.response.EpisodeListResponse
import oona.tv.network.response.Header
import oona.tv.network.response.OpenEpisode
import oona.tv.network.response.RefreshTokenResponse
import oona.tv.network.response.RequestRewardResponse
import oona.tv.network.response.SeriesListResponse
import oona.tv.network.response.StreamingInfoResponse
import oona.tv.network.response.VerifyBonusCodeResponse
import oona.tv.network.response.VerifyInvitationCodeResponse
import oona.tv.network.response.explore.ExploreListResponse
import oona.tv.network.response.gift.BidDetailResponse
import oona.tv.network.response.gift.BidListResponse
import oona.tv.network.response.gift.GiftDetailResponse
import oona.tv.network.response.gift.GiftListCategoryResponse
import oona.tv.network.response.gift.GiftListResponse
import oona.tv.network.response.gift.MyWalletResponse
import oona.tv.network.response.gift.PlaceBidResponse
import oona.tv.network.response.gift.RedeemGiftResponse
import oona.tv.network.response.gift.VoucherDetailResponse
import org.json.JSONException

/**
 * The constructor is private, so the companion's single eager instance is the only one. Every
 * screen therefore shares the same caches and the same current request bodies.
 */
class DataManager private constructor() {

    /**
     * This is constant true, so the cache branches in getChannelList, getSeriesList,
     * getEpisodeList and getExploreList always run. With false, every get call would reset its
     * entry and refetch from offset zero.
     */
    val useCache: Boolean = true
    /**
     * This is the season map key used when a season ID is null, so all requests without a season
     * share one key. The failure path of getMoreEpisodes also compares against it, ignoring case.
     */
    val nullString = "null"


    //region CHANNEL
    private val mapChannels = HashMap<String, ChannelData>()
    /**
     * This points at the ChannelListBody of the entry last selected by getChannelList.
     * getMoreChannelList pages with it, and callbacks compare its filter and categoryId to decide
     * whether a response still belongs to what the caller is showing.
     */
    private var currentCLBody = ChannelListBody()

    /**
     * Returns the cached channels for "filter-categoryID" when that entry holds at least one
     * channel; otherwise it resets the entry and fetches its first page. String templates render
     * null as text, so filter "category" with a null categoryID keys to "category-null". An entry
     * that exists but is empty counts as a miss, so an earlier empty or failed fetch is retried.
     */
    fun getChannelList(
        filter: String,
        categoryID: String?,
        listener: OnDataManagerGetDataListener<Channel>?
    ) {

        AppLog.logger.logErrorTagged(TAG, "filter=$filter, categoryID= $categoryID")

        if (useCache) {
            val channelData = mapChannels["$filter-$categoryID"]
            if (channelData != null && channelData.channels.size > 0) {

                // Switching currentCLBody on a cache hit is needed. Without it, a later
                // getMoreChannelList would continue from the previously viewed list's offset and
                // hasMore instead of this entry's.
                currentCLBody = channelData.mChannelListBody

                // A cache hit delivers the whole accumulated list with null headers, whereas a
                // fetch delivers only the newly loaded page.
                listener?.onGetDataSuccess(channelData.channels,null)
                return
            }
        }

        AppLog.logger.logErrorTagged(TAG, "getChannelList no cache found")


        // An existing entry is reused together with its body object rather than replaced. Its
        // channel list is emptied, and paging restarts at offset zero with hasMore true.
        mapChannels["$filter-$categoryID"] = mapChannels["$filter-$categoryID"] ?: ChannelData()
        currentCLBody = mapChannels["$filter-$categoryID"]!!.mChannelListBody
        mapChannels["$filter-$categoryID"]!!.channels.clear()
        currentCLBody.callNextOffset = 0
        currentCLBody.filter = filter
        currentCLBody.categoryId = categoryID
        currentCLBody.hasMore = true

        // Category "15" is the one getMusicList requests. When the geo-block flag reads 1, this
        // body additionally asks for the "youtubePlaylists" video type.
        if("15" == categoryID) {
            if (DeviceRegistrar.getInstance().getGeoBlock(OonaApplication.getInstance()) == 1) {
                currentCLBody.videoType = "youtubePlaylists"
            }
        }

        // The first page arrives through the same callback path as later pages, so the listener
        // cannot tell a first load from a continuation.
        getMoreChannelList(listener)
    }


    /**
     * This listener shape pairs a channel page with its category ID and an untyped header object.
     */
    interface OnGetChannelListListener{

        fun onGetDataSuccess(channels: ArrayList<Channel>, categoryID: String?, header: Any?)

        fun onGetDataFail(errCode: Int)
    }

    /**
     * Fetches the next page for the entry that currentCLBody belongs to. filter and categoryID are
     * captured now because currentCLBody may be switched to another entry before the response
     * arrives. The callbacks rebuild the map key from these captured values, not from the current
     * body.
     */
    fun getMoreChannelList(callback: OnDataManagerGetDataListener<Channel>?) {

        // 99999 signals that no further page can be loaded
        if(!currentCLBody.hasMore) {
            callback?.onGetDataFail(99999)
            return
        }

        val filter = currentCLBody.filter
        val categoryID = currentCLBody.categoryId



        // Any request still held by this body is unsubscribed before the field is overwritten.
        // Otherwise its reference would be lost and cancelGetMoreChannelList could no longer reach
        // it.
        currentCLBody.request?.unsubscribe()

        currentCLBody.request = Repository.getInstance().getChannelList(currentCLBody, object :
            NetworkCallbackInterface.OnPostNetworkListener<ChannelListResponse> {
            // A failure is reported only while the current body still has the same filter and
            // category, so a failure for a list the user has left is dropped. The entry must also
            // still exist, which is false after clearAllCache.
            override fun onFailed(errCode: Int, message: String?) {
                val channelData = mapChannels["$filter-$categoryID"]
                if(channelData != null
                    && currentCLBody.filter.equals(filter) && currentCLBody.categoryId.equals(categoryID)) {


                    callback?.onGetDataFail(errCode)
                }

            }

            override fun onSuccess(result: ChannelListResponse) {

                // When the response has no channels, nothing is cached and the caller receives
                // neither success nor failure for that page.
                var channels = result.channels
                if(channels != null) {

                    var channelData = mapChannels["$filter-$categoryID"]
                    if(channelData != null) {
                        channelData.channels.addAll(channels)

                        // A page at least as large as chunkSize means more may follow: with
                        // chunkSize 20, a page of 20 keeps hasMore true and a page of 12 sets it
                        // false. A missing chunkSize counts as 0, so any page, even an empty one,
                        // keeps hasMore true.
                        channelData.mChannelListBody.hasMore = channels.size >= (result.chunkSize ?: 0)
                        AppLog.logger.logErrorTagged(TAG, "getMoreChannels-> size= ${channels.size} ,chunksize= + ${result.chunkSize},  hasMore = ${channelData.mChannelListBody.hasMore}")

                        // The offset advances by chunkSize, not by the number of channels
                        // received. After pages of 20 and 12 with chunkSize 20, it reads 40, not
                        // 32.
                        channelData.mChannelListBody.callNextOffset += result.chunkSize ?: 0

                        // The cache was already filled above even for a stale response; only the
                        // listener call depends on currentCLBody still matching the captured
                        // filter and category.
                        if(currentCLBody.filter.equals(filter) && currentCLBody.categoryId.equals(categoryID)) {
                            callback?.onGetDataSuccess(channels, null)
                        }
                    }
                }

            }
        })
        currentCLBody.request?.execute()
    }

    /**
     * Cancels only the request held by the current body; requests held by other entries' bodies
     * keep running.
     */
    fun cancelGetMoreChannelList(){
        currentCLBody.request?.unsubscribe()
    }


    //endregion

    //region SERIES
    private val mapSeries = HashMap<String, SeriesData>()
    /**
     * This is the body of the series entry selected by getSeriesList. getMoreSeries pages forwards
     * with callNextOffset and backwards with callPrevOffset through it.
     */
    private var currentSeriesListBody = EpisodeSeriesListBody()

    /**
     * A cache hit requires the entry "networkId-channelID" to already contain a series whose id
     * equals selectedSeriesID. A null or unknown selectedSeriesID therefore always refetches. On a
     * miss, the entry's running request is cancelled, its list cleared, its offsets reset, and
     * openSeriesId is carried in the body for the first request.
     */
    @Throws(JSONException::class)
    fun getSeriesList(
        networkId: String,
        channelID: String,
        selectedSeriesID: String?,
        listener: OnDataManagerGetDataListener<EpisodeSeries>?
    ) {

        val seriesDataKey = "$networkId-$channelID"
        if (useCache) {
            val seriesData = mapSeries[seriesDataKey]
            if (seriesData != null) {
                for (esItem in seriesData.seriesList) {
                    if (esItem.id == selectedSeriesID) {

                        currentSeriesListBody = seriesData.mEpisodeSeriesListBody
                        // openSeriesId is cleared here so that later getMoreSeries requests on
                        // this body are sent without it.
                        currentSeriesListBody.openSeriesId = null

                        listener?.onGetDataSuccess(seriesData.seriesList,seriesData.headers)

                        return
                    }
                }
            }
        }


        AppLog.logger.logErrorTagged(TAG, "getSeriesList No cache found!")

        mapSeries[seriesDataKey] = mapSeries[seriesDataKey] ?: SeriesData()
        currentSeriesListBody = mapSeries[seriesDataKey]!!.mEpisodeSeriesListBody
        currentSeriesListBody.request?.unsubscribe()
        mapSeries[seriesDataKey]!!.seriesList.clear()
        currentSeriesListBody.networkID = networkId
        currentSeriesListBody.channelID = channelID
        currentSeriesListBody.hasMore = true
        currentSeriesListBody.callNextOffset = 0
        // With callPrevOffset at 0, calling getMoreSeries(true) right after a reset returns 99999
        // without sending any request.
        currentSeriesListBody.callPrevOffset = 0
        currentSeriesListBody.openSeriesId = selectedSeriesID

        getMoreSeries(false, listener)
    }


    /**
     * Loads the next page, or with isPrevious the page before the earliest loaded one, for the
     * entry that currentSeriesListBody belongs to. A previous-page call ignores hasMore and
     * requires callPrevOffset above 0. networkID, channelID and openSeriesId are captured first so
     * the callbacks can tell whether the current body has since moved to another entry or another
     * opened series.
     */
    @Throws(JSONException::class)
    fun getMoreSeries(isPrevious: Boolean ,callback: OnDataManagerGetDataListener<EpisodeSeries>?) {

        if(!currentSeriesListBody.hasMore && !isPrevious) {
            callback?.onGetDataFail(99999)
            return
        }

        if(isPrevious && currentSeriesListBody.callPrevOffset <= 0) {
            callback?.onGetDataFail(99999)
            return
        }

        currentSeriesListBody.request?.unsubscribe()


        val networkID = currentSeriesListBody.networkID
        val channelID = currentSeriesListBody.channelID
        val openSeriesId = currentSeriesListBody.openSeriesId

        currentSeriesListBody.request = Repository.getInstance().getSeriesList(currentSeriesListBody, object :
            NetworkCallbackInterface.OnPostNetworkListener<SeriesListResponse> {

            override fun onFailed(errorCode: Int, message: String?) {

                // A failure reaches the caller only if the current body still has the same
                // openSeriesId, network and channel as when the request started. Kotlin's equals
                // on nullable strings treats two nulls as equal.
                if(currentSeriesListBody.openSeriesId.equals(openSeriesId)
                    && currentSeriesListBody.networkID.equals(networkID)
                    && currentSeriesListBody.channelID.equals(channelID)) {

                    callback?.onGetDataFail(errorCode)
                }
            }

            override fun onSuccess(result: SeriesListResponse) {

                val seriesDataKey = "$networkID-$channelID"
                var seriesList = result.series
                if (seriesList != null) {

                    var seriesData = mapSeries[seriesDataKey]
                    if(seriesData != null) {
                        //cache processing
                        if(isPrevious) {
                            // Previous pages are inserted at index 0, so earlier items stay ahead
                            // of later ones in the cached list.
                            seriesData.seriesList.addAll(0, seriesList)
                        } else {
                            seriesData.seriesList.addAll(seriesList)
                        }

                        // The headers are replaced on every page with the newest channel,
                        // live-channel and series info from the response.
                        seriesData.headers = ChannelDetailHeaders(result.channelInfo, result.liveChannelInfo, result.seriesInfo)
                        if(result.currentOffset != null) {
                            // When currentOffset is present, callNextOffset is first set to it and
                            // then still increased by chunkSize below. For example, currentOffset
                            // 40 and chunkSize 20 leave callNextOffset at 60.
                            seriesData.mEpisodeSeriesListBody.callNextOffset = result.currentOffset!!
                        }
                        seriesData.mEpisodeSeriesListBody.hasMore = seriesList.size >= (result.chunkSize ?: 0)
                        AppLog.logger.logErrorTagged(TAG, "getMoreSeries-> size= ${seriesList.size},chunksize=${result.chunkSize}")
                        AppLog.logger.logErrorTagged(TAG, "getMoreSeries-> hasMore=${seriesData.mEpisodeSeriesListBody.hasMore}")
                        seriesData.mEpisodeSeriesListBody.callNextOffset += result.chunkSize ?: 0
                        if(isPrevious) {
                            // callPrevOffset moves back one chunk per previous page. From 40 with
                            // chunkSize 20 it goes to 20 and then to 0, after which isPrevious
                            // calls stop with 99999.
                            seriesData.mEpisodeSeriesListBody.callPrevOffset -= result.chunkSize ?: 0
                        }


                        if(currentSeriesListBody.networkID.equals(networkID)
                            && currentSeriesListBody.channelID.equals(channelID)
                            && currentSeriesListBody.openSeriesId.equals(openSeriesId)) {

                            // Only this page is passed on, along with the entry's latest headers.
                            callback?.onGetDataSuccess(seriesList, seriesData.headers)
                        }


                        // Clearing openSeriesId after the first successful page means later pages
                        // of this entry are requested without it. Callback checks on later
                        // requests then compare against null.
                        seriesData.mEpisodeSeriesListBody.openSeriesId = null
                    }
                }

            }
        })
        currentSeriesListBody.request?.execute()
    }


    //endregion

    //region EPISODE
    private var currentEpisodeListBody = EpisodeListBody()
    /**
     * This is a two-level cache. The outer key is "channelID-seriesID". Each EpisodeDataForSeries
     * maps a season key (the season ID, or nullString when it is null) to that season's episodes,
     * headers and paging body.
     */
    private val mapEpisodesForSeries = HashMap<String, EpisodeDataForSeries>()

    /**
     * With a null openEpisodeID, a cached season that has at least one episode is returned as it
     * is. With a non-empty openEpisodeID, the cache is used only if that episode is already in the
     * season's list; otherwise the season is cleared and refetched. An empty-string openEpisodeID
     * fits neither branch and always falls through to a refetch.
     */
    fun getEpisodeList(channelID: String,
        seriesID: String?,
        seasonID: String?,
        openEpisodeID: String?,
        listener: OnGetEpisodeListListener?) {

        Log.e("Testing", "@DataManager, get episode list params:channelID=$channelID,series=$seriesID,Season=$seasonID,openEpisodeID=$openEpisodeID")

        val seriesDataKey = "$channelID-$seriesID"
        if (useCache) {
            val seriesData = mapEpisodesForSeries[seriesDataKey]
            if (seriesData != null) {

                val seasonDataKey = seasonID ?: nullString
                // openEpisodeID?.length is null only when openEpisodeID itself is null.
                if (openEpisodeID?.length == null) {
                    if ((mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]?.episodes?.size ?: 0) > 0) {

                        currentEpisodeListBody = mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.mEpisodeListBody
                        currentEpisodeListBody.openEpisodeID = null

                        // The season list and seriesInfo come from the series level, while the
                        // episodes and headers come from the season level. didYouWatch is null on
                        // this path.
                        listener?.onGetDataSuccess(seriesData.seasonList, seriesData.seriesInfo,
                            mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.episodes,
                            null, mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.headers)
                        return
                    }
                } else if ((openEpisodeID?.length ?: 0) > 0) {
                    for (episode in mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]?.episodes ?: ArrayList()) {
                        if (episode.id.equals(openEpisodeID)) {

                            currentEpisodeListBody = mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.mEpisodeListBody
                            currentEpisodeListBody.openEpisodeID = null

                            listener?.onGetDataSuccess(seriesData.seasonList, seriesData.seriesInfo
                                , mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.episodes,
                                null,
                                mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.headers)

                            return
                        }
                    }

                    // The wanted episode is not among the cached ones, so the season's episodes
                    // are discarded and the code falls through to the fetch below.
                    mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]?.episodes?.clear()
                }





            }
        }


        AppLog.logger.logErrorTagged(TAG, "getEpisodeList No cache found!")

        // From here on, the series entry and season record are created if they are absent. The
        // season's body is made current and reset, so getMoreEpisodes(false, listener) starts at
        // offset 0 with openEpisodeID still set for the first request.
        mapEpisodesForSeries[seriesDataKey] = mapEpisodesForSeries[seriesDataKey] ?: EpisodeDataForSeries()

        val seasonDataKey = seasonID ?: nullString
        if(mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey] == null) {
            mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey] = EpisodeData()
        }
        currentEpisodeListBody = mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.mEpisodeListBody
        currentEpisodeListBody.request?.unsubscribe()
        mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.episodes.clear()
        currentEpisodeListBody.channelID = channelID
        currentEpisodeListBody.seasonID = seasonID
        currentEpisodeListBody.seriesID = seriesID
        currentEpisodeListBody.hasMore = true
        currentEpisodeListBody.callNextOffset = 0
        currentEpisodeListBody.callPrevOffset = 0
        currentEpisodeListBody.openEpisodeID = openEpisodeID

        getMoreEpisodes(false, listener)

    }

    /**
     * Pages the season named by a MediaReference without touching currentEpisodeListBody, so it
     * can run alongside whatever list the main episode flow has selected. If a body already exists
     * for "channelId-seriesId" and that season key, its openEpisodeID is cleared. Otherwise a new
     * entry is created and initialised from the preview, including its episodeId as openEpisodeID.
     */
    fun getMoreEpisodes(preview: MediaReference, isPrevious: Boolean, listener: OnGetEpisodeListListener?) {
        val channelId = preview.channelId
        val seriesId = preview.seriesId
        val seriesDataKey = "$channelId-$seriesId"
        var usingEpisodeListBody: EpisodeListBody? = null
        Log.e("Testing", "key = $seriesDataKey")


        if(mapEpisodesForSeries[seriesDataKey] != null) {
            val seasonDataKey = preview.seasonId ?: nullString
            Log.e("Testing", "season key = $seasonDataKey")
            // This is null when either the series entry or its record for this season is missing;
            // the block below then creates whichever is missing.
            usingEpisodeListBody = mapEpisodesForSeries[seriesDataKey]?.mapEpisodeForSeason?.get(seasonDataKey)?.mEpisodeListBody
            usingEpisodeListBody?.openEpisodeID = null
        }

        val seasonDataKey = preview.seasonId ?: nullString
        if(usingEpisodeListBody == null) {
            Log.e("Testing", "mEpisodeListBody is null and create new one")
            for(key1 in mapEpisodesForSeries.keys) {
                Log.e("Testing", "chandel-series key -> $key1")
                for(key2 in mapEpisodesForSeries[key1]!!.mapEpisodeForSeason.keys) {
                    Log.e("Testing", "season key= $key2")
                }
            }


            mapEpisodesForSeries[seriesDataKey] = mapEpisodesForSeries[seriesDataKey] ?: EpisodeDataForSeries()

            if(mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey] == null) {
                mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey] = EpisodeData()
            }
            usingEpisodeListBody = mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]!!.mEpisodeListBody
            usingEpisodeListBody.channelID = channelId
            // seasonID is set to seasonDataKey, so a missing season is stored as the nullString
            // text rather than as null. Both forms map to the same season key in the overload
            // below.
            usingEpisodeListBody.seasonID = seasonDataKey
            usingEpisodeListBody.seriesID = seriesId
            usingEpisodeListBody.hasMore = true
            usingEpisodeListBody.isGettingPrev = isPrevious
            usingEpisodeListBody.callNextOffset = 0
            usingEpisodeListBody.callPrevOffset = 0
            usingEpisodeListBody.openEpisodeID = preview.episodeId
        }
        // The body's running request is cancelled before the overload below issues a new one on
        // it. isGettingPrev records the direction on the body itself.
        usingEpisodeListBody!!.request?.unsubscribe()
        usingEpisodeListBody.isGettingPrev = isPrevious

        getMoreEpisodes(usingEpisodeListBody, isPrevious, listener)
    }

    /**
     * Applies the same paging rules as the other overloads but works on an explicit body. Values
     * are captured from the body, and on success the page is stored under "channelID-seriesID" and
     * the season key. Unlike the currentEpisodeListBody overload, both success and failure go to
     * the callback without checking that the caller still shows this season.
     */
    fun getMoreEpisodes(body: EpisodeListBody,
                                isPrevious: Boolean,
                                callback: OnGetEpisodeListListener?) {
        if(!body.hasMore && !isPrevious) {
            callback?.onGetDataFail(99999)
            return
        }

        if(isPrevious && body.callPrevOffset <= 0) {
            callback?.onGetDataFail(99999)
            return
        }

        body.request?.unsubscribe()

        val channelID = body.channelID
        val seriesID = body.seriesID
        val seasonID = body.seasonID
        val seasonDataKey = seasonID ?: nullString
        val openEpisodeID = body.openEpisodeID

        body.request = Repository.getInstance().getEpisodeList(body, object :
            NetworkCallbackInterface.OnPostNetworkListener<EpisodeListResponse> {

            override fun onSuccess(result: EpisodeListResponse) {
                Log.e("Testing", "get getMoreEpisodes data success ${result.toString()}")

                // If the series entry is missing, for example after clearAllCache, it is recreated
                // but its season record is not. The let block below then skips, and no callback
                // fires.
                val seriesDataKey = channelID + "-" + seriesID

                if(mapEpisodesForSeries[seriesDataKey] == null) {
                    mapEpisodesForSeries[seriesDataKey] = EpisodeDataForSeries()
                }

                if(result.seriesInfo != null) {


                    // Only name and imageUrl are copied into the existing seriesInfo object. The
                    // object itself is kept, so references handed out on earlier cache hits see
                    // the update.
                    mapEpisodesForSeries[seriesDataKey]?.seriesInfo?.name = result.seriesInfo.name
                    mapEpisodesForSeries[seriesDataKey]?.seriesInfo?.imageUrl = result.seriesInfo.imageUrl


                }

                if(result.seasons != null) {
                    // The season list is replaced, not merged, whenever the response carries
                    // seasons.
                    mapEpisodesForSeries[seriesDataKey]?.seasonList?.clear()
                    mapEpisodesForSeries[seriesDataKey]?.seasonList?.addAll(result.seasons!!)
                }

                val episodes = result.episodes
                // When the response has no episodes, the series info and season list may still be
                // updated, but no episodes are cached and no callback fires.
                if(episodes != null) {

                    mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]?.let { episodeData ->
                        if(isPrevious) {
                            episodeData.episodes.addAll(0, episodes)
                        } else {
                            episodeData.episodes.addAll(episodes)
                        }

                        episodeData.headers = ChannelDetailHeaders(result.channelInfo, result.liveChannelInfo, result.seriesInfo)
                        if(result.currentOffset != null) {
                            episodeData.mEpisodeListBody.callNextOffset = result.currentOffset!!
                        }
                        // hasMore and the offsets follow the same rules as in getMoreSeries: a
                        // page at least as large as chunkSize keeps hasMore true, the next offset
                        // is currentOffset (if present) plus chunkSize, and a previous page lowers
                        // callPrevOffset by chunkSize.
                        episodeData.mEpisodeListBody.hasMore = episodes.size >= (result.chunkSize ?: 0)
                        episodeData.mEpisodeListBody.callNextOffset += result.chunkSize ?: 0
                        if(isPrevious) {
                            episodeData.mEpisodeListBody.callPrevOffset -= result.chunkSize ?: 0
                        }


                        // result.seasons is passed on as received, so it is null on pages that
                        // omit seasons. seasonInfo is always null on this path.
                        callback?.onGetDataSuccess(result.seasons, null, episodes,null, episodeData.headers)
                        // Clearing openEpisodeID after the first successful page means later pages
                        // of this season are requested without it.
                        episodeData.mEpisodeListBody.openEpisodeID = null

                    }

                }

            }

            override fun onFailed(errorCode: Int, message: String?) {

                Log.e("Testing", "get getMoreEpisodes data failed reason= $errorCode")


                callback?.onGetDataFail(errorCode)
            }
        })
        body.request?.execute()

    }
    /**
     * Pages the season selected by getEpisodeList through currentEpisodeListBody. The end,
     * previous-offset and cancellation rules match the body overload. The difference is that
     * results are forwarded only while the caller is still on the same season.
     */
    fun getMoreEpisodes(isPrevious: Boolean, callback: OnGetEpisodeListListener?) {

        if(!currentEpisodeListBody.hasMore && !isPrevious) {
            callback?.onGetDataFail(99999)
            return
        }

        if(isPrevious && currentEpisodeListBody.callPrevOffset <= 0) {
            callback?.onGetDataFail(99999)
            return
        }

        currentEpisodeListBody.request?.unsubscribe()

        val channelID = currentEpisodeListBody.channelID
        val seriesID = currentEpisodeListBody.seriesID
        val seasonID = currentEpisodeListBody.seasonID
        val seasonDataKey = seasonID ?: nullString
        val openEpisodeID = currentEpisodeListBody.openEpisodeID
        AppLog.logger.logErrorTagged(TAG, "getMoreEpisodes -> openEpisodeId=$openEpisodeID")

        currentEpisodeListBody.request = Repository.getInstance().getEpisodeList(currentEpisodeListBody, object :
            NetworkCallbackInterface.OnPostNetworkListener<EpisodeListResponse> {

            override fun onSuccess(result: EpisodeListResponse) {
                val seriesDataKey = channelID + "-" + seriesID

                Log.e("Testing", "getMore with currentEpisodeListBOdy , key = $seriesDataKey")
                if(mapEpisodesForSeries[seriesDataKey] == null) {
                    mapEpisodesForSeries[seriesDataKey] = EpisodeDataForSeries()
                }

                if(result.seriesInfo != null) {


                    mapEpisodesForSeries[seriesDataKey]?.seriesInfo?.name = result.seriesInfo.name
                    mapEpisodesForSeries[seriesDataKey]?.seriesInfo?.imageUrl = result.seriesInfo.imageUrl


                }

                if(result.seasons != null) {
                    mapEpisodesForSeries[seriesDataKey]?.seasonList?.clear()
                    mapEpisodesForSeries[seriesDataKey]?.seasonList?.addAll(result.seasons!!)
                }

                val episodes = result.episodes
                if(episodes != null) {

                    mapEpisodesForSeries[seriesDataKey]!!.mapEpisodeForSeason[seasonDataKey]?.let { episodeData ->

                        Log.e("Testing", "add to episode = $seriesDataKey , seasonID = $seasonDataKey")
                        if(isPrevious) {
                            episodeData.episodes.addAll(0, episodes)
                        } else {
                            episodeData.episodes.addAll(episodes)
                        }

                        episodeData.headers = ChannelDetailHeaders(result.channelInfo, result.liveChannelInfo, result.seriesInfo)
                        if(result.currentOffset != null) {
                            episodeData.mEpisodeListBody.callNextOffset = result.currentOffset!!
                        }
                        episodeData.mEpisodeListBody.hasMore = episodes.size >= (result.chunkSize ?: 0)
                        AppLog.logger.logErrorTagged(TAG, "getMoreEpisodes-> size= ${episodes.size},chunksize=${result.chunkSize}")
                        AppLog.logger.logErrorTagged(TAG, "getMoreEpisodes-> hasMore=${episodeData.mEpisodeListBody.hasMore}")
                        episodeData.mEpisodeListBody.callNextOffset += result.chunkSize ?: 0
                        if(isPrevious) {
                            episodeData.mEpisodeListBody.callPrevOffset -= result.chunkSize ?: 0
                        }


                        // The comparison uses ==, which calls EpisodeListBody's equals. If the
                        // caller switched season or series meanwhile, the page is cached but not
                        // delivered.
                        if(currentEpisodeListBody == episodeData.mEpisodeListBody) {
                            AppLog.logger.logErrorTagged(TAG, "getMoreEpisodes matched, -> callback")
                            callback?.onGetDataSuccess(result.seasons, null, episodes, null, episodeData.headers)
                        }

                        episodeData.mEpisodeListBody.openEpisodeID = null

                    }

                }

            }

            override fun onFailed(errorCode: Int, message: String?) {

                val seriesDataKey = channelID + "-" + seriesID

                // A failure is forwarded only when channel, series and openEpisodeID still match.
                // In addition, either the captured season key is nullString (ignoring case) or the
                // current body's season ID equals that key. So a failed request for a season-less
                // list is reported even if the current body has since moved to another season of
                // the same series.
                if(currentEpisodeListBody.openEpisodeID.equals(openEpisodeID)
                    && currentEpisodeListBody.channelID.equals(channelID)
                    && currentEpisodeListBody.seriesID.equals(seriesID)) {
                    if(nullString.equals(seasonDataKey, ignoreCase = true)
                        || currentEpisodeListBody.seasonID.equals(seasonDataKey, ignoreCase = true)) {
                        callback?.onGetDataFail(errorCode)
                    }
                }


            }
        })
        currentEpisodeListBody.request?.execute()
    }

    //endregion

    //region EXPLORE
    private val mapExplores = HashMap<String, ExploreData>()
    /**
     * This is the body of the explore entry last selected by getExploreList, which
     * getMoreExploreList pages with.
     */
    private var currentExploreBody = ExploreListBody()

    /**
     * The cache is keyed by categoryID alone, rendered as text, so a null category uses the key
     * "null". The flow matches getChannelList: cache hit on a non-empty entry, otherwise reset and
     * fetch. Here, however, the geo-block check sets the YouTube-playlist video type for every
     * category, not only "15".
     */
    fun getExploreList(
        categoryID: String?,
        listener: OnDataManagerGetDataListener<Episode>?
    ) {

        AppLog.logger.logErrorTagged(TAG, "getExploreList categoryID= $categoryID")

        if (useCache) {
            val exploreData = mapExplores["$categoryID"]
            if (exploreData != null && exploreData.episodeList.size > 0) {

                currentExploreBody = exploreData.mExploreListBody

                listener?.onGetDataSuccess(exploreData.episodeList,null)
                return
            }
        }

        AppLog.logger.logErrorTagged(TAG, "getExploreList no cache found")


        mapExplores["$categoryID"] = mapExplores["$categoryID"] ?: ExploreData()
        currentExploreBody = mapExplores["$categoryID"]!!.mExploreListBody
        mapExplores["$categoryID"]!!.episodeList.clear()
        currentExploreBody.callNextOffset = 0
        currentExploreBody.categoryId = categoryID
        currentExploreBody.hasMore = true
        if (DeviceRegistrar.getInstance().getGeoBlock(OonaApplication.getInstance()) == 1) {
            currentExploreBody.videoType = "youtubePlaylists"
        }

        getMoreExploreList(listener)
    }


    /**
     * Unlike the channel flow, staleness is judged by comparing currentExploreBody with the
     * entry's own body via ==. Callbacks therefore fire only while that same entry is still
     * current.
     */
    fun getMoreExploreList(callback: OnDataManagerGetDataListener<Episode>?) {

        if(!currentExploreBody.hasMore) {
            callback?.onGetDataFail(99999)
            return
        }

        val categoryID = currentExploreBody.categoryId

        currentExploreBody.request?.unsubscribe()

        currentExploreBody.request = Repository.getInstance().getExploreList(currentExploreBody, object :
            NetworkCallbackInterface.OnPostNetworkListener<ExploreListResponse> {
            override fun onFailed(errCode: Int, message: String?) {
                val exploreData = mapExplores["$categoryID"]
                if(exploreData != null
                    && currentExploreBody == exploreData.mExploreListBody) {


                    callback?.onGetDataFail(errCode)
                }

            }

            override fun onSuccess(result: ExploreListResponse) {

                var episodes = result.episodes
                if(episodes != null) {

                    var exploreData = mapExplores["$categoryID"]
                    if(exploreData != null) {
                        exploreData.episodeList.addAll(episodes)

                        // hasMore and callNextOffset follow the channel rule. With chunkSize 20,
                        // pages of 20 and then 7 end with hasMore false and offset 40.
                        exploreData.mExploreListBody.hasMore = episodes.size >= (result.chunkSize ?: 0)
                        AppLog.logger.logErrorTagged(TAG, "getMoreExploreList-> size= ${episodes.size} ,chunksize= + ${result.chunkSize},  hasMore = ${exploreData.mExploreListBody.hasMore}")

                        exploreData.mExploreListBody.callNextOffset += result.chunkSize ?: 0

                        if(currentExploreBody == exploreData.mExploreListBody) {
                            callback?.onGetDataSuccess(episodes, null)
                        }
                    }
                }

            }
        })
        currentExploreBody.request?.execute()
    }

    /**
     * Cancels only the request held by the current explore body.
     */
    fun cancelGetMoreExploreList(){
        currentExploreBody.request?.unsubscribe()
    }


    //endregion

    //region STREAMING-INFO
    private var streamingInfoBody = StreamingInfoBody()
    /**
     * Fills one shared body from EpisodeQueue's current call source, channel and episode, then
     * cancels any earlier request on it. Both outcomes are forwarded unchanged, with no check that
     * the queue still points at the same episode.
     */
    fun getStreamingInfo(callback: NetworkCallbackInterface.OnPostNetworkListener<StreamingInfoResponse>) {
        streamingInfoBody.request?.unsubscribe()

        streamingInfoBody.callFrom = EpisodeQueue.getInstance().getCallFrom()
        streamingInfoBody.channelID = EpisodeQueue.getInstance().getChannelId()
        streamingInfoBody.episodeID = EpisodeQueue.getInstance().getEpisodeId()
        // The id is computed only after the three fields are set, because buildBodyKey receives
        // the filled body.
        streamingInfoBody.id = EpisodeQueue.getInstance().buildBodyKey(streamingInfoBody)


        val networkCallBack = object :
            NetworkCallbackInterface.OnPostNetworkListener<StreamingInfoResponse> {
            override fun onFailed(errCode: Int, message: String?) {
                callback.onFailed(errCode, message)
            }

            override fun onSuccess(result: StreamingInfoResponse) {
                callback.onSuccess(result)
            }

        }
        streamingInfoBody.request = Repository.getInstance().getStreamingInfo(streamingInfoBody, networkCallBack)
        streamingInfoBody.request?.execute()
    }

    //endregion


    //region SPONSORED-CONTENT

    private var displayAdBody = DisplayAdBody()
    /**
     * Separate bodies let a video ad, a game ad and a game-continue ad each be cancelled and
     * reissued without affecting the others.
     */
    private var gameDisplayAdBody = DisplayAdBody()
    private var gameContinueDisplayAdBody = DisplayAdBody()


    /**
     * Cancels any pending video display-ad request, then fills the body from EpisodeQueue's
     * current channel and episode and keys it with buildBodyKey after those fields are set.
     */
    fun getDisplayAd(regularIntervalFormat: Boolean, callback: NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>){
        cancelDisplayAd()
        displayAdBody.channelID = EpisodeQueue.getInstance().getChannelId()
        displayAdBody.episodeID = EpisodeQueue.getInstance().getEpisodeId()
        displayAdBody.regularIntervalFormat = regularIntervalFormat
        displayAdBody.id = EpisodeQueue.getInstance().buildBodyKey(displayAdBody)

        val onPostNetworkListener = object : NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>{
            // Failures are forwarded whatever the queue now holds; only success is filtered by
            // matchesBody.
            override fun onFailed(errCode: Int, message: String?) {
                callback.onFailed(errCode, message)
            }

            override fun onSuccess(result: DisplayAdResponse) {
                // only deliver the ad if the current video still matches the request
                if(EpisodeQueue.getInstance().matchesBody(displayAdBody)) {
                    callback.onSuccess(result)
                }
            }

        }

        displayAdBody.request = Repository.getInstance().getDisplayAd(displayAdBody, onPostNetworkListener)
        displayAdBody.request?.execute()
    }

    fun cancelDisplayAd(){
        displayAdBody.request?.unsubscribe()
    }

    /**
     * Uses gameId both as the body id and as the game field, and always requests the
     * regular-interval format. Unlike getDisplayAd, results are not checked against EpisodeQueue.
     */
    fun getGameDisplayAd(gameId: String, callback: NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>){
        cancelGameDisplayAd()
        gameDisplayAdBody.id = gameId
        gameDisplayAdBody.gameId = gameId
        gameDisplayAdBody.regularIntervalFormat = true

        val networkCallBack = object : NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>{
            override fun onFailed(errCode: Int, message: String?) {
                callback.onFailed(errCode, message)
            }

            override fun onSuccess(result: DisplayAdResponse) {
                callback.onSuccess(result)
            }

        }

        gameDisplayAdBody.request = Repository.getInstance().getDisplayAd(gameDisplayAdBody, networkCallBack)
        gameDisplayAdBody.request?.execute()
    }

    fun cancelGameDisplayAd(){
        gameDisplayAdBody.request?.unsubscribe()
    }

    /**
     * Works like getGameDisplayAd but on its own body with gameContinue set to true, so the two
     * game ad requests can be pending at the same time.
     */
    fun getGameContinueDisplayAd(gameId: String, callback: NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>) {
        cancelGameContinueDisplayAd()
        gameContinueDisplayAdBody.id = gameId
        gameContinueDisplayAdBody.gameId = gameId
        gameContinueDisplayAdBody.regularIntervalFormat = true
        gameContinueDisplayAdBody.gameContinue = true

        val networkCallBack = object : NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse> {
            override fun onFailed(errCode: Int, message: String?) {
                callback.onFailed(errCode, message)
            }

            override fun onSuccess(result: DisplayAdResponse) {
                callback.onSuccess(result)
            }

        }

        gameContinueDisplayAdBody.request = Repository.getInstance().getDisplayAd(gameContinueDisplayAdBody, networkCallBack)
        gameContinueDisplayAdBody.request?.execute()
    }

    fun cancelGameContinueDisplayAd(){
        gameContinueDisplayAdBody.request?.unsubscribe()
    }
    //endregion




    //region GIFT
    private val giftCategoryList = ArrayList<Category>()
    private var jobGiftCategory: Job? = null

    /**
     * Each gift call keeps one Request slot. Starting a call unsubscribes whatever is held in its
     * slot, so only the latest request of each kind stays referenced.
     */
    fun getGiftCategory(callback: NetworkCallbackInterface.OnPostNetworkListener<GiftListCategoryResponse>) {
        giftCategoryRequest?.unsubscribe()

        giftCategoryRequest = Repository.getInstance().getGiftCategory(callback)
        giftCategoryRequest?.execute()

    }

    /**
     * There is one slot per kind of gift call. The callback is handed straight to Repository, so
     * responses reach callers without any caching here.
     */
    private var giftCategoryRequest: Request? = null
    private var getMyWalletRequest: Request? = null
    private var getBidItemListRequest: Request? = null
    private var getBidDetailRequest: Request? = null
    private var placeABidRequest: Request? = null
    private var getVoucherDetailRequest: Request? = null
    private var redeemGiftRequest: Request? = null
    private var giftDetailRequest: Request? = null
    private var giftListRequest: Request? = null


    fun getMyWallet(walletId: String?, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<MyWalletResponse>) {
        getMyWalletRequest?.unsubscribe()

        getMyWalletRequest = Repository.getInstance().getMyWallet(walletId, onPostCallback)
        getMyWalletRequest?.execute()
    }

    fun getBidItemList(auctionId: String?, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BidListResponse>) {
        getBidItemListRequest?.unsubscribe()

        getBidItemListRequest = Repository.getInstance().getBidItemList(auctionId, onPostCallback)
        getBidItemListRequest?.execute()
    }

    fun getBidDetail(bidItemID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BidDetailResponse>) {
        getBidDetailRequest?.unsubscribe()

        getBidDetailRequest = Repository.getInstance().getBidDetail(bidItemID, onPostCallback)
        getBidDetailRequest?.execute()
    }

    /**
     * Starting a second bid before the first completes unsubscribes the first bid's request.
     */
    fun placeABid(body: PlaceABidBody, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<PlaceBidResponse>) {
        placeABidRequest?.unsubscribe()

        placeABidRequest = Repository.getInstance().placeABid(body, onPostCallback)
        placeABidRequest?.execute()
    }
    
    fun getGiftList(body: GiftListBody, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<GiftListResponse>) {
        giftListRequest?.unsubscribe()

        giftListRequest = Repository.getInstance().getGiftList(body, onPostCallback)
        giftListRequest?.execute()
    }

    fun getGifDetails(giftID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<GiftDetailResponse>) {
        giftDetailRequest?.unsubscribe()

        giftDetailRequest = Repository.getInstance().getGiftDetail(giftID, onPostCallback)
        giftDetailRequest?.execute()
    }

    fun redeemGift(giftID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<RedeemGiftResponse>) {
        redeemGiftRequest?.unsubscribe()

        redeemGiftRequest = Repository.getInstance().redeemGift(giftID, onPostCallback)
        redeemGiftRequest?.execute()
    }

    fun getVoucherDetail(voucherID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<VoucherDetailResponse>) {
        getVoucherDetailRequest?.unsubscribe()

        getVoucherDetailRequest = Repository.getInstance().getVoucherDetail(voucherID, onPostCallback)
        getVoucherDetailRequest?.execute()
    }

    /**
     * This shares getVoucherDetailRequest with getVoucherDetail, so starting either one
     * unsubscribes a pending call of the other.
     */
    fun updateVoucherStatus(voucherID: String, status: Int, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BasicRespone>) {
        getVoucherDetailRequest?.unsubscribe()

        getVoucherDetailRequest = Repository.getInstance().updateVoucherStatus(voucherID, status, onPostCallback)
        getVoucherDetailRequest?.execute()
    }
    //endregion

    fun gameRewards(requestRewardBody: RequestRewardBody, gameId:String?, expireAt:Int,  callback: NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>){
        // The expireAt argument is stored in points, so the value sent as points is whatever the
        // caller passes as expireAt. The caller's body is changed in place.
        requestRewardBody.event = "game-rewards"
        requestRewardBody.points = expireAt
        requestRewardBody.gameId = gameId
        requestReward(requestRewardBody, callback)
    }
    /**
     * Sets event, tutorialId and tutorialResponse on the caller's body in place before sending it.
     */
    fun tutorialRewards(requestRewardBody: RequestRewardBody, tutorialId: String, tutorialResponse: String, callback: NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>){
        requestRewardBody.event = "tutorial-watched"
        requestRewardBody.tutorialId = tutorialId
        requestRewardBody.tutorialResponse = tutorialResponse
        requestReward(requestRewardBody, callback)
    }
    /**
     * Sends only when adType equals "display_ad_engagement" or "game_ad_engagement". Any other or
     * null adType returns without a request and without calling back.
     */
    fun displayAdEngagementCompleteView(requestRewardBody: RequestRewardBody, callback: NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>){
        if(requestRewardBody.adType.equals("display_ad_engagement") || requestRewardBody.adType.equals("game_ad_engagement")){
            requestRewardBody.event = "display-ad-engagement-complete-view"
            requestReward(requestRewardBody, callback)
        }
    }

    /**
     * Unlike the engagement-complete call, this sends for any adType.
     */
    fun displayAdIgnore(requestRewardBody: RequestRewardBody, callback: NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>){
        requestRewardBody.event = "display-ad-ignored"
        requestReward(requestRewardBody, callback)
    }

    //region REWARD
    private var requestRewardRequest: Request? = null

    /**
     * Each reward call overwrites requestRewardRequest without unsubscribing the previous request.
     * Several reward requests can therefore run together, and the field holds only the most recent
     * one.
     */
    private fun requestReward(body: RequestRewardBody, requestRewardObj:NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>) {
        requestRewardRequest = Repository.getInstance().requestReward(body, requestRewardObj)
        Log.e("Testing", "requestReward = ${requestRewardRequest}")
        requestRewardRequest?.execute()
    }
    //endregion

    //region DEMO AD


    private var demoAdJson = "{ \"brand\" : { \"name\" : \"\", \"url\" : \"\" }, \"description\" : \"\", \"monetiseDuration\" : 5, \"platform\" : \"OONAAds\", \"pointsRewards\" : [ { \"duration\" : 16, \"points\" : 100 }, { \"duration\" : 1, \"points\" : 50 } ], \"vastUrl\" : \"https://ads.streaming.example:8000/vast/33\", \"videoDuration\" : 15 }"



    //endregion

    //region REGISTERED STATUS
    fun doRegionCheck(onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<DetectUserRegionResponse>) {
        // This and the other direct calls below execute the Repository request immediately and
        // keep no reference to it, so they cannot be cancelled from this class.
        Repository.getInstance().detectUserRegion(onPostCallback).execute()
    }
    //endregion

    //region FAV_FAV
    fun addFavouriteChannel(channelID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BaseResponse>) {
        Repository.getInstance().addFavouriteChannel(channelID, onPostCallback).execute()
    }

    fun removeFavouriteChannel(channelID: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BaseResponse>) {
        Repository.getInstance().removeFavouriteChannel(channelID, onPostCallback).execute()
    }
    //endregion FAV_FAV

    //region CATEGORY
    @JvmOverloads
    fun getCategory(type: String? = TabNames.tv, callback: NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse>) {
        // @JvmOverloads gives Java callers an overload taking only the callback, which uses
        // TabNames.tv as the type.
        Repository.getInstance().getCategoryList(type, callback).execute()
    }
    //endregion

    //region REFERRAL

    fun verifyBonusCode(code: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<VerifyBonusCodeResponse>) {
        Repository.getInstance().verifyBonusCode(VerifyBonusCodeBody(code), onPostCallback).execute()
    }

    /**
     * Returns the Request without executing it, so the caller must call execute and can
     * unsubscribe it. verifyBonusCode, by contrast, runs at once.
     */
    fun verifyReferralCode(body: VerifyReferralCodeBody, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse>): Request{
        return Repository.getInstance().verifyReferralCode(body, onPostCallback)
    }

    /**
     * Like verifyReferralCode, this leaves execution to the caller.
     */
    fun verifyInvitationCode(body: VerifyInvitationCodeBody, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse>): Request{
        return Repository.getInstance().verifyInvitationCode(body, onPostCallback)
    }


    //endregion

    //region AUTH
    fun refreshToken(onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<RefreshTokenResponse>){
        Repository.getInstance().refreshToken(onPostCallback).execute()
    }

    //endregion

    //region TRANSFER

    fun verifyTransferCode(body: VerifyTransferCodeBody, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse>): Request{
        // The request is returned unexecuted, as with the other code-verification calls that
        // return a Request.
        return Repository.getInstance().verifyTransferCode(body, onPostCallback)
    }

    //endregion

    //region MUSIC
    fun getMusicList(listener: DataManager.OnDataManagerGetDataListener<Channel>?) {
        // Music is the channel list with filter "category" and category "15". It shares the cache
        // key "category-15" and the geo-block playlist rule in getChannelList.
        getChannelList("category", "15", listener)
    }

    //endregion

    fun postUnplayableYoutube(channelID: String, videoID: String,
                              errorCode: String, onPostCallback: NetworkCallbackInterface.OnPostNetworkListener<BaseResponse>) {
        Repository.getInstance().postUnPlayableYoutube(channelID, videoID, errorCode, onPostCallback).execute()
    }

    /**
     * Empties the four list caches but leaves the current bodies pointing at their old entries. A
     * later getMore call then pages on a body that is in no map, and its successful pages are
     * neither cached nor delivered. Gift, ad, reward and streaming requests are not affected.
     */
    fun clearAllCache() {
        mapChannels.clear()
        mapSeries.clear()
        mapEpisodesForSeries.clear()
        mapExplores.clear()
    }

    /**
     * onGetDataSuccess receives either the whole cached list on a cache hit or only the new page
     * from a fetch. headers is null for channels and explore, and the entry's ChannelDetailHeaders
     * for series.
     */
    interface OnDataManagerGetDataListener<T: BaseInfoObject>{
        fun onGetDataSuccess(list: ArrayList<T>, headers: Any?)

        fun onGetDataFail(errCode: Int)
    }

    /**
     * Pairs the cached channels with the body that remembers where paging for this key stopped.
     */
    private data class ChannelData(
        val mChannelListBody: ChannelListBody = ChannelListBody(),
        val channels: ArrayList<Channel> = ArrayList<Channel>(),
        var header: Header? = null
    )
    /**
     * headers holds the most recent channel, live-channel and series info received for this
     * network and channel.
     */
    private data class SeriesData(
        val mEpisodeSeriesListBody: EpisodeSeriesListBody = EpisodeSeriesListBody(),
        val seriesList: ArrayList<EpisodeSeries> = ArrayList<EpisodeSeries>(),
        var headers: ChannelDetailHeaders? = null
    )

    /**
     * didYouWatch is null in every call made by this class. seasonInfo is the series'
     * BaseInfoObject on cache hits and null on fetched pages, where seasonList may also be null.
     */
    interface OnGetEpisodeListListener {
        fun onGetDataSuccess(seasonList: ArrayList<Season>?, seasonInfo: BaseInfoObject?, episodeList: ArrayList<Episode>?, didYouWatch: OpenEpisode?, headers: Any?)
        fun onGetDataFail(errCode: Int)
    }
    /**
     * Holds one season's episodes in loaded order, its paging body, and the headers from its last
     * page.
     */
    private data class EpisodeData(
        val mEpisodeListBody: EpisodeListBody = EpisodeListBody(),
        val episodes: ArrayList<Episode> = ArrayList<Episode>(),
        var headers: ChannelDetailHeaders? = null
    )
    /**
     * seriesInfo is created once per entry, and afterwards only its name and imageUrl are updated.
     * seasonList is replaced whenever a response carries seasons.
     */
    private data class EpisodeDataForSeries(
        val seasonList: ArrayList<Season> = ArrayList<Season>(),
        val seriesInfo: BaseInfoObject = BaseInfoObject(),
        val mapEpisodeForSeason: HashMap<String, EpisodeData> = HashMap<String, EpisodeData>()
    )
    /**
     * Pairs the cached explore episodes with the body that holds the category, offset and hasMore
     * for paging.
     */
    private data class ExploreData(
        val mExploreListBody: ExploreListBody = ExploreListBody(),
        val episodeList: ArrayList<Episode> = ArrayList<Episode>()
    )


    companion object {


        /**
         * Readable everywhere as the log tag, but writable only inside this class.
         */
        var TAG = "DATA_MANAGER"
            private set
        /**
         * Created when the companion is initialised, so getInstance never returns null.
         */
        private val ourInstance = DataManager()

        fun getInstance(): DataManager {
            return ourInstance
        }
    }


}
