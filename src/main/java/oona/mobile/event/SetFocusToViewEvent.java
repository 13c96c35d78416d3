package oona.mobile.event;

/**
 * Carries no data; asks the account screens to move focus back to their view.
 */
public class SetFocusToViewEvent {
}
