/*
 * String constants naming user actions such as chatbot, referral, screenshot, share and tcoins,
 * held statically on one private-constructed instance.
 */
package oona.tv;

public final class ActionNames {
    public static final ActionNames INSTANCE = new ActionNames();
    public static final String chatbot = "chatbot";
    public static String referral = "referral";
    public static String screenshot = "screenshot";
    public static String share = "share";
    public static String tcoins = "tcoins";

    private ActionNames() {
    }
}
