/*
 * Holds the parsed detail of one voucher: its code, name, image URL, description, how-to-use and
 * terms texts, merchant, valid-until string, an expiry count and a used flag, added to the
 * envelope fields. Values come only from Gson parsing or the setters; nothing here checks or
 * derives them.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.network.response.BaseResponse;

public final class VoucherDetailResponse extends BaseResponse {
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * expiresIn and isUsed are primitive ints, so missing keys become 0, while the String and
     * Merchant fields become null.
     */
    @Expose
    @SerializedName("expiresIn")
    private int expiresIn;
    @Expose
    @SerializedName("howToUse")
    private String howToUse;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * isUsed is an int, so the JSON must give a number; Gson's int adapter fails on a true or
     * false token.
     */
    @Expose
    @SerializedName("isUsed")
    private int isUsed;
    @Expose
    @SerializedName("merchant")
    private Merchant merchant;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("validUntil")
    private String validUntil;
    /**
     * voucherCode is kept as a plain string with no format check here.
     */
    @Expose
    @SerializedName("voucherCode")
    private String voucherCode;

    public final String getDescription() {
        return this.description;
    }

    public final int getExpiresIn() {
        return this.expiresIn;
    }

    public final String getHowToUse() {
        return this.howToUse;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final Merchant getMerchant() {
        return this.merchant;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTerms() {
        return this.terms;
    }

    public final String getValidUntil() {
        return this.validUntil;
    }

    public final String getVoucherCode() {
        return this.voucherCode;
    }

    /**
     * Named like a boolean getter but returns the int; this class attaches no meaning to
     * particular values.
     */
    public final int isUsed() {
        return this.isUsed;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * setUsed pairs with isUsed, but Gson bypasses both and writes the field directly.
     */
    public final void setUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public final void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public final void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
