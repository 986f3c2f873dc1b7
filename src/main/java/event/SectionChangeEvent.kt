package event

/**
 * Posted on the EventBus when the short-video queue moved to another episode.
 */
class SectionChangeEvent
