package oona.tv.event;

/**
 * Carries no data; asks the parental control screens to set their focus.
 */
public class SetFocusEvent {
}
