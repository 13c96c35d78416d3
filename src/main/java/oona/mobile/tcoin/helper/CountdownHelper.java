package oona.mobile.tcoin.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down a number of seconds and writes the prefix and the remaining time (as
 * TimeRemainingHelper.format writes it) into its text view. Repeating counts tick every second;
 * otherwise the text and the listener are only updated when the time is up. The listener gets the
 * milliseconds left on every update.
 */
public class CountdownHelper {

    public interface TickListener {
        void onTick(long miliseconds);
    }

    private static final long TICK_MILLIS = 1000;

    private final Context context;
    private TextView textView;
    private String prefix = "";
    private boolean repeating;
    private CountDownTimer timer;

    public CountdownHelper(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix != null ? prefix : "";
    }

    /**
     * Replaces any countdown this helper already runs.
     */
    public void start(int seconds, final TickListener listener) {
        cancel();
        long millis = Math.max(0, seconds) * 1000L;
        timer = new CountDownTimer(millis, repeating ? TICK_MILLIS : Math.max(millis, TICK_MILLIS)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (repeating) {
                    update(millisUntilFinished, listener);
                }
            }

            @Override
            public void onFinish() {
                update(0, listener);
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void update(long millisUntilFinished, TickListener listener) {
        if (textView != null) {
            textView.setText(prefix + TimeRemainingHelper.format(context, (int) (millisUntilFinished / 1000)));
        }
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }
}
