package events

/** A resource ([getType] 0 a book, 2 a program, [getId]) was bought. */
class ResourceBuyEvent(private val type: Int, private val id: Long) {
    fun getType(): Int = type

    fun getId(): Long = id
}
