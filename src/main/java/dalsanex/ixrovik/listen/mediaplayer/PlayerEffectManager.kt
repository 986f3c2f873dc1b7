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
}
