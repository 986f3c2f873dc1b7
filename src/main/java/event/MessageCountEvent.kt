package event

/** The unread message count changed; [count] is the new count (0 once read). */
class MessageCountEvent(val count: Int)
