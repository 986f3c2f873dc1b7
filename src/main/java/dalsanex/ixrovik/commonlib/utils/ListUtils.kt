/*
 * Null-safe emptiness check: null and zero-element collections both count as empty.
 */
package dalsanex.ixrovik.commonlib.utils

object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()
}
