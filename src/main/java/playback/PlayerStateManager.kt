package playback

/**
 * Which kind of player is in front (1: the short-video player).
 */
class PlayerStateManager private constructor() {
    @Volatile
    private var playerType: Int = 0

    fun setPlayerType(type: Int) {
        playerType = type
    }

    fun getPlayerType(): Int = playerType

    companion object {
        private val instance = PlayerStateManager()

        @JvmStatic
        fun getInstance(): PlayerStateManager = instance
    }
}
