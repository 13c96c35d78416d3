package oona.tv.event;

/**
 * Posted to ask screens to hide the soft keyboard; carries no data.
 */
public class CloseKeyboardEvent {
}
