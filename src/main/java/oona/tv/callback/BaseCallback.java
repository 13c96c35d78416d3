package oona.tv.callback;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface BaseCallback {
}
