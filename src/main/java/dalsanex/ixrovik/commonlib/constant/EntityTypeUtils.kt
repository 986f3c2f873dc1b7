package dalsanex.ixrovik.commonlib.constant

/** Rules on the entity types (what a comment, a purchase or a page is about). */
object EntityTypeUtils {
    /**
     * Whether the type's comment threads are kept under the topic type (6): type 13, which the comment
     * list turns its type 10 into before it opens a thread.
     */
    @JvmStatic
    fun isSpecialType(entityType: Int): Boolean = entityType == 13
}
