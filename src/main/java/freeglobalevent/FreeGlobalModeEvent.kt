package freeglobalevent

/** Posted when the global free mode of the user changes. */
class FreeGlobalModeEvent
