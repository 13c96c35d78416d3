/*
 * Holds a title fixed through the static create factory, with no setter to change it; getTitle
 * reads it back.
 */
package oona.mobile.event;

public class TitleBuilder {
    private String title;

    private TitleBuilder(String title) {
        this.title = title;
    }

    public static TitleBuilder create(String title) {
        return new TitleBuilder(title);
    }

    public String getTitle() {
        return this.title;
    }
}
