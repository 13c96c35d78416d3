package oona.tv.event;

/**
 * Carries no data; posted by the parental control passcode screen.
 */
public class ParentalControlEvent {
}
