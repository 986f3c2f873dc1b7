package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.mediaplayer.base.MusicItem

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
     * The play quality the user chose in the quality settings for the network in use (Wi-Fi or
     * mobile), standard until one is chosen.
     */
    fun getCurrentQuality(): Int {
        val key = if (NetworkUtil.isWifi(AppContextHolder.getContext())) LRBridgeModuleExport.KEY_PLAY_QUALITY_WIFI
        else LRBridgeModuleExport.KEY_PLAY_QUALITY_MOBILE
        return KeyValueStore.getInt(key, QualityEffectItem.QUALITY_STANDARD)
    }

    /**
     * The quality and effect to ask [item]'s path in: the row the user just clicked
     * ("quality_effect_click_item"; "quality_effect_use_click_type" 0 cancels it) replaces its
     * part, the other stays as the item plays it ("quality", "effect"), else the quality setting
     * and no effect. The server plays the sleep effect as effect 1; the sound SDK's effects play
     * over the original audio (effect 0).
     */
    fun getQualityAndEffect(item: MusicItem<*>): Pair<Int, Int> {
        var quality = item.extraMap["quality"] as? Int ?: getCurrentQuality()
        var effect = item.extraMap["effect"] as? Int ?: 0
        val clicked = item.extraMap["quality_effect_click_item"] as? QualityEffectItem
        if (clicked != null) {
            val use = item.extraMap["quality_effect_use_click_type"] as? Int != 0
            if (clicked.moduleStyle == 1002) {
                effect = when {
                    !use || clicked.isSdkEffect -> 0
                    clicked.isSleepEffect -> 1
                    else -> clicked.type
                }
            } else {
                quality = if (use) clicked.type else getCurrentQuality()
            }
        }
        return quality to effect
    }

    /** Switches the sound SDK's effects on [controller]'s playing item to the kept effect. */
    fun applyEffect(controller: dalsanex.ixrovik.mediaplayer.core.PlayerController?) {
        controller?.getCurrentMusicItem()?.let { QualityEffectUtils.useOrCancelSdkEffect(it) }
    }

    /** The quality the playing chapter plays in ("quality" on it), else the quality setting. */
    fun getCurrentQualityType(): Int =
        PlayingChapterHolder.getCurrentMusicItem()?.extraMap?.get("quality") as? Int ?: getCurrentQuality()

    /** The same, as the panel's effect title reads it. */
    fun getPlayingQuality(): Int = getCurrentQualityType()

    /** The quality the user chose in the panel becomes the setting of the network in use. */
    fun saveSelectedQuality(type: Int, tag: Int) {
        val key = if (NetworkUtil.isWifi(AppContextHolder.getContext())) LRBridgeModuleExport.KEY_PLAY_QUALITY_WIFI
        else LRBridgeModuleExport.KEY_PLAY_QUALITY_MOBILE
        KeyValueStore.putInt(key, type)
        android.util.Log.d("PlayerEffectManager", "quality $type (tag $tag) kept")
    }

    /**
     * After a panel change: [musicItem] is marked with the effect now chosen ("effect"; the sound
     * SDK's effects play over the original audio, the server's sleep effect as 1) and the kept
     * effect is set on the playback.
     */
    fun updateEffectState(musicItem: MusicItem<*>?) {
        val selected = QualityEffectUtils.getSelectedEffectItem()
        musicItem?.extraMap?.let { extra ->
            extra["effect"] = when {
                selected == null || selected.isSdkEffect -> 0
                selected.isSleepEffect -> 1
                else -> selected.type
            }
            extra["dependencyUsingSdk"] = selected != null && (selected.isSleepEffect || selected.isSdkEffect)
        }
        applyEffect(player.PlayerManager.getInstance().getPlayerController())
    }

    /**
     * The quality a downloaded chapter's effect switch pins playback to, until [resetPlayQualityType];
     * else the quality setting.
     */
    @Volatile
    private var playQualityOverride: Int? = null

    fun getPlayQualityType(): Int = playQualityOverride ?: getCurrentQuality()

    fun setPlayQualityType(type: Int) {
        playQualityOverride = type
    }

    fun resetPlayQualityType() {
        playQualityOverride = null
    }

    /** The quality the user chose for the network in use, 0 when none was chosen. */
    fun getSelectedQualityType(): Int {
        val key = if (NetworkUtil.isWifi(AppContextHolder.getContext())) LRBridgeModuleExport.KEY_PLAY_QUALITY_WIFI
        else LRBridgeModuleExport.KEY_PLAY_QUALITY_MOBILE
        return KeyValueStore.getInt(key, 0)
    }

    /** The effect the user chose, 0 for none. */
    fun getSelectedEffectType(): Int = QualityEffectUtils.getSelectedEffectItem()?.type ?: 0

    /** The chosen quality is dropped: neither network keeps one (standard plays). */
    fun clearSelectedQuality() {
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_PLAY_QUALITY_WIFI, 0)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_PLAY_QUALITY_MOBILE, 0)
    }

    /** The effect mode playback runs in (the VIP-info step sets 1 for a signed-out user). */
    @Volatile
    private var effectMode = 0

    fun setEffectMode(mode: Int) {
        effectMode = mode
    }

    /** The chosen effect is dropped. */
    fun clearSelectedEffect() {
        sp.SpHelper.putString("selected_effect_item", "")
    }

    /**
     * The SVIP page's sound switch: quality [type] (labelled [tag], 3 lossless, 4 premium) becomes
     * the chosen quality, and [currentQualityTag] reads its label back until [clearEffect].
     */
    fun applyEffect(type: Int, tag: Int) {
        saveSelectedQuality(type, tag)
        KeyValueStore.putInt(KEY_QUALITY_TAG, tag)
    }

    fun clearEffect() {
        clearSelectedQuality()
        KeyValueStore.putInt(KEY_QUALITY_TAG, 0)
    }

    fun currentQualityTag(): Int = KeyValueStore.getInt(KEY_QUALITY_TAG, 0)

    private const val KEY_QUALITY_TAG = "svip_selected_quality_tag"

    /** [item] plays again from where it is, in the quality and effect now chosen. */
    fun playItem(item: MusicItem<*>?) {
        val controller = player.PlayerManager.getInstance().getPlayerController() ?: return
        item?.let { controller.playAt(controller.getCurrentPosition(), it) }
    }

    /** A quality or effect was used or cancelled: [musicItem] and the playback take it. */
    fun notifyQualityEffectChanged(musicItem: MusicItem<*>?) = updateEffectState(musicItem)
}
