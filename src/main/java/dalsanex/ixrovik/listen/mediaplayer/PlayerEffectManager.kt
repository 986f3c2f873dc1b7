package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager

/**
 * The sound quality and effect of the playing chapter.
 */
object PlayerEffectManager {

    /**
     * The quality type kept for the playing chapter (its album or chapter config), or null when
     * none is kept for it.
     */
    fun getCurrentEffect(): Int? =
        QualityEffectConfigManager.getChapterQualityType(PlayingChapterHolder.getPlayingChapter())

    /**
     * Sets the playing chapter's kept effect on [controller]'s playback. The audio-effect SDK is
     * not in the app, so the effect is only logged; the sound plays unchanged.
     */
    fun applyEffect(controller: dalsanex.ixrovik.mediaplayer.core.PlayerController?) {
        controller ?: return
        android.util.Log.d("PlayerEffectManager", "effect ${getCurrentEffect()} for the playing chapter")
    }
}
