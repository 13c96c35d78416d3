/*
 * Builds a multipart form for a search suggestion request that holds only the keyword.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SearchSuggestionBodyKt {
    public static final RequestBody buildRequestSearchSuggestionBody(SearchSuggestionBody searchSuggestionBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null keyword gives a form with no parts, while an empty keyword is still sent.
        if (searchSuggestionBody.getKeyword() != null) {
            requestBody.addFormDataPart("keyword", searchSuggestionBody.getKeyword());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
