/*
 * Gson wrapper around the "textRow" JSON array, deserialized into a list of Row objects;
 * setTextRow returns this so that calls can be chained.
 */
package oona.tv.api.gift;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import oona.tv.api.GsonObject;
import oona.tv.network.response.gift.Row;

public class TextRow extends GsonObject {
    @SerializedName("textRow")
    private ArrayList<Row> textRow;

    public ArrayList<Row> getTextRow () {
        return textRow;
    }

    public TextRow setTextRow (ArrayList<Row> textRow) {
        this.textRow = textRow;
        return this;
    }
}
