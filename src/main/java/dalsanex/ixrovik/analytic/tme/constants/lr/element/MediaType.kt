package dalsanex.ixrovik.analytic.tme.constants.lr.element

/** The media type a resource is reported under: 0 a book (entity type 0), 1 anything else. */
object MediaType {
    @JvmStatic
    fun mediaTypeOf(entityType: Int): Int = if (entityType == 0) 0 else 1
}
