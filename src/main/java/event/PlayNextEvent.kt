package event

/**
 * Posted on the EventBus when playback moves on to the next item by itself while the app is in
 * the background (an open panel would otherwise have held it on the item that ended).
 */
class PlayNextEvent
