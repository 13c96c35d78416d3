/*
 * Gson-mapped voucher record that does not extend BaseInfoObject, so it declares its own id, name
 * and image URL. The fields description, howToUse, isUsed, merchant, terms, validUntil and
 * voucherCode are public with no accessors, while expiresIn, id, imageUrl, name and overlay are
 * private behind getters and setters.
 */
package oona.tv.api.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.network.response.gift.Merchant;

public class VoucherItem {

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("expiresIn")
    private Integer expiresIn = 0;

    @Expose
    @SerializedName("howToUse")
    public String howToUse;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("isUsed")
    public int isUsed;

    @Expose
    @SerializedName("merchant")
    public Merchant merchant;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("overlayUrl")
    private String overlay;

    @Expose
    @SerializedName("terms")
    public String terms;

    @Expose
    @SerializedName("validUntil")
    public String validUntil;
    @Expose
    @SerializedName("voucherCode")
    public String voucherCode;

    public Integer getExpiresIn() {
        return this.expiresIn;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getOverlay() {
        return this.overlay;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }
}
