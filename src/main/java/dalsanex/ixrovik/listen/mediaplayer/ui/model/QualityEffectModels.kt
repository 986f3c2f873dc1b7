package dalsanex.ixrovik.listen.mediaplayer.ui.model

import java.io.Serializable

/** One effect the server offers for a chapter (the panel's effect list). */
data class EffectItem(
    val type: Int = 0,
    val name: String? = null,
    val sourceType: Int = 0,
    val size: Long = 0L,
    val description: String? = null,
    val tag: Int = 0,
    val available: Int = 0,
) : Serializable

/**
 * The server's answer for the panel: the chapter's qualities and effects and the listener's
 * limited-free minutes with the end of the running free period (epoch seconds, 0 not started).
 */
data class QualityEffectListInfo(
    val limitFreeTime: Int = 0,
    val limitFreeExpirationTime: Long = 0L,
    val qualityList: List<QualityItem>? = null,
    val effectList: List<EffectItem>? = null,
) : Serializable

/** One module of the panel: style 1001 qualities, 1002 effects, with its rows. */
data class QualityEffectModuleInfo(
    val style: Int = 0,
    val list: List<QualityEffectItem> = emptyList(),
    val limitFreeTime: Int = 0,
    val limitFreeExpirationTime: Long = 0L,
) : Serializable

/** What the panel shows: the free-period values and its modules in order. */
data class QualityEffectInfo(
    val limitFreeTime: Int = 0,
    val limitFreeExpirationTime: Long = 0L,
    val list: List<QualityEffectModuleInfo> = emptyList(),
) : Serializable
