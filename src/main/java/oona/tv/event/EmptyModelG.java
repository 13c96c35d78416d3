package oona.tv.event;

/**
 * Carries no data; posted by PointsManager after it saves points so listeners reread the values.
 */
public class EmptyModelG {
}
