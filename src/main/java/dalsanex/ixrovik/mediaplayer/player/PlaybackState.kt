package dalsanex.ixrovik.mediaplayer.player

/**
 * Encapsulates the state of playback of the player and an optional extra value.
 */
data class PlaybackState(val state: State, val extra: Any? = null) {

    /** The state of Playback.  */
    enum class State(val code: Int) {
        /** The player is in an idle state. 播放器处于空闲状态 */
        STATE_IDLE(1),

        /** The player is in the process of loading. 正在加载 */
        STATE_LOADING(2),

        /** The player is actively playing. 正在播放*/
        STATE_PLAYING(3),

        /** The player is paused. 暂停播放 */
        STATE_PAUSE(4),

        /** The player has reached the end of its media. 播放至当前片源文件的末尾*/
        STATE_ENDED(5);
    }
}
