package event

/** Posted on the EventBus when a comment on the video [videoId] of the series [collectionId] was deleted. */
class CommentDeleteEvent(val collectionId: Long, val videoId: Long)
