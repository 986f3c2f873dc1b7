package event

/** Posted after young mode was turned on or off, so screens can show the mode's state. */
class YoungModeChangedEvent
