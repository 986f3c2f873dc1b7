package dalsanex.ixrovik.listen.mediaplayer.model

/**
 * The background-sound choice kept for a chapter: [bgSoundSwitch] 1 plays the chapter with its
 * background sound removed, any other value with it.
 */
class ResourceBgSoundInfo(val parentId: Long, val chapterId: Long, val bgSoundSwitch: Int) {
    /** Whether the chapter plays with its background sound. */
    fun playBgSound(): Boolean = bgSoundSwitch != 1
}
