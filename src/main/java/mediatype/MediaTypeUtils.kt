package mediatype

/** The history's media types: 61 is the music radio's listening. */
object MediaTypeUtils {
    fun isMusicType(entityType: Int): Boolean = entityType == 61
}
