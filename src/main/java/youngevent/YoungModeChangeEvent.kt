package youngevent

/** Young mode was turned on or off. */
typealias YoungModeChangeEvent = event.YoungModeChangedEvent
