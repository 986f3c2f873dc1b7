/*
 * Wraps a native audio-effect SDK manager for the player. initPlayerEffect configures the SDK,
 * registers this object as a module-state listener and sets isInitialized from the SDK's init
 * results. Effect lists and selection go through readyEffectManager, which hands out the manager
 * only once that flag is true. Loudness protection is switched from a user preference, a chapter
 * support check and a remote-config mode. release clears the flag and the module set and destroys
 * the manager, so initPlayerEffect must run again before effect calls return anything.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect

import android.content.Context
import android.os.Bundle

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DeviceIdUtil
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.baseutil.utils.scope
import dalsanex.ixrovik.mediaplayer.tme.AudioEffectLogger
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

import com.qqmusic.libtmesseffect.SSRecommendItem
import com.qqmusic.libtmesseffect.SSUGCEffectItem
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectConfigure
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

import paths.AnimPathConfig

import parser.NumberParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import prefs.SpHelper

import player.PlayerManager

import remoteconfig.RemoteConfigUtils

import java.util.Collections

object TmeAudioEffectManager : ModuleStateListener() {

    /**
     * Assigned at the end of initPlayerEffect's try block, whatever isInitialized becomes.
     * Loudness calls use it directly, while list and selection calls reach it only through
     * readyEffectManager.
     */
    private var audioEffectManager: AudioEffectManager? = null

    /**
     * A synchronized set, so module ids can be added, removed and queried from different threads.
     * Duplicate ids collapse, and release empties it.
     */
    private val enabledModules: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Cache for superSoundEncList. It is refilled only while empty, so an empty SDK result is
     * fetched again on the next call.
     */
    private var superSoundList = arrayListOf<SuperSoundListItem>()

    // 音效SDK是否初始化完成
    @Volatile
    private var isInitialized = false

    /**
     * Maps the SDK's loudness state to a 0/1 flag: 1 or 2 gives 1, while 0, any other number or a
     * null manager gives 0. It reads the manager directly, so it answers even before isInitialized
     * is set.
     */
    fun loudnessInsurerFlag(): Int {
        val state = audioEffectManager?.loudnessInsurerEnableState
        return if (state == 2 || state == 1) 1 else 0
    }

    /**
     * 获取推荐音效列表
     */
    fun recommendList(): List<SuperSoundListItem> {
        // A fresh list is built on every call. It stays empty when the SDK is not ready or its
        // list is null or empty, and the early return leaves only the let block, so that empty
        // list is still logged and returned.
        val list = arrayListOf<SuperSoundListItem>()
        readyEffectManager()?.superSoundRecommendItemList?.let { recommendList ->
            if (recommendList.isEmpty()) {
                return@let
            }

            for (item in recommendList) {
                list.add(SuperSoundListItem(item.name, item.type, item.id))
            }
        }
        AppLogger.log(
            "LrLog_REF_Play_Trace",
            "[TmeAudioEffectManager.getSuperSoundRecommendItemList]:推荐列表=${
                list.map {
                    "name=${it.effectName},type=${it.effectType},id=${it.effectId}"
                }
            }"
        )
        return list
    }

    /**
     * Returns the cache when it is non-empty. Otherwise it reads the SDK's Enc list, keeps only
     * names accepted by isAllowedEncName and stores each with type 65536.
     */
    fun superSoundEncList(): List<SuperSoundListItem> {
        if (superSoundList.isEmpty()) {
            val list = arrayListOf<SuperSoundListItem>()
            readyEffectManager()?.superSoundEncEffectItemList?.let { encList ->
                for (item in encList) {
                    if (isAllowedEncName(item.name)) {
                        list.add(SuperSoundListItem(item.name, 65536, item.id))
                    }
                }
            }

            // Clearing before addAll makes the cache hold exactly this fetch's items.
            superSoundList.clear()
            superSoundList.addAll(list)
            return list
        }

        return superSoundList
    }

    /**
     * Exact string match against five fixed names. Any other name, including one with extra
     * spaces, is dropped.
     */
    private fun isAllowedEncName(name: String): Boolean {
        return name == "海浪" || name == "雷雨" || name == "风声" || name == "篝火" || name == "虫鸣"
    }

    /**
     * Matches by effectId only, so an argument with the same id but a different type or name still
     * finds the cached entry. Returns null when no id matches or the list is empty.
     */
    fun findEncItem(superSoundListItem: SuperSoundListItem): SuperSoundListItem? {
        return superSoundEncList().firstOrNull { it.effectId == superSoundListItem.effectId }
    }

    /**
     * Rebuilds the recommend list on each call, so the lookup reflects the SDK's current list.
     * Returns null when the SDK is not ready.
     */
    fun findRecommendItem(superSoundListItem: SuperSoundListItem): SuperSoundListItem? {
        return recommendList().firstOrNull { it.effectId == superSoundListItem.effectId }
    }

    /**
     * A fixed item with type 1 and id 502, built anew on each call. These presets are not checked
     * against the SDK lists.
     */
    fun enhanceVocal(): SuperSoundListItem {
        return SuperSoundListItem("增强人声", 1, 502)
    }

    fun surround3d(): SuperSoundListItem {
        return SuperSoundListItem("3D环绕", 1, 2)
    }

    fun wideSound(): SuperSoundListItem {
        return SuperSoundListItem("开阔宽音", 1, 506)
    }

    fun warmSoft(): SuperSoundListItem {
        return SuperSoundListItem("温暖轻柔", 1, 503)
    }

    fun theater(): SuperSoundListItem {
        return SuperSoundListItem("大剧院", 1, 505)
    }

    override fun onEnabled(moduleId: String) {
        super.onEnabled(moduleId)
    }

    override fun onDisabled(moduleId: String) {
        super.onDisabled(moduleId)
    }

    fun addEnabledModule(moduleId: String) {
        enabledModules.add(moduleId)
    }

    fun removeEnabledModule(moduleId: String) {
        enabledModules.remove(moduleId)
    }

    fun clearEnabledModules() {
        enabledModules.clear()
    }

    fun isModuleEnabled(moduleId: String): Boolean {
        return enabledModules.contains(moduleId)
    }

    /**
     * Takes the chapter from the player controller. Protection gets loudnessInsurerMode only when
     * the preference (default true) and chapter support both hold; otherwise the state is set to
     * 0.
     */
    fun switchLoudnessInsurerEnable() {
        val open = SpHelper.getBoolean("key_play_soft_volume_switch", true)
        val chapterSupport =
            LoudnessChecker.isCurrentChapterSupported(PlayerManager.instance.controller?.currentChapter)
        AppLogger.log(
            "LrLog_Quality_Effect_Trace",
            "[TmeAudioEffectManager.switchLoudnessInsurerEnable]: open=$open, chapterLoudnessSupport=$chapterSupport"
        )
        audioEffectManager?.setLoudnessInsurerEnableState(if (open && chapterSupport) loudnessInsurerMode() else 0)
    }

    fun selectSuperSound(item: SuperSoundListItem) {
        // Does nothing when the SDK is not ready, because readyEffectManager then returns null.
        readyEffectManager()?.selectSuperSoundEffect(item.effectType, item.effectId)
    }

    fun unselectSuperSound(item: SuperSoundListItem) {
        readyEffectManager()?.unselectSuperSoundEffect(item.effectType, item.effectId)
    }

    fun isSuperSoundSelected(superSoundType: Int, superSoundId: Int): Boolean {
        // Returns false when the SDK is not ready, so a false result covers both "not selected"
        // and "not initialized".
        return readyEffectManager()?.checkSuperSoundEffectSelected(superSoundType, superSoundId) ?: false
    }

    /**
     * Setup runs in a fixed order: init with a callback, then the logger, device key and root dir,
     * all before the manager is fetched. The manager then gets the listener, PCM dump setup, super
     * sound init and four super-resolution configs.
     */
    fun initPlayerEffect(context: Context) {
        val startTime = System.currentTimeMillis()
        AppLogger.log("LrLog_REF_Play_Trace", "[TmePlayerEffectManager.initPlayerEffect]:初始化音效相关SDK")
        try {
            val audioEffectConfigure = AudioEffectConfigure
            audioEffectConfigure.init(context, AudioEffectInitCallback())
            audioEffectConfigure.setLog(AudioEffectLogger())
            audioEffectConfigure.setDeviceKey(DeviceIdUtil.getQID36(context, true))

            val rootDir = AnimPathConfig.audioEffectRootDir()
            audioEffectConfigure.setAudioEffectRootDir(rootDir)

            // 音效
            val effectManager = audioEffectConfigure.audioEffectManager
            if (effectManager != null) {
                effectManager.addOnModuleStateChangedListener(this)
                effectManager.setPcmDumpRootDir(AnimPathConfig.pcmDumpRootDir())
                effectManager.setPcmDumperEnableState(0)
                val initRet = effectManager.initSuperSound()
                // Each initSuperResolutionConfig call passes a mode number and a JSON config
                // string. All four results, plus initRet, must be true for isInitialized to become
                // true.
                val dmeeRet = effectManager.initSuperResolutionConfig(4, "{\"modelBelowSq\":{\"afterMusicUrl\":\"http://dldir1.qq.com/music/clntupate/android/super_res_output.mp3\",\"beforeMusicUrl\":\"http://dldir1.qq.com/music/clntupate/android/super_res_input.mp3\",\"forceDisable\":0,\"resMd5\":\"04827e5b03573b109a6dff6c24f431eb\",\"resUrl\":\"http://dldir1.qq.com/music/soundEffect/excellentQuality/dmee_quantized_0412.res\"}}")
                val sqSaveFlowRet = effectManager.initSuperResolutionConfig(3, "{\"modelSQ\":{\"url\":\"https://dlied5sdk.myapp.com/music/release/upload/t_mm_file_publish/6610924.enc\",\"md5\":\"72ac23235d48fc14b0a93a93c57ffcf6\",\"rtfMax\":0.6,\"name\":\"6610924.enc\"}}")
                val excellentRet = effectManager.initSuperResolutionConfig(2, "{\"modelBelowSq\":{\"url\":\"http://dldir1.qq.com/music/soundEffect/excellentQuality/dmee_quantized_0412.res\",\"md5\":\"04827e5b03573b109a6dff6c24f431eb\"},\"modelSq\":{\"url\":\"http://dldir1.qq.com/music/soundEffect/excellentQuality/d7da9bfe766d416399337655d9e80c8ab0cc366d.res\",\"md5\":\"b79f1e542fb5232d22fc40a29f39a066\"},\"hifiEffect96\":{\"url\":\"http://dldir1.qq.com/music/soundEffect/excellentQuality/HiFiEffect96_2_enc.bin\",\"md5\":\"95b8d9c542d6edaa52195d0e14972808\"},\"hifiEffect441\":{\"url\":\"http://dldir1.qq.com/music/soundEffect/excellentQuality/HiFiEffect441_enc.bin\",\"md5\":\"fdf53fa467507eeff7f445bc0424b5ed\"},\"rtfMax\":0.35}")
                val masterSaveFlowRet = effectManager.initSuperResolutionConfig(1, "{\"modelMaster\":{\"url\":\"https://dlied5sdk.myapp.com/music/release/upload/t_mm_file_publish/6441693.enc\",\"md5\":\"38cb87c35046d3ada19c292a3d841f02\",\"rtfMax\":0.8,\"name\":\"6441693.enc\"}}")

                // With the helper enabled, resources are unzipped in a coroutine and isInitialized
                // is set later on the main thread. Until then readyEffectManager returns null,
                // even though audioEffectManager is already assigned below.
                if (SuperSoundEffectHelper.isEnabled()) {
                    launch(scope()) {
                        val hasUnzip = SuperSoundEffectHelper.unzipResources(context)
                        withContext(Dispatchers.Main) {
                            // Example: initRet and all four configs are true but hasUnzip is
                            // false, giving false, so every ready check keeps failing.
                            isInitialized = initRet && hasUnzip && dmeeRet && sqSaveFlowRet && excellentRet && masterSaveFlowRet

                            val costTime = System.currentTimeMillis() - startTime
                            AppLogger.log("LrLog_REF_Play_Trace", "[TmePlayerEffectManager.initPlayerEffect]:音效SDK初始化完成，initRet=$initRet,hasUnzip=$hasUnzip,costTime=$costTime")
                        }
                    }
                } else {
                    // Without the unzip step, the flag is set synchronously from the five SDK
                    // results.
                    isInitialized = initRet && dmeeRet && sqSaveFlowRet && excellentRet && masterSaveFlowRet

                    AppLogger.log(
                        "LrLog_REF_Play_Trace",
                        "[TmePlayerEffectManager.initPlayerEffect]:音效SDK初始化完成，initRet=$initRet,costTime=${System.currentTimeMillis() - startTime}"
                    )
                }
            }
            // Null here when the SDK gives no manager, and in that case isInitialized keeps
            // whatever value it had before.
            audioEffectManager = effectManager
        } catch (e: UnsatisfiedLinkError) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Both
            // catches leave the flag false; a throw before the assignment above leaves
            // audioEffectManager unchanged.
            isInitialized = false
            AppLogger.log("LrLog_REF_Play_Trace", "[TmePlayerEffectManager.initPlayerEffect]:音效SDK初始化失败，so库加载异常: ${e.message}")
        } catch (e: Exception) {
            isInitialized = false
            AppLogger.log("LrLog_REF_Play_Trace", "[TmePlayerEffectManager.initPlayerEffect]:音效SDK初始化失败: ${e.message}")
        }
    }

    /**
     * Gate for effect calls: it logs and returns null while isInitialized is false. Otherwise it
     * returns the stored manager, which may itself be null.
     */
    fun readyEffectManager(): AudioEffectManager? {
        if (!isInitialized) {
            AppLogger.log("LrLog_REF_Play_Trace", "[TmePlayerEffectManager.getAudioEffectManager]:音效SDK未初始化完成")
            return null
        }
        return audioEffectManager
    }

    /**
     * Reads the remote config "param_audio_loudness_method", parsed with 2 as the default. Values
     * 1 and 0 pass through and any other value maps to 2; for example, 7 gives 2 and -1 gives 2.
     */
    private fun loudnessInsurerMode(): Int {
        val config = RemoteConfigUtils.getString(AppContextHolder.get(), "param_audio_loudness_method")
        val state = NumberParser.parseIntOrDefault(config, 2)
        AppLogger.log("LrLog_Quality_Effect_Trace", "[TmeAudioEffectManager.getLoudnessInsurerEnableState]: state=${state}")
        return when (state) {
            1 -> 1
            0 -> 0
            else -> 2
        }
    }

    /**
     * Clears the flag first so readyEffectManager rejects calls during teardown. The listener is
     * removed before destroy, and the reference is then dropped so initPlayerEffect can build a
     * new manager.
     */
    fun release() {
        isInitialized = false
        clearEnabledModules()
        audioEffectManager?.removeOnModuleStateChangedListener(this)
        audioEffectManager?.destroy()
        audioEffectManager = null
    }

    /**
     * Follows the same rule as switchLoudnessInsurerEnable, but takes the chapter from the caller
     * instead of the player controller.
     */
    fun switchLoudnessInsurerByChapter(chapter: Bundle?) {
        val userSwitchOpen = SpHelper.getBoolean("key_play_soft_volume_switch", true)
        val chapterLoudnessSupport = LoudnessChecker.isSupported(chapter)

        AppLogger.log(
            "LrLog_Quality_Effect_Trace",
            "[TmeAudioEffectManager.switchLoudnessInsurerByChapter]: userSwitchOpen=$userSwitchOpen, chapterLoudnessSupport=$chapterLoudnessSupport"
        )

        // 用户开关打开且章节支持时才开启响度保护
        if (userSwitchOpen && chapterLoudnessSupport) {
            // Skips readyEffectManager like the other loudness calls, so it takes effect as soon
            // as a manager is stored.
            audioEffectManager?.setLoudnessInsurerEnableState(loudnessInsurerMode())
        } else {
            audioEffectManager?.setLoudnessInsurerEnableState(0)
        }
    }
}
