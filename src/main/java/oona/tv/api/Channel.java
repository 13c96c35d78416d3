/*
 * A channel item: the base fields plus a favourite flag and a description read from JSON.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel extends BaseInfoObject {

    /**
     * Integer, so it is null when the JSON leaves it out; unbox only after a null check.
     */
    @Expose
    @SerializedName("isFavourite")
    private Integer isFavourite;

    @Expose
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public Integer getIsFavourite() {
        return isFavourite;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsFavourite(Integer isFavourite) {
        this.isFavourite = isFavourite;
    }

}
