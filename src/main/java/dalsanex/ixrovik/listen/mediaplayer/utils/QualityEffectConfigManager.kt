/*
 * Keeps a single in-memory quality/effect configuration, bound either to an album
 * (parentType_parentId) or to one chapter within it. storeScope writes the binding and the types,
 * and updateTypes changes only the types. getChapterScope, getChapterQualityType and
 * getChapterEffectType read it back only for a chapter whose keys match; a null chapter or any
 * mismatch gives NONE or null. Only one ConfigState is held, so storing for another album or
 * chapter replaces the previous binding.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import logging.LogConfig
import logging.LogFactory

object QualityEffectConfigManager {

    /**
     * Every change assigns a new immutable ConfigState, either fresh or via copy, rather than
     * mutating fields.
     */
    private var config: ConfigState = ConfigState()

    /**
     * 彻底清除配置
     */
    fun clearAllConfigs() {
        // A fresh state has null keys and scope NONE, so getChapterScope returns NONE for every
        // chapter afterwards.
        config = ConfigState()
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectConfigManager.clearAllConfigs]:清除所有配置"
        )
    }

    /**
     * 查询章节最终作用范围
     *
     */
    fun getChapterScope(chapterItem: ResourceChapterItem?): ConfigStoreScope {
        if (chapterItem == null) return ConfigStoreScope.NONE
        // The album key is checked first. For example, config stored for "1_100" matches a chapter
        // with parentType 1 and parentId 100, but a chapter with parentType 2 builds "2_100" and
        // gets NONE.
        val albumKey = buildAlbumKey(chapterItem)
        if (config.albumKey != albumKey) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectConfigManager.getChapterScope]:未找到配置，albumKey=$albumKey"
            )
            return ConfigStoreScope.NONE
        }
        return when (config.scope) {
            ConfigStoreScope.ALBUM -> {
                LogFactory.getLogger(LogConfig.DEFAULT).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectConfigManager.getChapterScope]:找到专辑粒度配置，albumKey=$albumKey"
                )
                ConfigStoreScope.ALBUM
            }
            ConfigStoreScope.CHAPTER -> {
                // In chapter scope the chapterId must also match. "1_100_7" versus "1_100_8" gives
                // NONE even though the album key matches.
                val chapterKey = buildChapterKey(chapterItem)
                if (config.chapterKey == chapterKey) {
                    LogFactory.getLogger(LogConfig.DEFAULT).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectConfigManager.getChapterScope]:找到章节粒度配置，chapterKey=$chapterKey"
                    )
                    ConfigStoreScope.CHAPTER
                } else {
                    LogFactory.getLogger(LogConfig.DEFAULT).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectConfigManager.getChapterScope]:章节粒度不匹配，chapterKey=$chapterKey"
                    )
                    ConfigStoreScope.NONE
                }
            }
            ConfigStoreScope.NONE -> ConfigStoreScope.NONE
        }
    }

    /**
     * 章节音质标识
     */
    fun getChapterQualityType(chapterItem: ResourceChapterItem?): Int? {
        // Types are returned only when the scope lookup succeeds. The stored value may itself
        // still be null.
        if (getChapterScope(chapterItem) == ConfigStoreScope.NONE) {
            return null
        }
        return config.qualityType
    }

    /**
     * 章节音效标识
     */
    fun getChapterEffectType(chapterItem: ResourceChapterItem?): Int? {
        if (getChapterScope(chapterItem) == ConfigStoreScope.NONE) {
            return null
        }
        return config.effectType
    }

    /**
     * 存储配置粒度
     */
    fun storeScope(
        chapterItem: ResourceChapterItem,
        storeScope: ConfigStoreScope,
        needReplaceUrl: Boolean,
        qualityType: Int?,
        effectType: Int?
    ) {
        // Passing NONE leaves the existing config untouched; it does not clear it (clearAllConfigs
        // does that).
        config = when (storeScope) {
            ConfigStoreScope.NONE -> config
            ConfigStoreScope.ALBUM -> {
                // ALBUM scope sets chapterKey to null, so a previous chapter binding does not
                // remain in the state.
                config.copy(
                    albumKey = buildAlbumKey(chapterItem),
                    chapterKey = null,
                    scope = ConfigStoreScope.ALBUM,
                    needReplaceUrl = needReplaceUrl,
                    qualityType = qualityType,
                    effectType = effectType
                )
            }
            ConfigStoreScope.CHAPTER -> {
                config.copy(
                    albumKey = buildAlbumKey(chapterItem),
                    chapterKey = buildChapterKey(chapterItem),
                    scope = ConfigStoreScope.CHAPTER,
                    needReplaceUrl = needReplaceUrl,
                    qualityType = qualityType,
                    effectType = effectType
                )
            }
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectConfigManager.storeScope]:存储配置粒度，scope=$storeScope"
        )
    }

    /**
     * 更新音质音效类型
     */
    fun updateTypes(qualityType: Int?, effectType: Int?) {
        // Keys and scope are kept. If no scope has been stored, the getters still return null for
        // these types.
        config = config.copy(qualityType = qualityType, effectType = effectType)
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectConfigManager.updateTypes]:更新音质音效类型，qualityType=$qualityType,effectType=$effectType"
        )
    }

    private fun buildAlbumKey(chapterItem: ResourceChapterItem): String {
        // The chapter key extends this album key with _chapterId, so both keys share the same
        // prefix for a chapter.
        return "${chapterItem.parentType}_${chapterItem.parentId}"
    }

    private fun buildChapterKey(chapterItem: ResourceChapterItem): String {
        return "${chapterItem.parentType}_${chapterItem.parentId}_${chapterItem.chapterId}"
    }

    /**
     * 配置粒度:
     * - NONE：无配置
     * - ALBUM：专辑配置
     * - CHAPTER：章节配置
     */
    enum class ConfigStoreScope(val hasConfig: Boolean) {
        /**
         * hasConfig is false only for NONE.
         */
        NONE(false), CHAPTER(true), ALBUM(true)
    }

    /**
     * 配置状态
     * @param albumKey 专辑key
     * @param chapterKey 章节key
     * @param scope 作用粒度
     * @param needReplaceUrl 是否需要替换URL
     * @param qualityType 音质配置
     * @param effectType 音效配置
     */
    private data class ConfigState(
        //专辑key
        val albumKey: String? = null,
        //章节key
        val chapterKey: String? = null,
        //作用粒度
        val scope: ConfigStoreScope = ConfigStoreScope.NONE,
        //是否需要替换URL
        val needReplaceUrl: Boolean = false,
        //音质配置
        val qualityType: Int? = null,
        //音效配置
        val effectType: Int? = null
    )
}
