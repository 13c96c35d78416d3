/*
 * Main menu entry keys, such as tv, music, search and exit, as static strings; MenuConfig orders a
 * subset of them into the menu list.
 */
package oona.tv;

public final class MenuItems {
    public static final MenuItems INSTANCE = new MenuItems();
    public static final String apps = "apps";
    public static String exit = "exit";
    public static String games = "games";
    public static String home = "home";
    public static String music = "music";
    /**
     * The value uses an underscore, oona_bot, unlike the field name.
     */
    public static String oonaBot = "oona_bot";
    public static final String radio = "radio";
    public static String search = "search";
    public static String settings = "settings";
    public static String sponsor = "sponsor";
    public static String tcoins = "tcoins";
    public static String tv = "tv";
    public static String xplore = "xplore";

    private MenuItems() {
    }
}
