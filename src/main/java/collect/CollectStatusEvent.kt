package collect

/** The collect event under the name the radio player imports. */
typealias CollectStatusEvent = event.CollectEvent
