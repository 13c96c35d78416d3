/*
 * Declares the Retrofit calls for channel content: channel, series, episode, category and explore
 * listings, streaming info and display ads for a channel or one of its episodes, a report about a
 * YouTube video, and the EPG for a date. Identifiers go in as @Path segments, and most other input
 * is a prebuilt RequestBody. Each call returns an RxJava Observable that emits the parsed
 * response.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.CategoryResponse;
import oona.tv.network.response.ChannelListResponse;
import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.EpgListResponse;
import oona.tv.network.response.EpisodeListResponse;
import oona.tv.network.response.SeriesListResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.network.response.explore.ExploreListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ChannelEndpoint {
    /**
     * The trailing slash stays in the request URL, so "channel/" and "channel" reach the server as
     * different paths.
     */
    @POST("channel/")
    Observable<ChannelListResponse> postChannelList(@Body RequestBody body);

    @POST("channel/{channelId}/series")
    Observable<SeriesListResponse> postSeriesList(@Path("channelId") String channelId, @Body RequestBody body);

    @POST("channel/{channelId}/episode")
    Observable<EpisodeListResponse> postEpisodeList(@Path("channelId") String channelId, @Body RequestBody body);

    /**
     * Shares StreamingInfoResponse with the episode variant below; only the URL differs, which
     * adds the episode segment.
     */
    @POST("channel/{channelId}/streaming-info")
    Observable<StreamingInfoResponse> getLiveSteamingInfo(@Path("channelId") String channelId, @Body RequestBody body);

    @POST("channel/{channelId}/episode/{episodeId}/streaming-info")
    Observable<StreamingInfoResponse> getEpisodeSteamingInfo(@Path("channelId") String channelId, @Path("episodeId") String episodeId, @Body RequestBody body);

    /**
     * Both ids are substituted into the path and percent-encoded by Retrofit, so a value
     * containing '/' remains a single segment.
     */
    @POST("channel/{channelId}/youtube-video/{videoId}")
    Observable<BaseResponse> postUnPlayableYoutube(@Path("channelId") String channelId, @Path("videoId") String videoId, @Body RequestBody body);

    @POST("channel/{channelId}/display-ads")
    Observable<DisplayAdResponse> getChannelDisplayAd(@Path("channelId") String channelId, @Body RequestBody body);

    @POST("channel/{channelId}/episode/{episodeId}/display-ads")
    Observable<DisplayAdResponse> getEpisodeDisplayAd(@Path("channelId") String channelId, @Path("episodeId") String episodeId, @Body RequestBody body);

    @POST("categories")
    Observable<CategoryResponse> getCategories(@Body RequestBody body);

    /**
     * Unlike the other calls here, this one has no body; the date travels only as a path segment,
     * in whatever format the caller passes.
     */
    @POST("channel/{channelId}/epg/date/{date}")
    Observable<EpgListResponse> postEpgList(@Path("channelId") String channelId, @Path("date") String date);

    @POST("explore/")
    Observable<ExploreListResponse> postExploreList(@Body RequestBody body);
}
