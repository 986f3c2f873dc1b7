package dalsanex.ixrovik.listen.common.utils

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/**
 * The play speed a book or programme is listened at: the one saved for that entity
 * ("listen_speed_<type>_<id>"), else the one saved for all ("play_speed"), else normal speed.
 */
object ListenSpeedUtil {
    fun getSpeed(entityType: Int?, entityId: Long?): Float {
        val store = KeyValueStore.getInstance()
        val all = store.getFloat("play_speed", 1.0f)
        if (entityType == null || entityId == null) {
            return all
        }
        return store.getFloat("listen_speed_${entityType}_$entityId", all)
    }
}
