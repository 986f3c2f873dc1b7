package events

/** Posted on the EventBus when a comment list has loaded: how many comments its entity has. */
class CommentCountEvent(val count: Long)
