package oona.mobile.dialog;

import android.content.Context;

/**
 * Entry point used by the T-coin bid view for the chatbot's stored settings; the name itself is
 * read by ChatbotConfig.
 */
public class ChatBotResult {

    private ChatBotResult() {
    }

    public static ChatbotConfig with(Context context) {
        return ChatbotConfig.create(context);
    }
}
