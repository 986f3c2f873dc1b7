package o4

/** The mini bar's data-changed event under the name the mini bar view imports. */
typealias PlayerUpdateEvent = homeevent.MiniParamChangeEvent
