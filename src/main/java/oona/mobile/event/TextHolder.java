/*
 * Carries one public caption string; the constructor argument replaces the empty default.
 */
package oona.mobile.event;

public class TextHolder {
    public String caption = "";

    public TextHolder(String caption) {
        this.caption = caption;
    }
}
