package oona.tv.model.user;

/**
 * The "rank" part of the user-profile reply. Nothing in the app reads its fields, so none are
 * mapped.
 */
public class Rank {
}
