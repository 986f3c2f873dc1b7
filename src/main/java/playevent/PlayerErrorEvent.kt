package playevent

/** Playback failed with [status] (6001 the resource, 6002 its file). */
class PlayerErrorEvent(val status: Int) {
    fun getErrorCode(): Int = status
}
