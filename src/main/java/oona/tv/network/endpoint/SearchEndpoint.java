/*
 * Declares the Retrofit calls for search: suggestions and results through POSTs that carry a
 * prebuilt RequestBody, and recent-search info through a GET with no arguments. Each returns an
 * RxJava Observable.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.RecentSearchResponse;
import oona.tv.network.response.SearchResultResponse;
import oona.tv.network.response.SearchSuggestionResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SearchEndpoint {
    @POST("search/suggestion")
    Observable<SearchSuggestionResponse> postSearchSuggestion(@Body RequestBody body);

    @POST("search")
    Observable<SearchResultResponse> postSearchResult(@Body RequestBody body);

    @GET("search/info")
    Observable<RecentSearchResponse> postRecentSearch();
}
