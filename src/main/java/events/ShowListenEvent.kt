package events

/** The detail page of resource [id] (publish type [type]) asks to show its chapters to listen. */
class ShowListenEvent(@JvmField val type: Int, @JvmField val id: Long)
