package dalsanex.ixrovik.mediaplayer.tme.effect

import java.io.Serializable

/**
 * 超级音效列表数据项
 */
data class SuperSoundListItem(val effectName: String, val effectType: Int, val effectId: Int) : Serializable
