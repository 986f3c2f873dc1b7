package dalsanex.ixrovik.listen.mediaplayer.utils

import cache.ResourceDataCache

/** Keys and reward rules of the resource the player plays. */
object PlayingChapterUtils {
    /** "type_id" of a resource (type 1 book, 2 program). */
    @JvmStatic
    fun getResourceKey(id: Long, type: Int): String = "${type}_$id"

    /** Whether listening to the resource of [key] earns the listening reward: any resource not for VIP members only. */
    @JvmStatic
    fun isRewardResource(key: String): Boolean {
        val type = key.substringBefore('_').toIntOrNull() ?: return false
        val id = key.substringAfter('_').toLongOrNull() ?: return false
        return ResourceDataCache.getPriceInfo(type, id)?.vipExclusive != 1
    }
}
