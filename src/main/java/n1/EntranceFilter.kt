package n1

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import remoteconfig.RemoteConfigUtils

/**
 * The play entrances (the entrance type a play was clicked from) after which the free-listening
 * reminder is not played: the online parameter "free_global_exclude_entrance" lists them, comma
 * separated. A play with no recorded entrance is not excluded.
 */
object EntranceFilter {

    @JvmStatic
    fun isExcludedEntrance(entranceType: Int?): Boolean {
        if (entranceType == null) return false
        val excluded = RemoteConfigUtils.getString(AppContextHolder.getContext(), "free_global_exclude_entrance")
        return excluded?.split(',')?.any { it.trim() == entranceType.toString() } == true
    }
}
