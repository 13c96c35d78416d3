/*
 * Wraps one string and can be created only through of, because the constructor is private; no
 * setter changes the text.
 */
package oona.tv.event;

public class TextHolder {
    private String text;

    private TextHolder(String text) {
        this.text = text;
    }

    public static TextHolder of(String text) {
        return new TextHolder(text);
    }

    public String getText() {
        return this.text;
    }
}
