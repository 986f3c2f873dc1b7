package event

/** A push opened the channel page (sticky: the page may register after it opens). */
class ChannelPageJumpEvent
