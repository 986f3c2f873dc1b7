package event

/** Posted on the EventBus when a comment on the video [videoId] of the series [collectionId] was sent. */
class CommentPushEvent(val collectionId: Long, val videoId: Long)
