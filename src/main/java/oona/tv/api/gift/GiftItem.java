/*
 * Gson-mapped model of a gift that extends BaseInfoObject with a merchant, text fields, a points
 * cost, stock, validity and an overlay URL. All fields but merchant are private behind plain
 * getters and setters, while merchant is a public field with no accessors. Primitive fields such
 * as points, stock and validForDays read 0 when their keys are absent, while expiresIn is a boxed
 * Long that can be null.
 */
package oona.tv.api.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.BaseInfoObject;
import oona.tv.network.response.gift.Merchant;

public class GiftItem extends BaseInfoObject {

    @Expose
    @SerializedName("merchant")
    public Merchant merchant;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("expiresIn")
    private Long expiresIn;
    @Expose
    @SerializedName("howToUse")
    private String howToUse;
    @Expose
    @SerializedName("overlayUrl")
    private String overlay;
    @Expose
    @SerializedName("points")
    private int points;
    @Expose
    @SerializedName("stock")
    private int stock;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("validForDays")
    private int validForDays;
    @Expose
    @SerializedName("validUntil")
    private String validUntil;

    public String getDescription() {
        return this.description;
    }

    public Long getExpiresIn() {
        return this.expiresIn;
    }

    public String getHowToUse() {
        return this.howToUse;
    }

    public String getOverlay() {
        return this.overlay;
    }

    public int getPoints() {
        return this.points;
    }

    public int getStock() {
        return this.stock;
    }

    public String getTerms() {
        return this.terms;
    }

    public int getValidForDays() {
        return this.validForDays;
    }

    public String getValidUntil() {
        return this.validUntil;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setValidForDays(int validForDays) {
        this.validForDays = validForDays;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }
}
