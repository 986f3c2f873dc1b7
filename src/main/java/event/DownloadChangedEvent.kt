package event

/** Posted on the EventBus once downloads were deleted, so that download lists load again. */
class DownloadChangedEvent
