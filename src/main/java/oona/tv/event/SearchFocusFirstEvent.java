package oona.tv.event;

/**
 * Carries no data; asks the search screen to focus its first item.
 */
public class SearchFocusFirstEvent {
}
