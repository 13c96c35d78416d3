/*
 * Two no-argument callbacks, one for being shown and one for being hidden.
 */
package oona.tv.callback;

public interface PlayerCallback {
    void onShown();
    void onHidden();
}
