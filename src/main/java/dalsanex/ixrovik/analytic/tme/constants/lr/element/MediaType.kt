package dalsanex.ixrovik.analytic.tme.constants.lr.element

/** The media type a resource is reported under: 0 a book (entity type 0), 1 anything else. */
object MediaType {
    @JvmStatic
    fun mediaTypeOf(entityType: Int): Int = if (entityType == 0) 0 else 1

    val instance: MediaType get() = this

    /** The lr reports' media type of a chapter's parent type: 1 a program (2), 0 a book. */
    @JvmStatic
    fun toLrType(parentType: Int): Int = if (parentType == 2) 1 else 0
}
