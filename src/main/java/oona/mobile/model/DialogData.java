/*
 * Gson model for a dialog payload, mapping the JSON keys title, content and buttons. A missing key
 * leaves its field null, so getButtons can return null rather than an empty list.
 */
package oona.mobile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialogData {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("buttons")
    private List<DialogButton> buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<DialogButton> getButtons() {
        return buttons;
    }
}
