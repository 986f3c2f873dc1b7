package dalsanex.ixrovik.listen.mediaplayer.ui.model

import java.io.Serializable

/**
 * One row of the sound quality and effect panel, and the selection kept as JSON under
 * "selected_effect_item". moduleStyle 1001 is a quality row, 1002 an effect row; type is the
 * quality or effect type the server sent, tag its label (3 lossless, 4 premium).
 */
data class QualityEffectItem(
    val moduleStyle: Int = 0,
    val type: Int = 0,
    val name: String? = null,
    val sourceType: Int = 0,
    val size: Long = 0L,
    val description: String? = null,
    val tag: Int = 0,
    val available: Int = 0,
    val childStyle: Int = 0,
    var isSelected: Boolean = false,
) : Serializable {

    /** Whether this row's type is a members' one (the same codes for qualities and effects). */
    fun isVipQualityEffect(): Boolean = isVipQualityEffect(type)

    fun isSVipQualityEffect(): Boolean = isSVipQualityEffect(type)

    companion object {
        /** Standard quality (0 or 1: none), the only one a listener without membership may play. */
        const val QUALITY_STANDARD = 1

        /** The super-member quality, blocked wherever the chapter's access needs it. */
        const val QUALITY_SVIP = 4

        /** A type above standard other than the super-member one is for members. */
        @JvmStatic
        fun isVipQualityEffect(type: Int?): Boolean =
            type != null && type > QUALITY_STANDARD && type != QUALITY_SVIP

        @JvmStatic
        fun isSVipQualityEffect(type: Int?): Boolean = type == QUALITY_SVIP
    }
}
