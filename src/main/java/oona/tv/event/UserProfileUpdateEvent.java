package oona.tv.event;

/**
 * Carries no data; tells listeners the user profile changed.
 */
public class UserProfileUpdateEvent {
}
