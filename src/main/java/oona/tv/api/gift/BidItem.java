/*
 * Gson-mapped model of one bid item, adding to BaseInfoObject the bid's open flag, text, timing
 * strings, overlay URL, superbid flag and a nested MyBid read from the "myBid" key. Each field
 * pairs with a getter and setter, and only getAllowOpen adds logic, falling back to 1 when the
 * field is unset.
 */
package oona.tv.api.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.BaseInfoObject;

public final class BidItem extends BaseInfoObject {

    @Expose
    @SerializedName("allowOpen")
    private Integer allowOpen = 1;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("expiresIn")
    private String expiresIn;

    /**
     * Filled from the nested "myBid" object and null when the response has no such key.
     */
    @Expose
    @SerializedName("myBid")
    private MyBid myBid;

    @Expose
    @SerializedName("notice")
    private String notice;

    @Expose
    @SerializedName("opensAt")
    private String opensAt;

    @Expose
    @SerializedName("overlayUrl")
    private String overlayUrl;

    @Expose
    @SerializedName("isSuperbid")
    private int isSuperbid;

    public final int getAllowOpen() {
        // Reads the field into a local before checking and unboxing it, so a null field yields 1
        // instead of throwing.
        Integer it = allowOpen;
        return it != null ? it : 1;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExpiresIn() {
        return this.expiresIn;
    }

    public final MyBid getMyBid() {
        return this.myBid;
    }

    public final String getNotice() {
        return this.notice;
    }

    public final String getOpensAt() {
        return this.opensAt;
    }

    public final String getOverlayUrl() {
        return this.overlayUrl;
    }

    /**
     * Returns the raw int from "isSuperbid" rather than a boolean, and it is 0 when the key is
     * absent.
     */
    public final int isSuperbid() {
        return this.isSuperbid;
    }

    public final void setAllowOpen(int allowOpen) {
        // Boxes the int, so after this call getAllowOpen returns exactly the value set.
        this.allowOpen = Integer.valueOf(allowOpen);
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final void setMyBid(MyBid myBid) {
        this.myBid = myBid;
    }

    public final void setNotice(String notice) {
        this.notice = notice;
    }

    public final void setOpensAt(String opensAt) {
        this.opensAt = opensAt;
    }

    public final void setOverlayUrl(String overlayUrl) {
        this.overlayUrl = overlayUrl;
    }

    public final void setSuperbid(int superbid) {
        this.isSuperbid = superbid;
    }
}
