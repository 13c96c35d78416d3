package oona.tv.event;

/**
 * Carries no data; asks the parental control screens to focus their first item.
 */
public class ParentalControlFocusFirstItemEvent {
}
