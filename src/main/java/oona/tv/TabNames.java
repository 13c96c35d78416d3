package oona.tv;

/**
 * Tab keys. The fields are not final, so code can reassign them.
 */
public final class TabNames {
    public static final TabNames INSTANCE = new TabNames();
    public static String explore = "explore";
    public static String home = "home";
    public static String music = "music";
    public static String tv = "tv";

    private TabNames() {
    }
}
