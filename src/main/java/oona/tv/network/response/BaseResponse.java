/*
 * Holds the envelope fields that Gson fills from a JSON response: a numeric code, a status string,
 * a message and a chunk size. The response classes extending it inherit these fields alongside
 * their own.
 */
package oona.tv.network.response;

import com.google.gson.annotations.SerializedName;

import oona.tv.api.GsonObject;

public class BaseResponse extends GsonObject {
    /**
     * All four fields are boxed or reference types, so a key missing from the JSON leaves the
     * field null, which lets callers tell an absent code from 0.
     */
    @SerializedName("chunkSize")
    private Integer chunkSize;
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public final Integer getChunkSize() {
        return this.chunkSize;
    }

    public final Integer getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setChunkSize(Integer chunkSize) {
        this.chunkSize = chunkSize;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
