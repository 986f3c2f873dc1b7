package playerevent

/** The earning view on the player page is to show its state again. */
class EarnViewUpdateEvent
