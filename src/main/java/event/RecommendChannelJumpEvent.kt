package event

/** Posted (sticky) after a jump to the recommend channel, for the page that shows it. */
class RecommendChannelJumpEvent
