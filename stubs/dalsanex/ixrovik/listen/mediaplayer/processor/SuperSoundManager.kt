// Stand-in for the player's voice-enhance switch, which runs on the maker's super-sound audio-effect
// SDK (not in the app): the effect is never available, so it stays off and a switch answers -30
// (not available yet).
package dalsanex.ixrovik.listen.mediaplayer.processor

object SuperSoundManager {
    /** The answer of a switch when the effect is not available. */
    const val CODE_NOT_AVAILABLE = -30

    @JvmStatic
    fun isSuperSoundOpen(): Boolean = false

    /** Asks to turn the effect on or off; [callback] gets 0 on success, else an error code. */
    @JvmStatic
    fun switchSuperSound(open: Boolean, callback: (Int) -> Unit) {
        callback(CODE_NOT_AVAILABLE)
    }
}
