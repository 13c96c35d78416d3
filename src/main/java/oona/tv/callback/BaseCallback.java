package oona.tv.callback;

/**
 * Key listener kept by BaseActivity.addItem: gets the key code and returns whether it was handled.
 */
public interface BaseCallback {
    boolean onKeyPressed(int keyCode);
}
