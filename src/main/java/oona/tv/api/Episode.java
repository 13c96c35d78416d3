/*
 * An episode item: the base fields plus its number, length and description as the server sends
 * them.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Episode extends BaseInfoObject {

    /**
     * Number and length are strings, so neither is parsed or checked as a number here.
     */
    @Expose
    @SerializedName("no")
    private String no;
    @Expose
    @SerializedName("length")
    private String length;
    @Expose
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public String getLength() {
        return length;
    }

    public String getNo() {
        return no;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
