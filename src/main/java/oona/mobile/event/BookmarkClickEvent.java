package oona.mobile.event;

/**
 * Carries no data; posted when the bookmark button of the media controller is clicked.
 */
public class BookmarkClickEvent {
}
