/*
 * Reads the chatbot name stored under CHATBOT_NAME through the given context, returning an empty
 * string when none is stored.
 */
package oona.mobile.dialog;

import android.content.Context;

import oona.tv.util.CommonUtils;

public class ChatbotConfig {
    private Context context;

    public ChatbotConfig(Context context) {
        this.context = context;
    }

    public String getChatbotName() {
        return CommonUtils.getPrefString(this.context, "CHATBOT_NAME", "");
    }

    public static ChatbotConfig create(Context context) {
        return new ChatbotConfig(context);
    }

}
