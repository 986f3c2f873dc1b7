package playevent

/** The free-listening entry is to be hidden. */
class FreeGlobalHideEvent
