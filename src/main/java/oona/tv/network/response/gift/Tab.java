/*
 * Holds one tab of a bid detail: a label, an icon URL and an ordered list of Row contents, parsed
 * by Gson from the tabs array.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Tab {
    @Expose
    @SerializedName("contents")
    private ArrayList<Row> contents;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;
    @Expose
    @SerializedName("label")
    private String label;

    public final ArrayList<Row> getContents() {
        return this.contents;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setContents(ArrayList<Row> contents) {
        this.contents = contents;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
