package dalsanex.ixrovik.listen.musicradio.utils

/**
 * Plays the music radio; so far it answers whether a singer's or song's mid can be opened (it must not be
 * blank).
 */
class MusicRadioPlayHelper private constructor() {

    fun isValidMid(mid: String?): Boolean = !mid.isNullOrBlank()

    companion object {
        val instance: MusicRadioPlayHelper by lazy { MusicRadioPlayHelper() }
    }
}
