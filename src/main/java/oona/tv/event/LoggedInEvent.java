package oona.tv.event;

/**
 * Carries no data; posted when the session is logged in.
 */
public class LoggedInEvent {
}
