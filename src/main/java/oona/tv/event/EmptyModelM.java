package oona.tv.event;

/**
 * Carries no data; posted when the user profile was updated.
 */
public class EmptyModelM {
}
