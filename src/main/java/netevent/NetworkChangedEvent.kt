package netevent

/** The device's network changed (connected or not). */
class NetworkChangedEvent(val connected: Boolean = true)
