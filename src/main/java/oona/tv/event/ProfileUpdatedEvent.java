package oona.tv.event;

/**
 * Carries no data; posted after points and profile were stored.
 */
public class ProfileUpdatedEvent {
}
