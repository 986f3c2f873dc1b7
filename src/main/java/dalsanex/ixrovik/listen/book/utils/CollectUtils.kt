package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** Whether the user keeps a resource (category 0 a book, 2 a program) in the collection. */
object CollectUtils {
    @JvmStatic
    fun isCollected(id: Long, categoryId: Int): Boolean = KeyValueStore.getBoolean("collect_${categoryId}_$id", false)
}
