/*
 * Tests for the chatbot panel that opens over the main screen at start. Its lines are typed out
 * over time, so every step waits through settle for a text to appear before tapping or typing. The
 * answers are checked afterwards in the stored preferences, and a further start of the app shows
 * whether the panel opens by itself again.
 */
package oona.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;

import com.oonatv.mobile.R;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.tv.util.CommonUtils;

import org.junit.Test;

/** H1: the chatbot's greeting at start, its questions, choices, typed answers, date picker and closing. */
public class ChatbotTest extends SocialTest {

    /**
     * Waits for the question, then for the input field, which becomes visible only after it,
     * before typing and sending the reply.
     */
    private static void answer(Activity main, String question, String reply) {
        shown(main, question);
        EditText input = main.findViewById(R.id.inputEditText);
        settle(input::isShown);
        input.setText(reply);
        tap(main.findViewById(R.id.sendButton));
    }

    /**
     * The panel counts as open while its ExpandableLayout is expanded.
     */
    private static boolean chatOpen(Activity main) {
        return ((ExpandableLayout) main.findViewById(R.id.chatbot_layout)).isExpanded();
    }

    @Test
    public void greetingLeadsThroughTheRegistrationQuestions() {
        Activity main = startApp();
        assertTrue(chatOpen(main));
        tap(shown(main, "Sure!"));
        answer(main, "What should I call you?", "Sam");
        shown(main, "My name is Sam");
        shown(main, "Nice to meet you Sam!");
        answer(main, "What is your email address?", "sam@example.com");
        answer(main, "And your phone number?", "5550100");
        shown(main, "When is your birthday?");
        DatePicker picker = main.findViewById(R.id.datePicker);
        settle(picker::isShown);
        // DatePicker months count from 0, so month 0 is January: the date is shown as "January 15,
        // 2000" and stored as "2000-01-15".
        picker.updateDate(2000, 0, 15);
        tap(main.findViewById(R.id.sendButton));
        shown(main, "January 15, 2000");
        shown(main, "Thanks Sam, you're all set!");
        tap(shown(main, "Got it"));
        settle(() -> !chatOpen(main));

        assertEquals("Sam", CommonUtils.getPrefString(app, "CHATBOT_NAME", null));
        assertEquals("sam@example.com", CommonUtils.getPrefString(app, "CHATBOT_EMAIL", null));
        assertEquals("5550100", CommonUtils.getPrefString(app, "CHATBOT_PHONE", null));
        assertEquals("2000-01-15", CommonUtils.getPrefString(app, "CHATBOT_BIRTHDAY", null));
        // Registered: the greeting does not open by itself on the next start.
        Activity again = startApp();
        assertFalse(chatOpen(again));
    }

    @Test
    public void laterClosesForNowAndDontShowAgainForGood() {
        Activity main = startApp();
        // "Maybe later" closes the panel without storing a name, so the next start opens it again;
        // "Don't show again" keeps it closed on the third start.
        tap(shown(main, "Maybe later"));
        settle(() -> !chatOpen(main));
        assertNull(CommonUtils.getPrefString(app, "CHATBOT_NAME", null));

        Activity second = startApp();
        assertTrue(chatOpen(second));
        tap(shown(second, "Don't show again"));
        settle(() -> !chatOpen(second));

        Activity third = startApp();
        assertFalse(chatOpen(third));
    }
}
