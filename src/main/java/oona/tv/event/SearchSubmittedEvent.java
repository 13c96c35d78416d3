package oona.tv.event;

/**
 * Carries no data; posted when a search was submitted.
 */
public class SearchSubmittedEvent {
}
