package oona.tv.event;

/**
 * Carries no data; the sign-in and edit-info screens close the keyboard when it arrives.
 */
public class EmptyModelB {
}
