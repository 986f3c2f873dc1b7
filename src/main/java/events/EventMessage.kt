package events

/** An app-wide message by [code] (268435456: the favourites changed). */
class EventMessage(val code: Int)
