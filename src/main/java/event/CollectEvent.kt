package event

/** The collect-change event under the name the radio programme imports. */
typealias CollectEvent = userevent.CollectChangeEvent
