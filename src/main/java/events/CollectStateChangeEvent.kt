package events

/** A resource ([getType] 0 a book, 2 a program, [getId]) was collected ([getState] 0) or uncollected (1). */
open class CollectStateChangeEvent(private val state: Int, private val type: Int, private val id: Long) {
    fun getState(): Int = state

    fun getType(): Int = type

    fun getId(): Long = id
}
