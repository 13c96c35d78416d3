package oona.tv.event;

/**
 * Carries no data; posted when sign-up finished.
 */
public class SignUpCompletedEvent {
}
