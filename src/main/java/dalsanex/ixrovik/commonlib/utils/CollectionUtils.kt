package dalsanex.ixrovik.commonlib.utils

/**
 * Checks on collections that may be null.
 */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
