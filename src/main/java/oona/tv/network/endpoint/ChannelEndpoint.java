package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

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

/**
 * Retrofit URL-encodes channelId and episodeId before putting them in the path, so a slash inside
 * an id stays within one segment.
 */
public interface ChannelEndpoint {
    /**
     * The trailing slash is part of the URL that is sent. Removing it requests a different path.
     */
    @POST("channel/")
    l<ChannelListResponse> postChannelList(@Body ab body);

    @POST("channel/{channelId}/series")
    l<SeriesListResponse> postSeriesList(@Path("channelId") String channelId, @Body ab body);

    @POST("channel/{channelId}/episode")
    l<EpisodeListResponse> postEpisodeList(@Path("channelId") String channelId, @Body ab body);

    /**
     * Named get, but sent as POST with a body. Retrofit rejects a body on GET, so changing the
     * verb also means dropping the body.
     */
    @POST("channel/{channelId}/streaming-info")
    l<StreamingInfoResponse> getLiveSteamingInfo(@Path("channelId") String channelId, @Body ab body);

    @POST("channel/{channelId}/episode/{episodeId}/streaming-info")
    l<StreamingInfoResponse> getEpisodeSteamingInfo(@Path("channelId") String channelId, @Path("episodeId") String episodeId, @Body ab body);

    @POST("channel/{channelId}/youtube-video/{videoId}")
    l<BaseResponse> postUnPlayableYoutube(@Path("channelId") String channelId, @Path("videoId") String videoId, @Body ab body);

    @POST("channel/{channelId}/display-ads")
    l<DisplayAdResponse> getChannelDisplayAd(@Path("channelId") String channelId, @Body ab body);

    @POST("channel/{channelId}/episode/{episodeId}/display-ads")
    l<DisplayAdResponse> getEpisodeDisplayAd(@Path("channelId") String channelId, @Path("episodeId") String episodeId, @Body ab body);

    @POST("categories")
    l<CategoryResponse> getCategories(@Body ab body);

    /**
     * This takes no body, so the POST goes out with an empty one. The date is inserted as a path
     * segment exactly as the caller formats it.
     */
    @POST("channel/{channelId}/epg/date/{date}")
    l<EpgListResponse> postEpgList(@Path("channelId") String channelId, @Path("date") String date);

    /**
     * Like "channel/", this keeps its trailing slash in the URL that is sent.
     */
    @POST("explore/")
    l<ExploreListResponse> postExploreList(@Body ab body);
}
