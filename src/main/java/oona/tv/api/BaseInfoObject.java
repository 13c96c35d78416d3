/*
 * Common base for content items read from the server's JSON: id, names, images, flags and an
 * optional Preview, each mapped by Gson annotations. Category, Channel and Episode extend it and
 * add their own fields.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseInfoObject extends GsonObject {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subName")
    private String subName;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("backImageUrl")
    private String backImageUrl;

    /**
     * Integer rather than int, so a missing value reads as null instead of 0; check for null
     * before unboxing.
     */
    @Expose
    @SerializedName("isAllowed")
    private Integer isAllowed;

    /**
     * A primitive, so it keeps 0 when the JSON lacks it.
     */
    @Expose
    @SerializedName("liveChannelCount")
    private int liveChannelCount;

    @Expose
    @SerializedName("isYoutube")
    private Integer isYoutube;

    /**
     * Sent as a number; getHaveEpg turns it into a flag.
     */
    @Expose
    @SerializedName("haveEpg")
    private int haveEpg;

    @Expose
    @SerializedName("preview")
    private Preview preview;

    /**
     * False when the JSON leaves it out.
     */
    @Expose
    @SerializedName("subtitleEnable")
    private boolean subtitleEnable;

    public int itemPosition;

    @Expose
    @SerializedName("type")
    private String type;

    public String getBackImageUrl() {
        return backImageUrl;
    }

    /**
     * True only for exactly 1: both 0 and 2 give false.
     */
    public boolean getHaveEpg() {
        return haveEpg == 1;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * May return null; see the field above.
     */
    public Integer getIsAllowed() {
        return isAllowed;
    }

    public Integer getIsYoutube() {
        return isYoutube;
    }

    public int getLiveChannelCount() {
        return liveChannelCount;
    }

    public String getName() {
        return name;
    }

    public Preview getPreview() {
        return preview;
    }

    public String getSubName() {
        return subName;
    }

    public String getType() {
        return type;
    }

    public boolean isSubtitleEnable() {
        return subtitleEnable;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public void setHaveEpg(int haveEpg) {
        this.haveEpg = haveEpg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsAllowed(Integer isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setIsYoutube(Integer isYoutube) {
        this.isYoutube = isYoutube;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setSubtitleEnable(boolean subtitleEnable) {
        this.subtitleEnable = subtitleEnable;
    }

    public void setType(int liveChannelCount) {
        this.liveChannelCount = liveChannelCount;
    }

    public void setType(String type) {
        this.type = type;
    }

}
