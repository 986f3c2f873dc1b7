package dalsanex.ixrovik.listen.mediaplayer.ui.model

import java.io.Serializable

/**
 * One row of the sound quality and effect panel, and the selection kept as JSON under
 * "selected_effect_item". moduleStyle 1001 is a quality row, 1002 an effect row; type is the
 * quality or effect type the server sent, tag its label (3 lossless, 4 premium).
 */
data class QualityEffectItem(
    val moduleStyle: Int = 0,
    var type: Int = 0,
    var name: String? = null,
    val sourceType: Int = 0,
    val size: Long = 0L,
    var description: String? = null,
    val tag: Int = 0,
    val available: Int = 0,
    val childStyle: Int = 0,
    var isSelected: Boolean = false,
    /** Whether the row may be applied now (a quality row is not while the kept effect can't be). */
    val canApply: Boolean = true,
    /** On a quality row: whether the chosen effect is kept with it. */
    val selectEffectAvailable: Boolean = false,
    /** The sleep row's children: every sleep effect the server sent, the shown one first selected. */
    val effectTypeList: List<QualityEffectItem>? = null,
) : Serializable {

    /** On the effect title row: the playing quality is above standard (the row then shows a tip). */
    var selectedIsHighQuality: Boolean = false

    fun isEffectModule(): Boolean = moduleStyle == MODULE_EFFECT

    fun isQualityModule(): Boolean = moduleStyle == MODULE_QUALITY

    @get:JvmName("effectModule")
    val isEffectModule: Boolean get() = isEffectModule()

    @get:JvmName("qualityModule")
    val isQualityModule: Boolean get() = isQualityModule()

    /** A quality row: 2 high, 3 lossless, 4 the super members' one. */
    @get:JvmName("heightQuality")
    val isHeightQuality: Boolean get() = isQualityModule() && type == 2

    fun isHeightQuality(): Boolean = isHeightQuality

    @get:JvmName("superHighQuality")
    val isSuperHighQuality: Boolean get() = isQualityModule() && type == 3

    fun isSuperHighQuality(): Boolean = isSuperHighQuality

    @get:JvmName("superClearQuality")
    val isSuperClearQuality: Boolean get() = isQualityModule() && type == QUALITY_SVIP

    fun isSuperClearQuality(): Boolean = isSuperClearQuality

    /** Free for a limited time (sourceType 2): usable while the listener's free period runs. */
    @get:JvmName("limitedQualityEffect")
    val isLimitedQualityEffect: Boolean get() = sourceType == SOURCE_LIMITED_FREE

    fun isLimitedQualityEffect(): Boolean = isLimitedQualityEffect

    /** The server marked this effect usable on the playing chapter (available 1); qualities always are. */
    val isAvailable: Boolean get() = !isEffectModule() || available == 1

    /** Anyone may use it, signed in or not. */
    val isFree: Boolean
        get() = !isVipQualityEffect && !isSVipQualityEffect && !isLimitedQualityEffect

    val isSoundPureEffect: Boolean get() = type == EFFECT_PURE

    val isSoundPanoramaEffect: Boolean get() = type == EFFECT_PANORAMA

    /** One of the sound SDK's effects (the same group as [isSdkEffect]). */
    val isSoundEnhanceEffect: Boolean get() = isSdkEffect(type)

    /** The server's sleep effect (its row and the sleep row's children). */
    val isSleepEffect: Boolean get() = isSleepEffect(type)

    val isSoundSuperEffect: Boolean get() = isSoundSuperEffect(type)

    val isSoundTheaterEffect: Boolean get() = isSoundTheaterEffect(type)

    val isSoundOpenEffect: Boolean get() = isSoundOpenEffect(type)

    val isSoundWarmSoftEffect: Boolean get() = isSoundWarmSoftEffect(type)

    val isSoundSurround3DEffect: Boolean get() = isSoundSurround3DEffect(type)

    /** One of the five effects the player's sound SDK applies to the original audio. */
    val isSdkEffect: Boolean get() = isSdkEffect(type)

    /**
     * Whether this row is a members' one: a quality by its type, an effect by its tag (0 free,
     * 1 members', 2 super members').
     */
    fun isVipQualityEffect(): Boolean =
        if (isEffectModule()) tag == TAG_VIP else isVipQualityEffect(type)

    fun isSVipQualityEffect(): Boolean =
        if (isEffectModule()) tag == TAG_SVIP else isSVipQualityEffect(type)

    @get:JvmName("vipQualityEffect")
    val isVipQualityEffect: Boolean get() = isVipQualityEffect()

    @get:JvmName("sVipQualityEffect")
    val isSVipQualityEffect: Boolean get() = isSVipQualityEffect()

    companion object {
        const val MODULE_QUALITY = 1001
        const val MODULE_EFFECT = 1002
        const val SOURCE_LIMITED_FREE = 2
        const val TAG_VIP = 1
        const val TAG_SVIP = 2

        /** The server's own effects (no SDK): pure voice and panorama. */
        const val EFFECT_PURE = 1
        const val EFFECT_PANORAMA = 2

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

        /**
         * Effect types (moduleStyle 1002): the server's sleep effect and its children, and the five
         * effects the sound SDK applies (the server then sends the original audio, "effect" 0).
         */
        const val EFFECT_SLEEP = 100
        const val EFFECT_SLEEP_LAST = 199
        const val EFFECT_SUPER_SOUND = 201
        const val EFFECT_THEATER = 202
        const val EFFECT_OPEN = 203
        const val EFFECT_WARM_SOFT = 204
        const val EFFECT_SURROUND_3D = 205

        @JvmStatic
        fun isSleepEffect(type: Int?): Boolean = type != null && type in EFFECT_SLEEP..EFFECT_SLEEP_LAST

        @JvmStatic
        fun isSoundSuperEffect(type: Int?): Boolean = type == EFFECT_SUPER_SOUND

        @JvmStatic
        fun isSoundTheaterEffect(type: Int?): Boolean = type == EFFECT_THEATER

        @JvmStatic
        fun isSoundOpenEffect(type: Int?): Boolean = type == EFFECT_OPEN

        @JvmStatic
        fun isSoundWarmSoftEffect(type: Int?): Boolean = type == EFFECT_WARM_SOFT

        @JvmStatic
        fun isSoundSurround3DEffect(type: Int?): Boolean = type == EFFECT_SURROUND_3D

        @JvmStatic
        fun isSdkEffect(type: Int?): Boolean = type != null && type in EFFECT_SUPER_SOUND..EFFECT_SURROUND_3D

        /** The label of a quality type, e.g. "标准" ("" for an unknown one). */
        @JvmStatic
        fun getQualityNameByType(type: Int?): String = when (type) {
            0, QUALITY_STANDARD -> "\u6807\u51c6"
            2 -> "\u9ad8\u54c1"
            3 -> "\u65e0\u635f"
            QUALITY_SVIP -> "\u81fb\u54c1"
            else -> ""
        }

        /** The picture of a sleep effect in the sleep row's list. */
        @JvmStatic
        fun getSleepEffectImgRes(type: Int?): Int = dalsanex.ixrovik.pro.R.drawable.icon_sleep_effect

        /** The label of an effect type ("" for none or an unknown one). */
        @JvmStatic
        fun getEffectNameByType(type: Int?): String = when {
            isSleepEffect(type) -> "\u52a9\u7720"
            type == EFFECT_SUPER_SOUND -> "\u8d85\u7ea7"
            type == EFFECT_THEATER -> "\u5267\u573a"
            type == EFFECT_OPEN -> "\u5f00\u9614\u5bbd\u97f3"
            type == EFFECT_WARM_SOFT -> "\u6e29\u6696\u67d4\u548c"
            type == EFFECT_SURROUND_3D -> "3D\u73af\u7ed5"
            else -> ""
        }
    }
}
