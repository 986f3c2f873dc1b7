package events

/**
 * Posted on the EventBus when the playing series' details (title, cover, counts) were fetched
 * again, so that views showing them read them anew.
 */
class SeriesMetadataRefreshEvent
