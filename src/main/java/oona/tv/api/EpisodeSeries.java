package oona.tv.api;

/**
 * A series of a channel, as listed by the channel series call: a Channel of type "" whose preview
 * carries its channel, series and season ids, so that picking it loads its episodes.
 */
public class EpisodeSeries extends Channel {
}
