package dalsanex.ixrovik.home.utils

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** Keeps which voice prompt last started, and when. */
object AudioBroadcastRecorder {
    @JvmStatic
    fun record(broadcastCode: Int?) {
        KeyValueStore.getInstance().putInt("pref_key_last_broadcast_code", broadcastCode ?: -1)
        KeyValueStore.getInstance().putLong("pref_key_last_broadcast_time", System.currentTimeMillis())
    }
}
