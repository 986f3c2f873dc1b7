/*
 * Holds one loaded programme per radio and scene in a concurrent map that any thread may read or
 * write.
 */
package radiodata

import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import java.util.concurrent.ConcurrentHashMap

/** The children's radios' programmes loaded, by radio id and scene. */
object ChildrenRadioDataManager {
    private val playerData = ConcurrentHashMap<String, ChildrenRadioPlayerData>()

    fun savePlayerData(radioId: Long, scene: Int, data: ChildrenRadioPlayerData) {
        // Radio 7 in scene 1 is keyed "7_1"; a later save under that key replaces the earlier
        // programme.
        playerData["${radioId}_$scene"] = data
    }

    fun getPlayerData(radioId: Long, scene: Int): ChildrenRadioPlayerData? = playerData["${radioId}_$scene"]
}
