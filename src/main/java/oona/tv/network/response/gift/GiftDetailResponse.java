/*
 * Holds the parsed detail of one gift. This covers descriptive texts (description, how to use,
 * terms), a merchant, an image URL and a name. It also covers a point cost, opening and ending
 * times, validity data, a redeemed-voucher count and an allow-redeem value. Gson fills each field
 * by its JSON key. The getters and setters are plain accessors with no checks, so no value is
 * interpreted or derived here.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.network.response.BaseResponse;

public final class GiftDetailResponse extends BaseResponse {
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("endAt")
    private String endAt;
    /**
     * expiresIn and points are primitive ints that default to 0 when absent, unlike the boxed
     * Integer fields such as validForDays, which stay null.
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
     * isAllowRedeem is an Integer, not a boolean, so the JSON must carry a number; this class
     * gives particular values no meaning, and null means the key was missing.
     */
    @Expose
    @SerializedName("isAllowRedeem")
    private Integer isAllowRedeem;
    @Expose
    @SerializedName("merchant")
    private Merchant merchant;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("opensAt")
    private String opensAt;
    @Expose
    @SerializedName("points")
    private int points;
    /**
     * The field name redeemedVouchers differs from its JSON key redeemVouchers. The annotation
     * maps one to the other, so the field can be renamed without affecting parsing, but changing
     * the annotation string stops the value from being read.
     */
    @Expose
    @SerializedName("redeemVouchers")
    private Integer redeemedVouchers;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * validForDays and validUntil are separate fields; nothing here derives one from the other.
     */
    @Expose
    @SerializedName("validForDays")
    private Integer validForDays;
    @Expose
    @SerializedName("validUntil")
    private String validUntil;

    public final String getDescription() {
        return this.description;
    }

    public final String getEndAt() {
        return this.endAt;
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

    public final String getOpensAt() {
        return this.opensAt;
    }

    public final int getPoints() {
        return this.points;
    }

    public final Integer getRedeemedVouchers() {
        return this.redeemedVouchers;
    }

    public final String getTerms() {
        return this.terms;
    }

    public final String getType() {
        return this.type;
    }

    public final Integer getValidForDays() {
        return this.validForDays;
    }

    public final String getValidUntil() {
        return this.validUntil;
    }

    /**
     * The getter keeps the field's name while the setter is setAllowRedeem; Gson reads and writes
     * the field directly, so these accessor names do not affect parsing.
     */
    public final Integer isAllowRedeem() {
        return this.isAllowRedeem;
    }

    public final void setAllowRedeem(Integer isAllowRedeem) {
        this.isAllowRedeem = isAllowRedeem;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEndAt(String endAt) {
        this.endAt = endAt;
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

    public final void setOpensAt(String opensAt) {
        this.opensAt = opensAt;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final void setRedeemedVouchers(Integer redeemedVouchers) {
        this.redeemedVouchers = redeemedVouchers;
    }

    public final void setTerms(String terms) {
        this.terms = terms;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setValidForDays(Integer validForDays) {
        this.validForDays = validForDays;
    }

    public final void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }
}
