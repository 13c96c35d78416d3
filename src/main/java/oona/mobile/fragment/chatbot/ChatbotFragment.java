/*
 * Runs a scripted chat in which the bot asks questions and the user answers through text, option
 * chips or a date picker. loadNextQuestion fetches a question from ChatbotManager by questionCode,
 * and showNextMessage shows its queued messages one at a time. ChatAdapter calls onTypeFinished
 * after each message, so the loop continues until the queue is empty and showAnswerInput reveals
 * the matching input. sendUserAnswer builds the answer and submits it, which returns the next
 * code. It then shows the reply, and onUserMessageShown loads the next question. restartChat and
 * resumeFromStep only work after onViewCreated has built the adapters.
 */
package oona.mobile.fragment.chatbot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.oonatv.mobile.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import oona.mobile.adapter.ChatAdapter;
import oona.mobile.adapter.ChatbotSelectionAdapter;
import oona.mobile.event.ContentBuilder;
import oona.mobile.event.EmptyTypeTwo;
import oona.tv.model.data.ChannelListing;
import oona.tv.model.data.Credentials;
import oona.tv.model.data.PlayerState;
import oona.tv.model.data.QueryParams;
import oona.tv.util.ChatbotManager;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the send-button listener, the selection listener for the option list and the chat
 * listener for display callbacks.
 */
public class ChatbotFragment extends Fragment implements View.OnClickListener, ChatbotSelectionAdapter.SelectionListener, ChatAdapter.ChatListener {

    private RecyclerView chatRecyclerView;
    private RecyclerView selectionRecyclerView;
    private ChatAdapter chatAdapter;
    private ChatbotSelectionAdapter selectionAdapter;
    private View inputLayout, inputBlock, sendButton;
    private DatePicker datePicker;
    private EditText inputEditText;
    /**
     * Codes 1 to 3 pick registration questions, -1 closes the chat and -2 stops loading; any other
     * code goes to getChatBotQuestion, and submitAnswer returns the next code.
     */
    private int questionCode = 1;//start with first question
    /**
     * Starts empty so that "{name}" in early bot messages is replaced by nothing until a name is
     * given.
     */
    private String userName = "";
    private String userEmail;
    private String userPhone;
    private ChannelListing currentQuestion;
    private Handler handler;
    private CustomLinearLayoutManager chatLayoutManager;
    /**
     * Set while a delayed scroll is queued, so that repeated scroll requests merge into one.
     */
    private boolean scrollPending = false;

    /**
     * Replaces the picker's private divider drawable by reflection with the app's red colour; if
     * the field cannot be read, a warning is logged and the default divider stays.
     */
    private void setDividerColor(NumberPicker picker) {
        if (picker == null) return;
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++){
            try{
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(R.color.light_red_oona));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            }catch(Exception e){
                Log.w("setDividerColor", e);
            }
        }
    }

    private void showBotMessage(final PlayerState message) {
        // Adding the message is posted to the list's queue, while the scroll request below is
        // queued with a 100 ms delay, so the scroll normally sees the new item.
        this.chatRecyclerView.post(()->{
            this.addBotMessage(message);
        });
        this.scrollToBottom();
    }

    private void handleAnswer(Credentials credentials) {
        // A registration question's total selects which user field keeps the raw answer: 1 for the
        // name, 2 for the email and 3 for the phone.
        switch (this.currentQuestion.getTotal()) {
            case 1:
                this.userName = credentials.getUsername();
                break;
            case 2:
                this.userEmail = credentials.getUsername();
                break;
            case 3:
                this.userPhone = credentials.getUsername();
                break;
            default:
                break;
        }
        // Reads the current code before overwriting it, so submitAnswer learns which question this
        // answer belongs to.
        this.questionCode = ChatbotManager.getInstance().submitAnswer(this.getActivity(), this.questionCode, credentials.getUsername());
    }

    private void applyAnswerTemplate(Credentials credentials, String name) {
        credentials.setPassword(this.currentQuestion.getLabel().replace("{answer}", name));
    }

    private void setupChatList() {
        this.chatLayoutManager = new CustomLinearLayoutManager(getContext());
        this.chatAdapter = new ChatAdapter(getContext(), this);
        this.chatAdapter.setRecyclerView(chatRecyclerView);
        this.chatRecyclerView.setAdapter(this.chatAdapter);
        this.chatRecyclerView.setItemAnimator(null);
        this.chatRecyclerView.setLayoutManager(this.chatLayoutManager);
        // Shows a send action on the keyboard; the editor listener set in onViewCreated(View, Bundle) reacts
        // to IME_ACTION_SEND.
        this.inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        this.inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void setupSelectionList() {
        this.selectionAdapter = new ChatbotSelectionAdapter(getContext(), this);
        this.selectionRecyclerView.setAdapter(this.selectionAdapter);
        // row direction, wrapping
        FlexboxLayoutManager slm = new FlexboxLayoutManager(this.getActivity(), 0, 1);
        // A zero change duration makes selection toggles redraw at once instead of cross-fading.
        this.selectionRecyclerView.getItemAnimator().setChangeDuration(0L);
        this.selectionRecyclerView.setLayoutManager(slm);
    }

    private void loadNextQuestion() {

        // -2 leaves the chat as it is, with no new question and no closing.
        if(questionCode == -2)
            return;

        if (questionCode == -1) { //close chat
            Log.e(getClass().getName(), "close chatbot");
            closeChatbot();
            return;
        }

        if(questionCode >= 1 && questionCode < 4){
            Log.e(getClass().getName(), "getRegistrationQuestion");
            this.currentQuestion = ChatbotManager.getInstance().getRegistrationQuestion(questionCode);
        }else{
            Log.e(getClass().getName(), "getChatBotQuestion");
            this.currentQuestion = ChatbotManager.getInstance().getChatBotQuestion(this.getContext(), questionCode);
            // Takes the code from the loaded question, so the next submitAnswer reports the
            // question actually shown.
            questionCode = currentQuestion.getTotal();
        }

        //start seeding with questions
        this.showNextMessage();
    }

    private void showNextMessage() {
        // Each call shows one queued message and removes it. The adapter's onTypeFinished callback
        // calls back here, so the messages appear in order and the input shows only after the last
        // one. Scrolling is locked while the bot is typing.
        if (this.currentQuestion.getTags().size() > 0) {
            this.chatLayoutManager.setScrollEnabled(false);
            String message = (String) this.currentQuestion.getTags().get(0);
            this.currentQuestion.getTags().remove(0);
            PlayerState chatMessage = new PlayerState();
            // For "Hi{name}!" and the name Sam this gives "Hi Sam!"; with no name it gives "Hi!".
            chatMessage.setTitle(message.replace("{name}", TextUtils.isEmpty(userName) ? userName : " " + userName));
            chatMessage.setPosition(30);
            // Duration 0 marks a bot question, while showUserAnswer uses position 0 and duration 1
            // for a user answer.
            chatMessage.setDuration(0);//question
            this.showBotMessage(chatMessage);
        } else {
            this.chatLayoutManager.setScrollEnabled(true);
            //stop seeding with questions
            this.showAnswerInput();
        }
    }

    private void showAnswerInput() {
        //show options
        int playerInfo = this.currentQuestion.getPage();
        // Hides every input first, so that only the one chosen by the page below ends up visible.
        this.inputEditText.setVisibility(View.GONE);
        this.inputBlock.setVisibility(View.GONE);
        this.inputLayout.findViewById(R.id.sendButton).setVisibility(View.GONE);
        this.selectionRecyclerView.setVisibility(View.GONE);
        this.datePicker.setVisibility(View.GONE);

        // Page 0 is free text, 1 is a selection without a send button (a pick arrives through
        // onSelectionConfirmed), 2 is a selection with a send button, and 3 is a date. Any other value
        // leaves no input visible.
        switch (playerInfo) {
            case 0:
                this.inputEditText.setVisibility(View.VISIBLE);
                this.inputLayout.findViewById(R.id.sendButton).setVisibility(View.VISIBLE);
                break;
            case 1:
                this.selectionRecyclerView.setVisibility(View.VISIBLE);
                this.selectionAdapter.setOptions(this.currentQuestion.getItems(), 1);
                break;
            case 2:
                this.selectionRecyclerView.setVisibility(View.VISIBLE);
                this.inputLayout.findViewById(R.id.sendButton).setVisibility(View.VISIBLE);
                this.selectionAdapter.setOptions(this.currentQuestion.getItems(), 2);
                break;
            case 3:
                this.datePicker.setVisibility(View.VISIBLE);
                this.inputLayout.findViewById(R.id.sendButton).setVisibility(View.VISIBLE);
                break;
        }
        this.scrollToBottom();
    }

    private void sendUserAnswer() {

        CommonUtils.hideKeyboard(this.getContext());

        Credentials credentials = new Credentials();
        String answer = "", name = "";
        // The visible input decides where the answer comes from; if none is visible, both answer
        // and name stay empty.
        if (this.inputEditText.getVisibility() == View.VISIBLE) {
            answer = this.inputEditText.getText().toString();
            name = answer;
            this.inputEditText.setText("");
        } else if (this.selectionRecyclerView.getVisibility() == View.VISIBLE) {

            ArrayList<QueryParams> options = this.selectionAdapter.getSelectedOptions();
            String temp1 = "";
            String temp2 = "";

            // Joins codes with "," and labels with ", "; options with codes a and b and labels A
            // and B give answer "a,b" and name "A, B". An empty selection gives two empty strings.
            for (int i = 0; options.size() > i; i++) {
                QueryParams option = options.get(i);
                String ask = option.getSort();
                String say = option.getQuery();
                temp1 += ask;
                temp2 += say;
                if (i < options.size() - 1) {
                    temp1 += ",";
                    temp2 += ", ";
                }
            }
            name = temp2;
            answer = temp1;
        } else if (this.datePicker.getVisibility() == View.VISIBLE) {
            int day = this.datePicker.getDayOfMonth();
            // DatePicker months are zero-based like Calendar's, so the value passes straight
            // through; month index 2 and day 5 format as "-03-05" and as "March 05".
            int month = this.datePicker.getMonth();
            int year = this.datePicker.getYear();

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("MMMM dd, yyyy");

            answer = format1.format(calendar.getTime());
            name = format2.format(calendar.getTime());
        }

        credentials.setUsername(answer);

        // Must run before handleAnswer and before the next question loads, because both this call
        // and handleAnswer read currentQuestion.
        this.applyAnswerTemplate(credentials, name);

        this.handleAnswer(credentials);

        this.showUserAnswer(credentials);

        // Resets the input area to the text layout; showAnswerInput rearranges it again once the
        // next question's messages finish.
        this.inputBlock.setVisibility(View.VISIBLE);
        this.inputLayout.findViewById(R.id.inputEditText).setVisibility(View.VISIBLE);
        this.inputLayout.findViewById(R.id.sendButton).setVisibility(View.VISIBLE);
        this.selectionRecyclerView.setVisibility(View.GONE);
        this.datePicker.setVisibility(View.GONE);
    }

    private void scrollToBottom(){
        this.scrollToEnd(null);
    }

    private void closeChatbot(){
        // Other code listening on the default bus reacts to this event to close the chat.
        EventBus.getDefault().post(ContentBuilder.create("chatbot_close_clicked"));
    }

    private void addBotMessage(PlayerState message) {
        this.chatAdapter.addMessage(message);
    }

    private void showUserAnswer(Credentials credentials) {
        String message = credentials.getPassword();
        PlayerState chatMessage = new PlayerState();
        chatMessage.setTitle(message);
        chatMessage.setPosition(0);
        chatMessage.setDuration(1);//answer
        this.showBotMessage(chatMessage);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return View.inflate(getContext(), R.layout.fragment_mobile_chatbot, null);
    }

    @Override
    public void onSelectionConfirmed() {
        this.sendUserAnswer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created on the main thread, so the delayed scrolls in scrollToEnd run there too.
        this.handler = new Handler();

        this.chatRecyclerView = view.findViewById(R.id.chatBotRecyclerView);
        this.selectionRecyclerView = view.findViewById(R.id.selectionAnswerRecyclerView);
        this.inputLayout = view.findViewById(R.id.inputLayout);
        this.inputBlock = view.findViewById(R.id.inputBlock);
        this.sendButton = view.findViewById(R.id.sendButton);
        this.inputEditText = view.findViewById(R.id.inputEditText);
        this.datePicker = view.findViewById(R.id.datePicker);

        this.sendButton.setOnClickListener(this);
        this.inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action is consumed; other editor actions return false and keep
                // their default handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    CommonUtils.hideKeyboard(getContext());
                    sendUserAnswer();
                    handled = true;
                }
                return handled;
            }
        });

        // These setup calls rely on the views found above, because setupChatList configures
        // inputEditText and setupDatePicker reads datePicker.
        this.setupChatList();
        this.setupSelectionList();
        this.setupDatePicker();
    }

    @Override
    public void onTypeFinished() {
        Log.i(getClass().getName(), "onQuestionDisplayed");
        this.showNextMessage();
    }

    @Override
    public void onUserMessageShown() {
        // Once the user's reply has been shown, the question for the code set by submitAnswer is
        // loaded.
        this.loadNextQuestion();
    }

    /**
     * Clears only the shown messages; questionCode and the current question stay unchanged.
     */
    public void clearMessages() {
        this.chatAdapter.clearMessages();
    }

    public void restartChat() {
        // Starts again from the first registration question, dropping earlier messages but not the
        // stored name, email or phone.
        this.questionCode = 1;
        this.chatAdapter.clearMessages();
        this.loadNextQuestion();
    }

    public void setupDatePicker() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        Resources system = Resources.getSystem();
        // Looks up the framework ids of the spinner pickers inside the DatePicker; a picker that
        // is not found reaches setDividerColor as null and is skipped.
        int dayId = system.getIdentifier("day", "id", "android");
        int monthId = system.getIdentifier("month", "id", "android");
        int yearId = system.getIdentifier("year", "id", "android");

        NumberPicker dayPicker = (NumberPicker) datePicker.findViewById(dayId);
        NumberPicker monthPicker = (NumberPicker) datePicker.findViewById(monthId);
        NumberPicker yearPicker = (NumberPicker) datePicker.findViewById(yearId);

        setDividerColor(dayPicker);
        setDividerColor(monthPicker);
        setDividerColor(yearPicker);

        // Today is the latest date that can be picked, and the initial selection is thirteen years
        // before today.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        calendar.add(Calendar.YEAR, -13);
        datePicker.updateDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void resumeFromStep(int code) {
        // Jumps straight to the given code after clearing the messages, using the same code rules
        // as loadNextQuestion.
        this.questionCode = code;
        this.chatAdapter.clearMessages();
        this.loadNextQuestion();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only while the fragment is started, so scroll events arriving after onStop are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued scroll that would touch the destroyed list and clears the flag, so a
        // recreated view can scroll again.
        this.handler.removeCallbacksAndMessages(null);
        this.scrollPending = false;
    }

    @Override
    public void onClick(View view) {
        this.sendUserAnswer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToEnd(EmptyTypeTwo emptyTypeTwo) {

        // While a scroll is queued, further requests are ignored, and the single queued scroll
        // moves to the last item 100 ms later.
        if(!scrollPending){
            scrollPending = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }catch (Exception e){}
                    // Clearing the flag here lets the next request queue a new scroll.
                    scrollPending = false;
                }
            }, 100L);
        }
    }

    /**
     * A vertical, non-reversed list. Its canScrollVertically() returns false while scrolling is disabled and
     * otherwise defers to LinearLayoutManager.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        /**
         * Scrolling starts enabled; showNextMessage turns it off while bot messages arrive and
         * back on when the input appears.
         */
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling needs both this flag and the base manager's own permission.
            return this.scrollEnabled && super.canScrollVertically();
        }
    }
}
