package events

/**
 * A resource was collected or uncollected, as the SVIP detail page hears it: the resource
 * ([entityId], [entityType] its publish type, 0 a book, 2 a program) and its [state] (0 collected,
 * 1 uncollected).
 */
class PlaybackEvent(val state: Int, val entityType: Int, val entityId: Long)
