package oona.tv.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import oona.mobile.activity.ExplainerVideoActivity;
import oona.tv.model.data.ChannelListing;
import oona.tv.model.data.QueryParams;

/**
 * Holds the chatbot's script and the little state it keeps in the preferences (the answers to the
 * registration questions, whether the user turned the chatbot off, whether registration is done).
 *
 * A question is a ChannelListing: getTags() are the bot's messages shown one after another
 * ("{name}" is replaced by the user's name), getPage() the input opened afterwards (0 text,
 * 1 buttons, 2 toggles with a send button, 3 date), getItems() the options (sort is the value sent,
 * query the text shown), getLabel() the user's bubble ("{answer}" is replaced by the answer) and
 * getTotal() the code the answer is filed under, passed back to submitAnswer.
 *
 * Codes: 1 to 3 are the registration questions (name, email, phone), 7 the birth date, 4 the
 * game reward, 5 the greeting shown on start, 6 and 9 the T-coin milestones (the sponsor
 * tutorial: "invite" plays the sponsor's clip, after which MainActivity opens the invite), 10 the end of registration;
 * -1 closes the chat. Every call builds a new question, because ChatbotFragment consumes the tags and
 * toggles the options in place.
 */
public class ChatbotManager {
    public static final int CLOSE = -1;
    public static final int QUESTION_NAME = 1;
    public static final int QUESTION_EMAIL = 2;
    public static final int QUESTION_PHONE = 3;
    public static final int GAME_REWARD = 4;
    public static final int GREETING = 5;
    public static final int EARNED_2000 = 6;
    public static final int BIRTHDAY = 7;
    public static final int EARNED_500 = 9;
    public static final int REGISTRATION_DONE = 10;

    private static final int PAGE_TEXT = 0;
    private static final int PAGE_BUTTONS = 1;
    private static final int PAGE_DATE = 3;

    // CHATBOT_NAME is also read by ChatbotConfig.
    private static final String PREF_NAME = "CHATBOT_NAME";
    private static final String PREF_EMAIL = "CHATBOT_EMAIL";
    private static final String PREF_PHONE = "CHATBOT_PHONE";
    private static final String PREF_BIRTHDAY = "CHATBOT_BIRTHDAY";
    private static final String PREF_ENABLED = "CHATBOT_ENABLED";
    private static final String PREF_REGISTERED = "CHATBOT_REGISTERED";

    private static ChatbotManager instance;

    private boolean loaded = false;
    private boolean enabled = true;
    private boolean registered = false;
    // The greeting opens by itself once per launch.
    private boolean autoShowPending = true;

    private ChatbotManager() {
    }

    public static synchronized ChatbotManager getInstance() {
        if (instance == null) {
            instance = new ChatbotManager();
        }
        return instance;
    }

    /**
     * Called once per launch: reads the stored state and arms the greeting again.
     */
    public void init(Context context) {
        refresh(context);
        autoShowPending = true;
    }

    /**
     * Rereads the stored state, for changes made since it was read.
     */
    public void refresh(Context context) {
        enabled = CommonUtils.getPrefBoolean(context, PREF_ENABLED, true);
        registered = CommonUtils.getPrefBoolean(context, PREF_REGISTERED, false);
        loaded = true;
    }

    public boolean isEnabled(Context context) {
        if (!loaded) {
            refresh(context);
        }
        return enabled;
    }

    /**
     * True the first time it is asked after a launch while the chatbot is on and the user has not
     * introduced themself yet.
     */
    public boolean isAutoShowEnabled(Context context) {
        if (!isEnabled(context) || registered || !autoShowPending) {
            return false;
        }
        autoShowPending = false;
        return true;
    }

    public ChannelListing getRegistrationQuestion(int code) {
        switch (code) {
            case QUESTION_NAME:
                return question(QUESTION_NAME, PAGE_TEXT, "My name is {answer}",
                        "What should I call you?");
            case QUESTION_EMAIL:
                return question(QUESTION_EMAIL, PAGE_TEXT, "{answer}",
                        "Nice to meet you{name}!",
                        "What is your email address?");
            case QUESTION_PHONE:
            default:
                return question(QUESTION_PHONE, PAGE_TEXT, "{answer}",
                        "And your phone number?");
        }
    }

    public ChannelListing getChatBotQuestion(Context context, int code) {
        ChannelListing question;
        switch (code) {
            case GREETING:
                question = question(GREETING, PAGE_BUTTONS, "{answer}",
                        "Hi{name}!",
                        "I'm your chat buddy. I'll let you know when you earn T-coins.",
                        "Shall we get to know each other?");
                question.setItems(options("register", "Sure!", "later", "Maybe later", "off", "Don't show again"));
                break;
            case GAME_REWARD:
                question = question(GAME_REWARD, PAGE_BUTTONS, "{answer}",
                        "Great game{name}!",
                        "The T-coins you won are in your wallet.");
                question.setItems(options("ok", "Nice!"));
                break;
            case EARNED_2000:
                question = question(EARNED_2000, PAGE_BUTTONS, "{answer}",
                        "Wow{name}, you have earned 2,000 T-coins!",
                        "Spend them on vouchers in the T-coins store, or invite your friends to earn more.");
                question.setItems(options("invite", "Invite friends", "ok", "Great!"));
                break;
            case EARNED_500:
                question = question(EARNED_500, PAGE_BUTTONS, "{answer}",
                        "You have earned 500 T-coins{name}!",
                        "Keep watching and playing, or invite your friends, to collect more.");
                question.setItems(options("invite", "Invite friends", "ok", "Great!"));
                break;
            case BIRTHDAY:
                question = question(BIRTHDAY, PAGE_DATE, "{answer}",
                        "When is your birthday?");
                break;
            case REGISTRATION_DONE:
                question = question(REGISTRATION_DONE, PAGE_BUTTONS, "{answer}",
                        "Thanks{name}, you're all set!",
                        "Watch videos and play games to earn T-coins.");
                question.setItems(options("ok", "Got it"));
                break;
            default:
                question = question(CLOSE, PAGE_BUTTONS, "{answer}",
                        "See you later{name}!");
                question.setItems(options("ok", "Bye"));
                break;
        }
        // A stored name is filled in here; without one ChatbotFragment fills in the name typed in
        // this chat, if any.
        String storedName = CommonUtils.getPrefString(context, PREF_NAME, "");
        if (!TextUtils.isEmpty(storedName)) {
            ArrayList<String> tags = question.getTags();
            for (int i = 0; i < tags.size(); i++) {
                tags.set(i, tags.get(i).replace("{name}", " " + storedName));
            }
        }
        return question;
    }

    /**
     * Files the answer to the question with this code and returns the code of the next question.
     */
    public int submitAnswer(Context context, int code, String answer) {
        switch (code) {
            case QUESTION_NAME:
                CommonUtils.putPrefString(context, PREF_NAME, answer);
                return QUESTION_EMAIL;
            case QUESTION_EMAIL:
                CommonUtils.putPrefString(context, PREF_EMAIL, answer);
                return QUESTION_PHONE;
            case QUESTION_PHONE:
                CommonUtils.putPrefString(context, PREF_PHONE, answer);
                return BIRTHDAY;
            case BIRTHDAY:
                CommonUtils.putPrefString(context, PREF_BIRTHDAY, answer);
                registered = true;
                CommonUtils.putPrefBoolean(context, PREF_REGISTERED, true);
                return REGISTRATION_DONE;
            case GREETING:
                if ("register".equals(answer)) {
                    return QUESTION_NAME;
                }
                if ("off".equals(answer)) {
                    enabled = false;
                    CommonUtils.putPrefBoolean(context, PREF_ENABLED, false);
                }
                return CLOSE;
            case EARNED_2000:
            case EARNED_500:
                // The sponsor's clip plays first; its result opens the invite and asks for the tutorial's reward.
                if ("invite".equals(answer)) {
                    ExplainerVideoActivity.startForRequest((Activity) context, code == EARNED_500 ? 7 : 8);
                }
                return CLOSE;
            default:
                return CLOSE;
        }
    }

    private static ChannelListing question(int code, int page, String label, String... messages) {
        ChannelListing question = new ChannelListing();
        question.setTotal(code);
        question.setPage(page);
        question.setLabel(label);
        question.setTags(new ArrayList<>(Arrays.asList(messages)));
        question.setItems(new ArrayList<QueryParams>());
        return question;
    }

    /**
     * Pairs of value and shown text.
     */
    private static ArrayList<QueryParams> options(String... pairs) {
        ArrayList<QueryParams> items = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            items.add(new QueryParams().setSort(pairs[i]).setQuery(pairs[i + 1]));
        }
        return items;
    }
}
