/*
 * Content type strings linear, live, mix and music, held as static fields on a single instance.
 */
package oona.tv;

public final class ContentTypes {
    public static final ContentTypes INSTANCE = new ContentTypes();
    public static String linear = "linear";
    public static String live = "live";
    public static String mix = "mix";
    public static String music = "music";

    private ContentTypes() {
    }
}
