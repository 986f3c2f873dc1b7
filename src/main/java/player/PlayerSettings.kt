package player

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** The player's settings: the play mode the user chose (2 unless set). */
class PlayerSettings private constructor() {

    fun getPlayMode(): Int = KeyValueStore.getInt(KEY_PLAY_MODE, 2)

    companion object {
        private const val KEY_PLAY_MODE = "player_play_mode"
        private val instance = PlayerSettings()

        @JvmStatic
        fun getInstance(): PlayerSettings = instance
    }
}
