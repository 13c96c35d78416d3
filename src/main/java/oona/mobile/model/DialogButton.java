/*
 * Gson model for one dialog button, mapping the JSON keys label and clickToDismiss; a missing
 * clickToDismiss reads as false.
 */
package oona.mobile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogButton {
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("clickToDismiss")
    private boolean clickToDismiss;

    public String getLabel() {
        return label;
    }

    public boolean getClickToDismiss() {
        return clickToDismiss;
    }
}
