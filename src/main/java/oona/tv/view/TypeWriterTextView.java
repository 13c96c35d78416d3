package oona.tv.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import oona.tv.model.data.PlayerState;

/**
 * Animate text by adding letters one by one
 */
public class TypeWriterTextView extends TextView {

    private int delay =  0;
    private int index; // current character
    private Spanned spannedText; // text
    private Listener listener;
    Handler handler = new Handler();

    /**
     * Posts one character every delay ms. Each run reposts itself until the text ends.
     */
    private void typeNext(final PlayerState state){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove previous callback
                handler.removeCallbacks(this);

                // advance to the next character, call the function again
                index++;
                // At the end the listener is told once and then dropped; a non-null listener is
                // required on every run.
                if (index < spannedText.length()) {
                    listener.onCharacterTyped();
                    if (state != null) {
                        state.setTypedIndex(index);
                    }
                    // add one character
                    setText(getText().toString() + spannedText.charAt(index ));
                    typeNext(state);
                } else {
                    listener.onTypingFinished();
                    listener = null;
                }
            }
        }, delay);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTyping(final PlayerState state, int delay, Listener listener) {
        this.listener =  listener;
        // reset index, text, and delay
        handler.removeCallbacksAndMessages(null);
        this.delay =  delay;
        spannedText =  Html.fromHtml(state.getTitle());
        // Resumes from the index saved in state. That index must lie inside the text, so empty
        // text fails.
        index = state.getTypedIndex();

        // set letters up to and including the current one
        setText(spannedText.subSequence(0, index + 1).toString());

        // start type
        typeNext(state);
    }


    public interface Listener {
        void onTypingFinished();

        void onCharacterTyped();
    }
}
