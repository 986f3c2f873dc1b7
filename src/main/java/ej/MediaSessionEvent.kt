package ej

/**
 * A media-session button the system handed the app (headset, lock screen, notification):
 * 1 previous, 2 next, 3 play, 4 pause. Posted on the EventBus for the screen that plays.
 */
class MediaSessionEvent(val action: Int)
