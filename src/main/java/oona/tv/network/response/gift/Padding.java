/*
 * Holds four box insets parsed from JSON for a content row. Each is a boxed Integer, so a missing
 * side stays null rather than 0, and no unit is stated here.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Padding {
    /**
     * Gson matches by key name, so the JSON may list the sides in any order or leave some out.
     */
    @Expose
    @SerializedName("bottom")
    private Integer bottom;
    @Expose
    @SerializedName("left")
    private Integer left;
    @Expose
    @SerializedName("right")
    private Integer right;
    @Expose
    @SerializedName("top")
    private Integer top;

    /**
     * Callers must null-check the getter results before unboxing; assigning a null result to an
     * int throws NullPointerException.
     */
    public final Integer getBottom() {
        return this.bottom;
    }

    public final Integer getLeft() {
        return this.left;
    }

    public final Integer getRight() {
        return this.right;
    }

    public final Integer getTop() {
        return this.top;
    }

    public final void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public final void setLeft(Integer left) {
        this.left = left;
    }

    public final void setRight(Integer right) {
        this.right = right;
    }

    public final void setTop(Integer top) {
        this.top = top;
    }
}
