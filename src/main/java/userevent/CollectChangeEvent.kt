package userevent

/** A resource ([type] 0 a book, 2 a program, of [id]) was collected or uncollected; [action] 0 collected. */
class CollectChangeEvent(private val action: Int, private val type: Int, private val id: Long) {
    fun getAction(): Int = action

    fun getType(): Int = type

    fun getId(): Long = id
}
