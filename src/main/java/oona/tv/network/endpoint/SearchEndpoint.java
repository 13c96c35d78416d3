package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

import oona.tv.network.response.RecentSearchResponse;
import oona.tv.network.response.SearchResultResponse;
import oona.tv.network.response.SearchSuggestionResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SearchEndpoint {
    @POST("search/suggestion")
    l<SearchSuggestionResponse> postSearchSuggestion(@Body ab body);

    @POST("search")
    l<SearchResultResponse> postSearchResult(@Body ab body);

    /**
     * Despite the post prefix, this is a GET with no body. Changing the annotation changes the
     * request that is sent.
     */
    @GET("search/info")
    l<RecentSearchResponse> postRecentSearch();
}
