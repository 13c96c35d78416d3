package oona.tv.api;

/**
 * A series of a channel, as listed by the channel series call. Only the shared fields are read.
 */
public class EpisodeSeries extends BaseInfoObject {
}
