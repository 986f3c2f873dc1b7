package message

/** The download's play event ([playevent.PlayEvent]) under the package part of the code imports. */
typealias PlayEvent = playevent.PlayEvent
