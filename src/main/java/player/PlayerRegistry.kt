package player

import java.util.concurrent.ConcurrentHashMap

/** The app's players besides the playback service's, by their key, with what each plays. */
object PlayerRegistry {

    val instance: PlayerRegistry get() = this

    private val players = ConcurrentHashMap<Int, String>()

    fun register(key: Int?, name: String) {
        if (key != null) players[key] = name
    }

    fun unregister(key: Int?) {
        if (key != null) players.remove(key)
    }

    fun registered(): Map<Int, String> = HashMap(players)
}
