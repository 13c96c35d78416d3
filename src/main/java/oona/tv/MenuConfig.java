/*
 * Fixes the order of the main menu entries as a list built from MenuItems strings and hands it out
 * through getMenuItems.
 */
package oona.tv;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

public final class MenuConfig {
    private static final UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
    private static final Charset charset = Charset.forName("UTF-8");
    private static final int menuId = 1010;
    private static final ArrayList<String> menuItems = CollectionsKt.arrayListOf(new String[]{MenuItems.games, MenuItems.tcoins, MenuItems.tv, MenuItems.xplore, MenuItems.music, MenuItems.sponsor, MenuItems.home, MenuItems.search, MenuItems.settings, MenuItems.exit});

    /**
     * Returns the shared list itself, so a caller that adds or removes entries changes the order
     * every later caller sees.
     */
    public static final ArrayList<String> getMenuItems() {
        return menuItems;
    }
}
