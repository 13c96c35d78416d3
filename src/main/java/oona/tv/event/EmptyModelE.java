package oona.tv.event;

/**
 * Carries no data; posted by the email sign-in screen.
 */
public class EmptyModelE {
}
