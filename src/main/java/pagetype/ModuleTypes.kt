package pagetype

/** The page types ("pt") the pages report under, by page: 0 the book detail page. */
object ModuleTypes {
    @JvmField
    val pageTypes: Map<Int, String> = mapOf(0 to "c3", 1 to "i2")
}
