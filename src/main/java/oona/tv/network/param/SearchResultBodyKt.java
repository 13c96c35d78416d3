/*
 * Builds a multipart form for a search results request from keyword, offset, filter and video
 * type.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SearchResultBodyKt {
    public static final RequestBody buildRequestSearchResultBody(SearchResultBody searchResultBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each part is added only when non-null; with all four values null the form has no parts,
        // and empty strings are still sent.
        if (searchResultBody.getKeyword() != null) {
            requestBody.addFormDataPart("keyword", searchResultBody.getKeyword());
        }
        if (searchResultBody.getOffset() != null) {
            // Here offset is already a string and is kept whenever it is non-null, unlike the
            // channel list builder's numeric check.
            requestBody.addFormDataPart("offset", searchResultBody.getOffset());
        }
        if (searchResultBody.getFilter() != null) {
            requestBody.addFormDataPart("filter", searchResultBody.getFilter());
        }
        if (searchResultBody.getVideoType() != null) {
            requestBody.addFormDataPart("videoType", searchResultBody.getVideoType());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
