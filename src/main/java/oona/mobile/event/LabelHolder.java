/*
 * Carries one public text string; the constructor argument replaces the empty default.
 */
package oona.mobile.event;

public class LabelHolder {
    public String text = "";

    public LabelHolder(String text) {
        this.text = text;
    }
}
