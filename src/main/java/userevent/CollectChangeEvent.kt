package userevent

/** A resource ([type] 0 a book, 2 a program, of [id]) was collected or uncollected; [action] 0 collected. */
class CollectChangeEvent(private val action: Int, private val type: Int, private val id: Long) :
    events.CollectStateChangeEvent(action, type, id) {
    fun getAction(): Int = action

    /** The same change as the children's radio reads it: status 0 collected, 1 uncollected. */
    val status: Int get() = action

    /** 2 an album (program), 1 a book. */
    val entityType: Int get() = if (type == 2) 2 else 1

    val entityId: Long get() = id
}
