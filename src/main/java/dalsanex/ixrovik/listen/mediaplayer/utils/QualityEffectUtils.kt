/*
 * Switches the player's audio quality or sound effect after a user choice: it authorises the
 * choice (locally by membership and free-limit checks, or through a server call), then either
 * applies it in place through TmeAudioEffectManager or requests a new play path and restarts
 * playback. Downloaded items keep album or chapter settings in QualityEffectConfigManager, and
 * streamed items have those settings cleared on the use and cancel paths. The selected effect is
 * kept as JSON under the "selected_effect_item" preference. A server path result found during
 * authorisation is parked in entityPathCache under "parentType-parentId-chapterId" so that a
 * following path request can reuse it. The dialog and toast handles, the consent flag and the
 * cache are shared state on this singleton, and results reach other screens as EventBus events and
 * toasts rather than as return values.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DateUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import dalsanex.ixrovik.listen.book.detail.svip.SvipPurchaseHelper
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.PlayUrlExtraProvider
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.FlowConsumeDialogFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.tme.effect.TmeAudioEffectManager
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import logging.LogConfig
import logging.LogFactory
import i3.ToastDialog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.EffectChangeEvent
import event.QualityChangeEvent
import event.QualityRefreshEvent
import event.QualityStopEvent
import event.UseQualityEffectEvent
import na.CallbackResult
import json.JsonSerializer
import org.greenrobot.eventbus.EventBus
import time.ServerTime
import dalsanex.ixrovik.widget.dialog.CommonDialog as LoadingDialog
import format.SizeFormatter as FileSizeUtil
import sp.SpHelper
import player.PlayerManager
import scene.LoginSceneTracker

/**
 * 音质音效操作的通用工具类，用于处理确认、购买、鉴权、会员处理等逻辑
 */
object QualityEffectUtils {
    /**
     * Carries what the flow-consumption dialog and its two confirm buttons need: the display
     * strings, the quality and effect types to store, the chapter to store them against, and
     * clickType for UseQualityEffectEvent. When onConfirm is set, applyChangeWithScope hands the
     * chosen scope to that callback instead of storing the config and posting the event itself.
     * showFlowConsumeDialog also skips the dialog entirely when clickType is 0 and a callback
     * exists, and invokes the callback with ALBUM.
     */
    data class FlowConsumeDialogConfig(
        val qualityEffectStr: String,
        val flowSizeStr: String,
        val qualityType: Int,
        val effectType: Int,
        val chapterItem: ResourceChapterItem?,
        val clickType: Int,
        val qualityEffectItem: QualityEffectItem,
        val onConfirm: ((QualityEffectConfigManager.ConfigStoreScope) -> Unit)? = null,
    )

    /**
     * Handle to the data-usage dialog built by showDataUsageDialog. Both of its buttons null it,
     * and dismissConfirmDialog closes it and nulls it. If show() is skipped for a dead activity,
     * the handle still points at the built but unshown dialog.
     */
    var confirmDialog: Dialog? = null
    /**
     * The single progress toast shared by every flow here. showToast only builds a new one while
     * this is null, so a second call with different text shows the old message again until
     * dismissToast clears the handle.
     */
    var toast: ToastDialog? = null
    /**
     * Set to true when the user confirms the data-usage dialog. After that,
     * replaceQualityEffectUrl requests new paths on mobile data without asking again. Nothing in
     * this object sets it back to false.
     */
    var userAgreedToUse = false

    /**
     * cacheEntityAndStop and the status-0 branch of serverQualityAuth clear the map before
     * inserting, and requestPlayUrl clears it after using a hit. preListenPathAndPreloadByChangeQf
     * adds entries without clearing. The IO coroutine in requestPlayUrl reads and clears it, while
     * serverQualityAuth writes it on the main dispatcher, hence the concurrent map.
     */
    private val entityPathCache =
        ConcurrentHashMap<String, DataResult<ListenEntityPath>>()

    /**
     * Decides whether a selection needs a new play path or can be applied in place. When a new
     * path is needed it checks connectivity: offline only shows a toast, while Wi-Fi, earlier
     * consent, or one of the five sound-enhance effects requests the path at once. Otherwise
     * mobile data asks through showDataUsageDialog, except when cancelling. needReplaceUrl
     * receives cancel as its mode flag, so for effect items a cancel is judged by
     * isNonSoundEffectActive and a use by needReplaceByClickUseEffect.
     */
    fun replaceQualityEffectUrl(
        isEffect: Boolean = true,
        context: Context,
        qualityEffectItem: QualityEffectItem,
        cancel: Boolean = false,
        isAutoCheck: Boolean = false,
    ) {
        // cancel 为 true 表示取消当前音质/音效
        val clickType = if (!cancel) 1 else 0
        // The controller and its current item may both be null. A null item counts as not
        // downloaded everywhere below, and the extraMap tagging is guarded separately.
        val playerController = PlayerManager.getInstance().getPlayerController()
        val currentPlayingItem = playerController?.getCurrentMusicItem()
        // Clears album and chapter config for a streamed item before anything else. A downloaded
        // item keeps its config for handleDownloadConfigStorage further down.
        clearConfigIfNotDownloaded(currentPlayingItem)
        if (needReplaceUrl(cancel, qualityEffectItem)) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.replaceQualityEffectUrl]:需要替换播放地址"
            )
            // Offline, no path is requested. A downloaded item gets the toast saying the effect
            // needs network, and anything else gets the generic no-network toast. In both cases
            // the progress toast is closed.
            if (!NetWorkUtil.isNetworkAvailable()) {
                if (isItemDownloaded(currentPlayingItem)) {
                    ToastUtil.showText(
                        AppContextHolder.provide().getString(R.string.quality_effect_need_network_download_effect)
                    )
                } else {
                    ToastUtil.showText(AppContextHolder.provide().getString(R.string.no_network))
                }
                dismissToast()
            } else if (NetworkUtils.isWifi(AppContextHolder.provide())) {
                // On Wi-Fi the path is requested without a data-usage prompt.
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.replaceQualityEffectUrl]:wifi网络，开始使用音效"
                )
                // requestPlayUrl reads the controller and playing item again itself. Only
                // clickType and the item are carried over from here.
                requestPlayUrl(clickType, qualityEffectItem, context)
            } else {
                // On mobile data, consent given once in showDataUsageDialog skips the prompt for
                // the rest of the process, because nothing resets the flag.
                if (userAgreedToUse) {
                    LogFactory.getLogger(LogConfig).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.replaceQualityEffectUrl]:非wifi网络,上次已经点击同意使用，开始使用音效"
                    )
                    requestPlayUrl(clickType, qualityEffectItem, context)
                } else if (qualityEffectItem.isSoundSuperEffect || qualityEffectItem.isSoundTheaterEffect || qualityEffectItem.isSoundOpenEffect || qualityEffectItem.isSoundWarmSoftEffect || qualityEffectItem.isSoundSurround3DEffect) {
                    // Any of the five sound-enhance effects also skips the prompt on mobile data,
                    // even though the log text names only vocal enhancement.
                    LogFactory.getLogger(LogConfig).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.replaceQualityEffectUrl]:非wifi网络，当前为人声增强，开始使用音效"
                    )
                    requestPlayUrl(clickType, qualityEffectItem, context)
                } else {
                    LogFactory.getLogger(LogConfig).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.replaceQualityEffectUrl]:非wifi网络，展示dialog"
                    )
                    // A cancel never prompts. Only a new selection on mobile data without earlier
                    // consent reaches showDataUsageDialog, and that dialog's confirm button
                    // requests the path with clickType 1.
                    if (cancel) {
                        requestPlayUrl(clickType, qualityEffectItem, context)
                    } else {
                        showDataUsageDialog(isEffect, context, qualityEffectItem)
                    }
                }
            }
        } else {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.replaceQualityEffectUrl]:不需要替换播放地址"
            )
            // True for sleep and the five sound-enhance effects. It is stored on the item as
            // "dependencyUsingSdk", which useSdkEffect and getPlayingEffectOrQualityName read
            // back.
            val useSdkPlayEffect =
                qualityEffectItem.isSleepEffect
                        || qualityEffectItem.isSoundSuperEffect
                        || qualityEffectItem.isSoundTheaterEffect
                        || qualityEffectItem.isSoundOpenEffect
                        || qualityEffectItem.isSoundWarmSoftEffect
                        || qualityEffectItem.isSoundSurround3DEffect

            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem

            // These keys mark the change as a user click, whether it is a use (1) or a cancel (0),
            // and which item was clicked. They are written only when the item and its extraMap
            // exist.
            if (currentPlayingItem != null) {
                currentPlayingItem.extraMap?.let { extra ->
                    extra["quality_effect_is_user_click"] = true
                    extra["quality_effect_use_click_type"] = clickType
                    extra["quality_effect_click_item"] = qualityEffectItem
                    extra["dependencyUsingSdk"] = useSdkPlayEffect
                }
            }
            // A downloaded chapter stores its own config, possibly through the flow dialog, and
            // posts the event from there. A streamed item, or a downloaded one without chapter
            // data, only posts UseQualityEffectEvent for listeners to act on.
            if (isItemDownloaded(currentPlayingItem) && chapterItem != null) {
                handleDownloadConfigStorage(
                    isEffect,
                    cancel,
                    currentPlayingItem,
                    chapterItem,
                    qualityEffectItem,
                    clickType
                )
            } else {
                EventBus.getDefault().post(UseQualityEffectEvent(clickType, qualityEffectItem))
            }
            // The progress toast is closed on this branch whatever the storage step did, even
            // though handleDownloadConfigStorage may already have closed it.
            dismissToast()
        }
    }

    /**
     * 判断是否需要替换播放地址
     */
    fun needReplaceUrl(isEffect: Boolean, curQualityEffectItem: QualityEffectItem): Boolean {
        // Effect items go through needReplaceByMode. Quality items depend only on the previous
        // effect: isSkippableEffect is true when there is none or when it is one of the five
        // sound-enhance effects. Example: a quality change with no effect selected returns true
        // and fetches a path, while the same change with the sleep effect selected returns false.
        return if (curQualityEffectItem.isEffectModule) {
            needReplaceByMode(isEffect, curQualityEffectItem)
        } else {
            isSkippableEffect()
        }
    }

    /**
     * 使用或取消SDK效果
     *
     * @param musicItem 当前播放项
     */
    fun useOrCancelSdkEffect(musicItem: MusicItem<*>) {
        // Chooses the effect to apply to an item. Sleep is switched off by name for music-type
        // items and for chapters whose parentType is 2, and every other case goes to useSdkEffect.
        // For a downloaded item, a stored selection of type 0 counts as no selection.
        val currentPlayingChapterData = if (isItemDownloaded(musicItem)) {
            val chapterItem = musicItem.data as? ResourceChapterItem
            // 有章节级配置时才取已选音效
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) getSelectedEffectItem()?.takeIf { it.type != 0 } else null
        } else {
            getSelectedEffectItem()
        }
        val currentPlayingChapterItem = musicItem.data as? ResourceChapterItem
        // 音乐资源或节目资源不使用睡眠音效
        if (musicItem.isLrMusicType && currentPlayingChapterData != null && currentPlayingChapterData.isSleepEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.useOrCancelSdkEffect]:播放的是音乐资源，取消睡眠音效"
            )
            cancelEffectByName(currentPlayingChapterData.name)
        } else if (currentPlayingChapterItem != null && currentPlayingChapterItem.parentType == 2
            && currentPlayingChapterData != null && currentPlayingChapterData.isSleepEffect
        ) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.useOrCancelSdkEffect]:播放的是节目资源，取消睡眠音效"
            )
            cancelEffectByName(currentPlayingChapterData.name)
        } else {
            // useSdkEffect also covers a null selection, by unselecting every SDK effect.
            useSdkEffect(musicItem, currentPlayingChapterData)
        }
    }

    /**
     * 使用SDK效果
     *
     * @param currentPlayingItem 当前播放项
     * @param currentPlayingChapterData 当前选中的音效
     */
    fun useSdkEffect(
        currentPlayingItem: MusicItem<*>,
        currentPlayingChapterData: QualityEffectItem?,
    ) {
        // Reads the "effect" and "dependencyUsingSdk" flags that serverQualityAuth copies from the
        // server result onto the item. A sound-enhance selection is applied only when
        // dependencyUsingSdk is true and effect is 0, and sleep only when effect is 1; these are
        // the values toSdkEffectType produces. Any other combination, including a missing flag,
        // unselects every SDK effect. Example: theatre with dependencyUsingSdk true and effect 1
        // falls through and cancels everything.
        val effect = currentPlayingItem.extraMap["effect"] as? Int
        val dependencyUsingSdk = currentPlayingItem.extraMap["dependencyUsingSdk"] as? Boolean
        val effectType = currentPlayingChapterData?.type
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.useSdkEffect]:effect=$effect,dependencyUsingSdk=$dependencyUsingSdk,type=$effectType"
        )
        if (currentPlayingChapterData?.isSoundSuperEffect == true && dependencyUsingSdk == true && effect != null && effect == 0) {
            enableSuperSoundEffect()
        } else if (currentPlayingChapterData?.isSoundTheaterEffect == true && dependencyUsingSdk == true && effect != null && effect == 0) {
            enableTheaterEffect()
        } else if (currentPlayingChapterData?.isSoundOpenEffect == true && dependencyUsingSdk == true && effect != null && effect == 0) {
            enableOpenSoundEffect()
        } else if (currentPlayingChapterData?.isSoundWarmSoftEffect == true && dependencyUsingSdk == true && effect != null && effect == 0) {
            enableWarmSoftEffect()
        } else if (currentPlayingChapterData?.isSoundSurround3DEffect == true && dependencyUsingSdk == true && effect != null && effect == 0) {
            enableSurround3DEffect()
        } else if (currentPlayingChapterData != null && currentPlayingChapterData.isSleepEffect && dependencyUsingSdk == true && effect != null && effect == 1) {
            enableEffectByName(currentPlayingChapterData.name)
        } else {
            cancelAllSuperSoundEffects()
        }
    }

    /**
     * effect is the value stored on the item. 0 cancels the item, while null or any other value
     * uses it. Example: effect 1 with the sleep item enables sleep, and effect 0 removes it and
     * posts EffectChangeEvent(false, isEffect).
     */
    fun useOrCancelEffect(
        context: Context,
        isEffect: Boolean,
        effect: Int?,
        qualityEffectItem: QualityEffectItem,
        currentPlayingItem: MusicItem<*>?,
    ) {
        if (effect == null || effect != 0) {
            useEffect(
                context,
                isEffect,
                currentPlayingItem,
                qualityEffectItem
            )
        } else {
            cancelEffect(isEffect, qualityEffectItem, currentPlayingItem)
        }
    }

    /**
     * Applies a quality change: a toast with the item's name, a config clear for streamed items,
     * QualityChangeEvent, and a PlayerEffectManager notification. No SDK effect is touched here.
     */
    fun useQuality(
        context: Context,
        isEffect: Boolean,
        currentPlayingItem: MusicItem<*>?,
        qualityEffectItem: QualityEffectItem,
    ) {
        LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useQuality]:使用音质")
        val toastStr =
            AppContextHolder.provide().getString(R.string.enabled_quality_toast, qualityEffectItem.name)
        ToastUtil.showIconToast(
            context,
            R.drawable.icon_quality_effect_toast,
            toastStr
        )
        // Config is cleared before the event is posted, so listeners of QualityChangeEvent already
        // see a streamed item without album or chapter config.
        clearConfigIfNotDownloaded(currentPlayingItem)
        EventBus.getDefault().post(QualityChangeEvent(isEffect, qualityEffectItem))
        PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
    }

    /**
     * Each sound-enhance branch and the sleep branch switch their effect on in the SDK, clear
     * config for streamed items, show a toast, post EffectChangeEvent(true, ...) and notify
     * PlayerEffectManager. The sleep branch toasts a fixed sleep name instead of the item's name,
     * and posts its event before clearing config. For any other type nothing is enabled; the last
     * branch only turns off the previously selected SDK effect before the same bookkeeping.
     */
    fun useEffect(
        context: Context,
        isEffect: Boolean,
        currentPlayingItem: MusicItem<*>?,
        qualityEffectItem: QualityEffectItem,
    ) {
        if (qualityEffectItem.isSoundSuperEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用人声增强")
            enableSuperSoundEffect()
            clearConfigIfNotDownloaded(currentPlayingItem)
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundTheaterEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用大剧院")
            enableTheaterEffect()
            clearConfigIfNotDownloaded(currentPlayingItem)
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundOpenEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用开阔宽音")
            enableOpenSoundEffect()
            clearConfigIfNotDownloaded(currentPlayingItem)
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundWarmSoftEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用温暖轻柔")
            enableWarmSoftEffect()
            clearConfigIfNotDownloaded(currentPlayingItem)
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundSurround3DEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用3D环绕")
            enableSurround3DEffect()
            clearConfigIfNotDownloaded(currentPlayingItem)
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSleepEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用睡眠音效")
            // Sleep is looked up by the item's name in the SDK list, unlike the five sound-enhance
            // effects, which use preset getters.
            enableEffectByName(qualityEffectItem.name)
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            clearConfigIfNotDownloaded(currentPlayingItem)
            val itemName = AppContextHolder.provide().getString(R.string.sleep_name)
            val toastStr = AppContextHolder.provide().getString(R.string.enabled_effect_toast, itemName)
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else {
            // The previous selection is read before EffectChangeEvent is posted below, so nothing
            // a listener does with that event can change which SDK effect is turned off here.
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.useEffect]:使用其他音效")
            // 已下载内容仅在有章节级配置时取已选音效
            val previousEffectItem = if (isItemDownloaded(currentPlayingItem)) {
                val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
                if (chapterItem != null
                    && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
                ) getSelectedEffectItem()?.takeIf { it.type != 0 } else null
            } else {
                getSelectedEffectItem()
            }
            if (previousEffectItem != null && previousEffectItem.isSleepEffect) {
                // 如果上次是睡眠音效，取消使用
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为睡眠音效，取消使用"
                )
                cancelEffectByName(previousEffectItem.name)
            } else if (previousEffectItem != null && previousEffectItem.isSoundSuperEffect) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为人声增强，取消使用"
                )
                cancelSuperSoundEffect()
            } else if (previousEffectItem != null && previousEffectItem.isSoundTheaterEffect) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为大剧院，取消使用"
                )
                cancelTheaterEffect()
            } else if (previousEffectItem != null && previousEffectItem.isSoundOpenEffect) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为开阔宽音，取消使用"
                )
                cancelOpenSoundEffect()
            } else if (previousEffectItem != null && previousEffectItem.isSoundWarmSoftEffect) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为温暖轻柔，取消使用"
                )
                cancelWarmSoftEffect()
            } else if (previousEffectItem != null && previousEffectItem.isSoundSurround3DEffect) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.useOtherEffect]:上次为3D环绕，取消使用"
                )
                cancelSurround3DEffect()
            }
            // This bookkeeping runs whether or not a previous effect was found and turned off.
            clearConfigIfNotDownloaded(currentPlayingItem)
            EventBus.getDefault().post(EffectChangeEvent(true, isEffect, qualityEffectItem))
            val toastStr = AppContextHolder.provide().getString(
                R.string.enabled_effect_toast,
                qualityEffectItem.name
            )
            ToastUtil.showIconToast(
                context,
                R.drawable.icon_quality_effect_toast,
                toastStr
            )
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        }
    }

    /**
     * Mirrors useEffect: turns the matching SDK effect off (sleep by name), posts
     * EffectChangeEvent(false, isEffect) without the item, clears config for streamed items and
     * notifies PlayerEffectManager. Unlike useEffect, no toast is shown here.
     */
    fun cancelEffect(
        isEffect: Boolean,
        qualityEffectItem: QualityEffectItem,
        currentPlayingItem: MusicItem<*>?,
    ) {
        if (qualityEffectItem.isSoundSuperEffect) {
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.cancelEffect]:取消人声增强")
            cancelSuperSoundEffect()
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundTheaterEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消大剧院"
            )
            cancelTheaterEffect()
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundOpenEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消开阔宽音"
            )
            cancelOpenSoundEffect()
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundWarmSoftEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消温暖轻柔"
            )
            cancelWarmSoftEffect()
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSoundSurround3DEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消3D环绕"
            )
            cancelSurround3DEffect()
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else if (qualityEffectItem.isSleepEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消睡眠音效"
            )
            cancelEffectByName(qualityEffectItem.name)
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        } else {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.cancelEffect]:取消其他音效"
            )
            // useEffect enabled nothing in the SDK for these types, so only the event and the
            // bookkeeping remain.
            EventBus.getDefault().post(EffectChangeEvent(false, isEffect))
            clearConfigIfNotDownloaded(currentPlayingItem)
            PlayerEffectManager.notifyQualityEffectChanged(currentPlayingItem)
        }
    }

    /**
     * Fetches a path for the new selection and restarts playback with it. Without a controller,
     * while the player is loading, or when the item is not a ResourceChapterItem, nothing is
     * requested and error_player is shown. A result with data is cached and playback restarted by
     * cacheEntityAndStop; otherwise a toast shows the server message or auth_error.
     */
    fun requestPlayUrl(clickType: Int, item: QualityEffectItem, context: Context) {
        val playerController = PlayerManager.getInstance().getPlayerController()
        val currentPlayingItem = playerController?.getCurrentMusicItem()
        val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
        if (playerController != null && !playerController.isLoading() && chapterItem != null) {
            // The network call runs in a coroutine, and this function returns as soon as the
            // coroutine is launched.
            safeLaunch(appScope()) {
                // 按新的音质/音效获取播放地址，缓存后重新播放
                val qualityType =
                    if (item.isEffectModule) getRecordQualityType(currentPlayingItem) else item.type
                val effectType = resolveStoreType(item, clickType == 0)
                val result = ServerInterfaceManager.getListenEntityPath(chapterItem, qualityType, effectType)
                if (result?.data != null) {
                    // The key format matches the one getCachedEntityPath and the six-argument
                    // requestPlayUrl build.
                    cacheEntityAndStop(
                        "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}",
                        playerController,
                        result
                    )
                } else {
                    showAuthErrorToast(
                        result?.msg,
                        AppContextHolder.provide().getString(R.string.auth_error)
                    )
                }
                // The progress toast is closed after either outcome.
                dismissToast()
            }
            return
        }
        dismissToast()
        ToastUtil.showRes(R.string.error_player)
    }

    /**
     * 显示流量消耗确认dialog
     *
     * @param isEffect     用户是否点击音效
     * @param context      上下文
     * @param curQualityEffectItem 当前选中的音质或音效
     */
    fun showDataUsageDialog(
        isEffect: Boolean,
        context: Context,
        curQualityEffectItem: QualityEffectItem,
    ) {
        // Returns at once for a finishing or destroyed activity, and closes the progress toast
        // before building the dialog.
        if (!isContextAlive(context)) return
        dismissToast()
        // moduleStyle 1002 selects the effect wording, and any other value selects the quality
        // wording.
        val itemName = if (curQualityEffectItem.moduleStyle == 1002) {
            AppContextHolder.provide().getString(R.string.effect_name)
        } else {
            AppContextHolder.provide().getString(R.string.quality_name)
        }
        // item.size is divided by 1024 twice, and anything at or below 0.1 is shown as "0.1M".
        // Example: 52428 gives about 0.05, shown as 0.1M, while 2097152 gives 2.0, which goes
        // through FileSizeUtil.formatSize.
        val itemSize =
            curQualityEffectItem.size / 1024.0 / 1024.0
        val dataSize: String =
            if (itemSize <= .1) "0.1M" else FileSizeUtil.formatSize(itemSize)
        // Only the effect message uses itemName; the quality message takes only the size.
        val message: String = if (isEffect) {
            AppContextHolder.provide().getString(
                R.string.effect_download_message,
                itemName,
                dataSize
            )
        } else {
            AppContextHolder.provide().getString(
                R.string.quality_use_message,
                dataSize
            )
        }
        confirmDialog =
            LoadingDialog.Builder(context).setTitle(
                R.string.listen_collect_dialog_title
            ).setMessage(message).addButton(
                R.string.cancel
            ) { dialog ->
                dialog.dismiss()
                // Cancel only closes the dialog and forgets it. Nothing is requested, and
                // userAgreedToUse keeps its value.
                confirmDialog = null
            }.addButton(
                R.string.confirm
            ) { dialog ->
                dialog.dismiss()
                confirmDialog = null
                // Consent is remembered here, so later mobile-data changes in
                // replaceQualityEffectUrl skip this dialog.
                userAgreedToUse = true
                // The progress text names the item through the type lookup, not through its name
                // field.
                val toastStr: String = if (isEffect) {
                    val effectItemName =
                        QualityEffectItem.getEffectNameByType(curQualityEffectItem.type)
                    AppContextHolder.provide().getString(
                        R.string.effect_change_message,
                        effectItemName
                    )
                } else {
                    val qualityItemName =
                        QualityEffectItem.getQualityNameByType(curQualityEffectItem.type)
                    AppContextHolder.provide().getString(
                        R.string.quality_change_message,
                        qualityItemName
                    )
                }
                showToast(context, toastStr)
                // The path is always requested as a use (clickType 1) from this button.
                requestPlayUrl(1, curQualityEffectItem, context)
            }.setCancelable(false).build()
        if (isContextAlive(context)) {
            confirmDialog?.show()
        }
    }

    /**
     * 显示流量消耗确认对话框，同时处理音质和音效两种场景
     */
    private fun showFlowConsumeDialog(
        activity: FragmentActivity,
        context: Context?,
        flowConsumeDialogConfig: FlowConsumeDialogConfig
    ) {
        // A cancel that has a callback needs no confirmation: the callback runs at once with ALBUM
        // scope. Otherwise the dialog offers two confirmations, all chapters (ALBUM) or only this
        // one (CHAPTER), and both go through applyChangeWithScope. Closing the dialog only
        // dismisses the progress toast.
        if (flowConsumeDialogConfig.clickType == 0 && flowConsumeDialogConfig.onConfirm != null) {
            flowConsumeDialogConfig.onConfirm.invoke(QualityEffectConfigManager.ConfigStoreScope.ALBUM)
            return
        }
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.showFlowConsumeDialogUnified]:qualityType=${flowConsumeDialogConfig.qualityType}, effectType=${flowConsumeDialogConfig.effectType}"
        )
        val dialog = FlowConsumeDialogFragment.newInstance(
            flowConsumeDialogConfig.qualityEffectStr,
            flowConsumeDialogConfig.flowSizeStr
        )
        dialog.setOnConfirmAllListener {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.showFlowConsumeDialogUnified]:用户确认所有章节"
            )
            applyChangeWithScope(
                context,
                flowConsumeDialogConfig,
                QualityEffectConfigManager.ConfigStoreScope.ALBUM
            )
        }
        dialog.setOnConfirmOneListener {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.showFlowConsumeDialogUnified]:用户确认当前章节"
            )
            applyChangeWithScope(
                context,
                flowConsumeDialogConfig,
                QualityEffectConfigManager.ConfigStoreScope.CHAPTER
            )
        }
        dialog.setOnCloseListener {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.showFlowConsumeDialogUnified]:用户取消确认"
            )
            dismissToast()
        }
        // The progress toast is closed before the dialog appears. A new one is shown on confirm
        // only when a callback and a live context exist.
        dismissToast()
        dialog.showIfNotShown(activity.supportFragmentManager)
    }

    /**
     * 判断上下文是否存活
     *
     * @param context 上下文
     */
    fun isContextAlive(context: Context): Boolean =
        context !is Activity || (!context.isFinishing && !context.isDestroyed)

    /**
     * 正在播放音质或音效名称
     */
    fun getPlayingEffectOrQualityName(): Pair<Boolean, String> {
        // Returns (flag, name) for labelling what is playing. The flag is true only in the
        // branches that name the item's own stored "quality" or "recordQualityType". With nothing
        // playing the result is (false, ""). A downloaded chapter with album or chapter config
        // reports the effect when a non-zero one is selected, and a quality otherwise. Without
        // config it reports the degraded or recorded quality.
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
            ?: return Pair(false, "")
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem.data as? ResourceChapterItem
            if (chapterItem != null) {
                if (QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE) {
                    val effectItem = getSelectedEffectItem()
                    if (effectItem != null && effectItem.type != 0) {
                        return Pair(false, QualityEffectItem.getEffectNameByType(QualityEffectConfigManager.getChapterQualityType(chapterItem)))
                    }
                    val qualityType = QualityEffectConfigManager.getChapterEffectType(chapterItem)
                    return Pair(
                        false,
                        QualityEffectItem.getQualityNameByType(qualityType ?: getRecordQualityType(currentPlayingItem))
                    )
                }
                // With needQualityDegrade set, the item's actual "quality" is reported instead of
                // the recorded one.
                val needDegrade = currentPlayingItem.extraMap["needQualityDegrade"] as? Boolean
                if (needDegrade == true) {
                    val quality = currentPlayingItem.extraMap["quality"] as? Int
                    return Pair(true, QualityEffectItem.getQualityNameByType(quality))
                }
                val recordQualityType = currentPlayingItem.extraMap["recordQualityType"] as? Int
                return Pair(true, QualityEffectItem.getQualityNameByType(recordQualityType))
            }
        }
        // Streamed items decide by the item's "effect" flag. Example: effect 2 without
        // dependencyUsingSdk gives (false, getEffectNameByType(2)), effect 0 without it gives the
        // item's "quality", and with dependencyUsingSdk set both cases defer to
        // getPlayingEffectName.
        val effect = currentPlayingItem.extraMap["effect"] as? Int

        return if (effect == null || effect != 0) {
            if (currentPlayingItem.extraMap["dependencyUsingSdk"] as? Boolean == true) {
                getPlayingEffectName()
            } else {
                Pair(false, QualityEffectItem.getEffectNameByType(effect))
            }
        } else {
            if (currentPlayingItem.extraMap["dependencyUsingSdk"] as? Boolean == true) {
                getPlayingEffectName()
            } else {
                val quality = currentPlayingItem.extraMap["quality"] as? Int
                Pair(true, QualityEffectItem.getQualityNameByType(quality))
            }
        }
    }

    /**
     * 正在播放音效名称
     */
    fun getPlayingEffectName(): Pair<Boolean, String> {
        // Names the stored selected effect; the flag is false in every branch. A downloaded item
        // gets a name only when its chapter has album or chapter config, and otherwise gets
        // (false, "").
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE) {
                val effectItem = getSelectedEffectItem()
                return Pair(false, QualityEffectItem.getEffectNameByType(effectItem?.type))
            }
            return Pair(false, "")
        }
        val effectItem = getSelectedEffectItem()
        return Pair(false, QualityEffectItem.getEffectNameByType(effectItem?.type))
    }

    /**
     * Entry point for a switch started outside the panel. With nothing playing it shows a fixed
     * toast and stops. Otherwise it shows the switching toast, then authorises effect items
     * through effectAuth and quality items through serverQualityAuth. It passes the stored
     * free-limit expiry and false as the last argument.
     */
    @JvmStatic
    @JvmOverloads
    fun switchAndApplyQualityEffect(qualityEffectItem: QualityEffectItem, context: Context) {
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.switchAndApplyQualityEffect]:外部调用切换音质音效，type=${qualityEffectItem.type}, name=${qualityEffectItem.name}"
        )
        if (PlayingChapterHolder.getCurrentMusicItem() == null) {
            LogFactory.getLogger(LogConfig).e(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.switchAndApplyQualityEffect]:当前播放项为空，无法切换"
            )
            ToastUtil.showText("当前没有正在播放的内容")
            return
        }
        val module = qualityEffectItem.isEffectModule
        // An unset expiry reads as 0. In clientAuth, 0 is always at or below the current time, so
        // a limited item fails the local check when no expiry was stored.
        val expirationTime = SpHelper.getLong("limit_free_expiration_time", 0L)
        if (module) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.switchAndApplyQualityEffect]:切换音效，type=${qualityEffectItem.type}"
            )
            showChangeMessageToast(true, context, qualityEffectItem)
            effectAuth(context, expirationTime, qualityEffectItem, false)
        } else {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.switchAndApplyQualityEffect]:切换音质，type=${qualityEffectItem.type}"
            )
            showChangeMessageToast(false, context, qualityEffectItem)
            serverQualityAuth(context, expirationTime, qualityEffectItem, false)
        }
    }

    /**
     * 客户端校验
     *
     * @param curQualityEffectItem 当前选中的音质或音效
     * @param age 限免到期时间
     */
    private fun clientAuth(
        curQualityEffectItem: QualityEffectItem,
        age: Long,
        block: (Boolean) -> Unit,
    ) {
        // 超级会员音效，当前为非超级会员
        if (curQualityEffectItem.isSVipQualityEffect && !ServerTime.isSVip()) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.clientAuth]:本地校验，超级会员音效并且当前账号为非svip"
            )
            // All three failure branches behave alike: a downloaded item only gets the
            // needs-network toast, and a streamed one parks the item in
            // PendingQualityEffectManager and runs handleVipExpiredState. block is never called on
            // failure, so the callers' follow-up steps are skipped.
            if (isItemDownloaded(PlayingChapterHolder.getCurrentMusicItem())) {
                ToastUtil.showText(AppContextHolder.provide().getString(R.string.quality_effect_need_network_download_effect))
            } else {
                PendingQualityEffectManager.cachePendingEffect(curQualityEffectItem)
                handleVipExpiredState()
            }
            dismissToast()
            // 会员音效，当前为非会员
        } else if (curQualityEffectItem.isVipQualityEffect && !ServerTime.isVip()) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.clientAuth]:本地校验，会员音效并且当前账号为非vip"
            )
            if (isItemDownloaded(PlayingChapterHolder.getCurrentMusicItem())) {
                ToastUtil.showText(AppContextHolder.provide().getString(R.string.quality_effect_need_network_download_effect))
            } else {
                PendingQualityEffectManager.cachePendingEffect(
                    curQualityEffectItem
                )
                handleVipExpiredState()
            }
            dismissToast()
        } else if (curQualityEffectItem.isLimitedQualityEffect && age <= ServerTime.currentTimeMillis()) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.clientAuth]:本地校验，限免音效并且当前无限免时长"
            )
            // 限免音效，当前无限免时长
            if (isItemDownloaded(PlayingChapterHolder.getCurrentMusicItem())) {
                ToastUtil.showText(AppContextHolder.provide().getString(R.string.quality_effect_need_network_download_effect))
            } else {
                PendingQualityEffectManager.cachePendingEffect(
                    curQualityEffectItem
                )
                handleVipExpiredState()
            }
            dismissToast()
        } else {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.clientAuth]:本地校验，其他"
            )
            // Only this branch calls block, and it always passes true.
            block(true)
        }
    }

    /**
     * 校验限免状态
     * t: 用户限免时长
     * age: 限免过期时间
     */
    fun checkFreeLimit(t: Int, age: Long): Boolean {
        // Returns true when t is 0 or less, false when age is 0, and otherwise whether the current
        // time in whole seconds is past age. Example: t 600, age 1000 and a clock of 1000500 ms
        // give 1000 seconds, which is not greater than 1000, so the result is false.
        if (t <= 0) return true
        if (age == 0L) return false
        return ServerTime.currentTimeMillis() / 1000 > age
    }

    /**
     * 使用人声增强音效
     */
    fun enableSuperSoundEffect() {
        // Maps the vocal-enhance preset to its recommended item and selects it only if it is not
        // already selected, so repeated calls change nothing. Unlike the other four enable
        // methods, a missing recommended item means nothing is selected.
        val currentEffect = TmeAudioEffectManager.enhanceVocal()
        val notUseSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: return
        if (!TmeAudioEffectManager.isSuperSoundSelected(notUseSuperEffect.effectType, notUseSuperEffect.effectId)) {
            TmeAudioEffectManager.selectSuperSound(notUseSuperEffect)
        }
    }

    /**
     * 使用大剧院音效
     */
    fun enableTheaterEffect() {
        // When findRecommendItem finds no match, the preset from theater() is selected directly.
        // Both paths check isSuperSoundSelected first, so an already active effect is left alone.
        val currentEffect = TmeAudioEffectManager.theater()
        val notUseSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                if (!TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.selectSuperSound(currentEffect)
                }
                return
            }
        if (!TmeAudioEffectManager.isSuperSoundSelected(notUseSuperEffect.effectType, notUseSuperEffect.effectId)) {
            TmeAudioEffectManager.selectSuperSound(notUseSuperEffect)
        }
    }

    /**
     * 使用开阔宽音音效
     */
    fun enableOpenSoundEffect() {
        // Same pattern as enableTheaterEffect, using the wideSound() preset.
        val currentEffect = TmeAudioEffectManager.wideSound()
        val notUseSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                if (!TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.selectSuperSound(currentEffect)
                }
                return
            }
        if (!TmeAudioEffectManager.isSuperSoundSelected(notUseSuperEffect.effectType, notUseSuperEffect.effectId)) {
            TmeAudioEffectManager.selectSuperSound(notUseSuperEffect)
        }
    }

    /**
     * 使用温暖轻柔音效
     */
    fun enableWarmSoftEffect() {
        // Same pattern as enableTheaterEffect, using the warmSoft() preset.
        val currentEffect = TmeAudioEffectManager.warmSoft()
        val notUseSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                if (!TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.selectSuperSound(currentEffect)
                }
                return
            }
        if (!TmeAudioEffectManager.isSuperSoundSelected(notUseSuperEffect.effectType, notUseSuperEffect.effectId)) {
            TmeAudioEffectManager.selectSuperSound(notUseSuperEffect)
        }
    }

    /**
     * 使用3D环绕音效
     */
    fun enableSurround3DEffect() {
        // Same pattern as enableTheaterEffect, using the surround3d() preset.
        val currentEffect = TmeAudioEffectManager.surround3d()
        val notUseSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                if (!TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.selectSuperSound(currentEffect)
                }
                return
            }
        if (!TmeAudioEffectManager.isSuperSoundSelected(notUseSuperEffect.effectType, notUseSuperEffect.effectId)) {
            TmeAudioEffectManager.selectSuperSound(notUseSuperEffect)
        }
    }

    /**
     * 根据音效名称启用音效
     */
    fun enableEffectByName(effectName: String?) {
        // 获取所有音效列表
        val allEffects = TmeAudioEffectManager.superSoundEncList()
        // 根据 effectName 匹配要使用的音效
        val targetEffect = allEffects.firstOrNull { it.effectName == effectName } ?: return
        // 获取音效详情
        val effectDetail = TmeAudioEffectManager.findEncItem(targetEffect) ?: return
        // 未启用时才启用
        if (!TmeAudioEffectManager.isSuperSoundSelected(effectDetail.effectType, effectDetail.effectId)) {
            TmeAudioEffectManager.selectSuperSound(effectDetail)
        }
    }

    /**
     * 取消人声增强音效
     */
    fun cancelSuperSoundEffect() {
        // Mirrors enableSuperSoundEffect: with no recommended item nothing is unselected, and the
        // preset itself is not tried.
        val currentEffect = TmeAudioEffectManager.enhanceVocal()
        val useSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: return
        if (TmeAudioEffectManager.isSuperSoundSelected(useSuperEffect.effectType, useSuperEffect.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(useSuperEffect)
        }

    }

    /**
     * 取消大剧院音效
     */
    fun cancelTheaterEffect() {
        // Mirrors enableTheaterEffect: the recommended item is unselected when it exists,
        // otherwise the preset, and only when it is currently selected.
        val currentEffect = TmeAudioEffectManager.theater()
        val useSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                // 如果获取失败，直接关闭 currentEffect
                if (TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.unselectSuperSound(currentEffect)
                }
                return
            }
        if (TmeAudioEffectManager.isSuperSoundSelected(useSuperEffect.effectType, useSuperEffect.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(useSuperEffect)
        }
    }

    /**
     * 取消开阔宽音音效
     */
    fun cancelOpenSoundEffect() {
        // Same unselect pattern as cancelTheaterEffect, using the wideSound() preset.
        val currentEffect = TmeAudioEffectManager.wideSound()
        val useSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                // 如果获取失败，直接关闭 currentEffect
                if (TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.unselectSuperSound(currentEffect)
                }
                return
            }
        if (TmeAudioEffectManager.isSuperSoundSelected(useSuperEffect.effectType, useSuperEffect.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(useSuperEffect)
        }
    }

    /**
     * 取消温暖轻柔音效
     */
    fun cancelWarmSoftEffect() {
        // Same unselect pattern as cancelTheaterEffect, using the warmSoft() preset.
        val currentEffect = TmeAudioEffectManager.warmSoft()
        val useSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                // 如果获取失败，直接关闭 currentEffect
                if (TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.unselectSuperSound(currentEffect)
                }
                return
            }
        if (TmeAudioEffectManager.isSuperSoundSelected(useSuperEffect.effectType, useSuperEffect.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(useSuperEffect)
        }
    }

    /**
     * 取消3D环绕音效
     */
    fun cancelSurround3DEffect() {
        // Same unselect pattern as cancelTheaterEffect, using the surround3d() preset.
        val currentEffect = TmeAudioEffectManager.surround3d()
        val useSuperEffect = TmeAudioEffectManager.findRecommendItem(currentEffect)
            ?: run {
                // 如果获取失败，直接关闭 currentEffect
                if (TmeAudioEffectManager.isSuperSoundSelected(currentEffect.effectType, currentEffect.effectId)) {
                    TmeAudioEffectManager.unselectSuperSound(currentEffect)
                }
                return
            }
        if (TmeAudioEffectManager.isSuperSoundSelected(useSuperEffect.effectType, useSuperEffect.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(useSuperEffect)
        }
    }

    /**
     * 根据音效名称取消音效
     */
    fun cancelEffectByName(effectName: String?) {
        // 获取所有音效列表
        val allEffects = TmeAudioEffectManager.superSoundEncList()
        // 根据 effectName 匹配要取消的音效
        val targetEffect = allEffects.firstOrNull { it.effectName == effectName } ?: return
        // 获取音效详情
        val effectDetail = TmeAudioEffectManager.findEncItem(targetEffect) ?: return
        // 如果已启用，直接关闭
        if (TmeAudioEffectManager.isSuperSoundSelected(effectDetail.effectType, effectDetail.effectId)) {
            TmeAudioEffectManager.unselectSuperSound(effectDetail)
        }
    }

    /**
     * 关闭所有已启用的音效
     */
    fun cancelAllSuperSoundEffects() {
        // Walks every entry of superSoundEncList and unselects each one whose detail resolves and
        // is currently selected. An entry without a detail is skipped without ending the loop.
        // useSdkEffect falls back to this when no flag combination matches.
        for (effect in TmeAudioEffectManager.superSoundEncList()) {
            val effectDetail = TmeAudioEffectManager.findEncItem(effect)
            if (effectDetail == null || !TmeAudioEffectManager.isSuperSoundSelected(effectDetail.effectType, effectDetail.effectId)) {
                continue
            }
            TmeAudioEffectManager.unselectSuperSound(effectDetail)
        }
    }

    /**
     * 可跳过音效替换
     */
    fun isSkippableEffect(): Boolean {
        // True when there is no previous effect or it is one of the five sound-enhance effects.
        // needReplaceUrl returns this value directly for quality items, so a sleep or other
        // previous effect makes a quality change skip the new path.
        val previousEffectItem = getPreviousEffectItem()
        return previousEffectItem == null || previousEffectItem.isSoundSuperEffect ||
                previousEffectItem.isSoundSurround3DEffect ||
                previousEffectItem.isSoundWarmSoftEffect ||
                previousEffectItem.isSoundOpenEffect ||
                previousEffectItem.isSoundTheaterEffect
    }

    /**
     * 上次选中的音效存在且不是人声增强类音效
     */
    fun isNonSoundEffectActive(): Boolean {
        // The exact complement of isSkippableEffect for the same previous effect.
        // needReplaceByMode uses it when its flag is true.
        val previousEffectItem = getPreviousEffectItem()
        return previousEffectItem != null && !previousEffectItem.isSoundSuperEffect
                && !previousEffectItem.isSoundTheaterEffect
                && !previousEffectItem.isSoundOpenEffect
                && !previousEffectItem.isSoundWarmSoftEffect
                && !previousEffectItem.isSoundSurround3DEffect
    }

    /**
     * 根据用户点击之前的音效和当前点击的音效判断是否需要替换
     */
    fun needReplaceByClickUseEffect(curQualityEffectItem: QualityEffectItem): Boolean {
        // Decides from the clicked effect and the previous one. A sound-enhance click never
        // replaces on a downloaded item. On a streamed item it replaces only when a previous
        // effect exists and is not a sound-enhance one. A pure click after sleep, or a sleep click
        // after pure or sleep, returns false, and every other pair returns true. Example: previous
        // sleep then a theatre click on a stream gives true, and previous theatre then a 3D click
        // gives false.
        val previousEffectItem = getPreviousEffectItem()

        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.needReplaceByClickUseEffect]:curType=${curQualityEffectItem.type},preType=${previousEffectItem?.type}"
        )

        val curIsNormalEffect =
            curQualityEffectItem.isSoundSuperEffect || curQualityEffectItem.isSoundTheaterEffect || curQualityEffectItem.isSoundOpenEffect || curQualityEffectItem.isSoundWarmSoftEffect || curQualityEffectItem.isSoundSurround3DEffect

        val previousCheckEffect =
            previousEffectItem != null && (previousEffectItem.isSoundSuperEffect || previousEffectItem.isSoundTheaterEffect || previousEffectItem.isSoundOpenEffect || previousEffectItem.isSoundWarmSoftEffect || previousEffectItem.isSoundSurround3DEffect)

        // The downloaded check comes first, so on a downloaded item a sound-enhance click returns
        // false whatever the previous effect was.
        if (curIsNormalEffect) {
            // 已下载内容不需要替换
            if (isItemDownloaded(PlayingChapterHolder.getCurrentMusicItem())) return false
            if (previousEffectItem == null || previousCheckEffect) {
                return false
            }
        } else if (
            if (curQualityEffectItem.isSoundPureEffect) {
                previousEffectItem?.isSleepEffect == true
            } else {
                curQualityEffectItem.isSleepEffect && (previousEffectItem?.isSoundPureEffect == true
                        || previousEffectItem?.isSleepEffect == true)
            }
        ) {
            return false
        }
        return true
    }

    /**
     * isEffect 为 true 时使用 [isNonSoundEffectActive]，否则使用 [needReplaceByClickUseEffect]
     */
    fun needReplaceByMode(isEffect: Boolean, item: QualityEffectItem): Boolean {
        return if (isEffect) isNonSoundEffectActive() else needReplaceByClickUseEffect(item)
    }

    /**
     * 构建流量消耗文案片段：(约xxM/章节)
     */
    private fun buildFlowSizeText(item: QualityEffectItem): String {
        // Uses the same conversion and 0.1 floor as showDataUsageDialog. Example: 3145728 gives
        // 3.0, which goes through FileSizeUtil.formatSize and is wrapped in the per-chapter
        // template.
        val itemSize = item.size / 1024.0 / 1024.0
        val dataSize: String = if (itemSize <= 0.1) "0.1M" else FileSizeUtil.formatSize(itemSize)
        return "(约${dataSize}/章节)"
    }

    /**
     * 根据音效/音质获取对应名称
     */
    private fun getEffectOrQualityName(item: QualityEffectItem): String {
        // moduleStyle 1002 chooses both the lookup and the suffix, the same test
        // showDataUsageDialog uses.
        return if (item.moduleStyle == 1002) {
            "${QualityEffectItem.getEffectNameByType(item.type)}音效"
        } else {
            "${QualityEffectItem.getQualityNameByType(item.type)}音质"
        }
    }

    /**
     * 按音效或音质分别处理使用结果，最后检查是否需要展示音质音效弹窗
     *
     * @param isEffect        是否为点击音效
     * @param context         上下文
     * @param curQualityEffectItem 当前音效或音质 Item
     * @param clickType       播放项中记录的 effect 值
     */
    fun handleUseResult(
        isEffect: Boolean,
        context: Context,
        curQualityEffectItem: QualityEffectItem?,
        clickType: Int?,
        currentPlayingItem: MusicItem<*>?,
    ) {
        // clickType is the item's stored effect value and is handed to useOrCancelEffect as its
        // effect argument, so 0 cancels. A null item, or one in neither module, goes straight to
        // toggleSelectedEffectState, which may still open the member dialog.
        if (curQualityEffectItem?.isEffectModule == true) {
            useOrCancelEffect(
                context,
                isEffect,
                clickType,
                curQualityEffectItem,
                currentPlayingItem
            )
        } else if (curQualityEffectItem?.isQualityModule == true) {
            useQuality(context, isEffect, currentPlayingItem, curQualityEffectItem)
        }

        toggleSelectedEffectState(currentPlayingItem)
    }

    /**
     * 按所选范围应用配置：有 onConfirm 时交给回调，否则存储章节/专辑级配置并发送事件
     */
    fun applyChangeWithScope(
        context: Context?,
        config: FlowConsumeDialogConfig,
        scope: QualityEffectConfigManager.ConfigStoreScope,
    ) {
        // With a callback, storage is left to the callback; requestPlayUrl's callback stores the
        // config and restarts playback. Here only the switching toast is shown, and only when a
        // live context was passed. handleDownloadConfigStorage passes a null context but never
        // sets onConfirm, so it always takes the storing branch below.
        val callback = config.onConfirm
        if (callback != null) {
            val toastStr = if (config.qualityEffectItem.isEffectModule) {
                AppContextHolder.provide().getString(
                    R.string.effect_change_message,
                    QualityEffectItem.getEffectNameByType(config.qualityEffectItem.type)
                )
            } else {
                AppContextHolder.provide().getString(
                    R.string.quality_change_message,
                    QualityEffectItem.getQualityNameByType(config.qualityEffectItem.type)
                )
            }
            if (context != null && isContextAlive(context)) {
                showToast(context, toastStr)
            }
            callback(scope)
            return
        }
        // A null chapterItem skips storage, but the event is still posted and the toast closed.
        config.chapterItem?.let { chapterItem ->
            QualityEffectConfigManager.storeScope(
                chapterItem,
                scope,
                false,
                config.qualityType,
                config.effectType,
            )
        }
        EventBus.getDefault().post(
            UseQualityEffectEvent(
                config.clickType,
                config.qualityEffectItem,
            )
        )
        dismissToast()
    }

    /**
     * 客户端鉴权后替换播放地址
     */
    fun clientAuthThenReplace(
        context: Context,
        age: Long,
        item: QualityEffectItem,
        isEffect: Boolean,
    ) {
        // replaceQualityEffectUrl runs only when clientAuth calls back, which happens only on
        // success. On failure clientAuth has already shown its own feedback.
        clientAuth(item, age) { isAuthSuccess ->
            if (isAuthSuccess) replaceQualityEffectUrl(false, context, item, isEffect)
        }
    }

    /**
     * 检查服务端鉴权结果
     *
     * @param result           服务端返回的鉴权结果
     * @param item             当前音质/音效 Item
     * @param age              限免到期时间
     * @param block            鉴权通过后的回调
     */
    private fun checkAuthSuccess(
        result: DataResult<BookResPlayDown>,
        item: QualityEffectItem,
        age: Long,
        block: (Boolean) -> Unit,
    ) {
        // Anything other than an explicit authSuccess() of true, including null data, goes to
        // handleAuthAction, which never calls block.
        if (result.data?.authSuccess() == true) {
            block(true)
        } else {
            handleAuthAction(result, item, age, block)
        }
    }

    /**
     * 处理服务端鉴权失败时返回的各类动作
     *
     * @param result  鉴权结果
     * @param item    当前音质/音效 Item
     * @param age     限免到期时间
     * @param block   鉴权回调
     */
    fun handleAuthAction(
        result: DataResult<BookResPlayDown>?,
        item: QualityEffectItem,
        age: Long,
        block: (Boolean) -> Unit,
    ) {
        // Maps the server's action code to UI. 0 toasts the message or a fixed fallback. 2 and 8
        // park the item and run the membership-expired flow. 7 parks it and opens the super-member
        // purchase. 3 and 4 open the two free dialogs, and 5 shows the device-limit dialog. 9, any
        // other code, or a null result shows the auth error. Every branch closes the progress
        // toast.
        when (result?.data?.action) {
            0 -> {
                val msg = result?.msg
                ToastUtil.showText(if (StringUtil.isNotEmpty(msg)) msg else "切换失败，请稍后再试")
                dismissToast()
            }
            2 -> {
                PendingQualityEffectManager.cachePendingEffect(item)
                handleVipExpiredState()
                dismissToast()
            }
            3 -> {
                openGlobalFreeDialog()
                dismissToast()
            }
            4 -> {
                openGlobalFreeForAlbum()
                dismissToast()
            }
            5 -> {
                DeviceLimitDialogFragment.pauseAndShowDialog(ServerTime.isVip())
                dismissToast()
            }
            7 -> {
                PendingQualityEffectManager.cachePendingEffect(item)
                purchaseSvipForChapter()
                dismissToast()
            }
            8 -> {
                PendingQualityEffectManager.cachePendingEffect(item)
                handleVipExpiredState()
                dismissToast()
            }
            9 -> {
                showAuthErrorToast(result?.msg, AppContextHolder.provide().getString(R.string.auth_error))
                dismissToast()
            }
            else -> {
                showAuthErrorToast(result?.msg, AppContextHolder.provide().getString(R.string.auth_error))
                dismissToast()
            }
        }
    }

    /**
     * 未下载时清除音质音效配置
     */
    fun clearConfigIfNotDownloaded(item: MusicItem<*>?) {
        // A null item counts as not downloaded, so it clears as well.
        if (!isItemDownloaded(item)) {
            QualityEffectConfigManager.clearAllConfigs()
        }
    }

    /**
     * 已下载内容且无章节级配置时，同步默认音质配置
     */
    fun syncDefaultQualityConfig(
        isEffect: Boolean,
        currentPlayingItem: MusicItem<*>?,
        chapterData: ResourceChapterItem?,
    ) {
        // Acts only on downloaded chapters without album or chapter config. An effect click passes
        // the item's recordQualityType to setPlayQualityType, or the current play quality when it
        // is missing, and a quality click resets the play quality type. Example: recordQualityType
        // 4 before an effect click passes 4.
        if (chapterData == null || !isItemDownloaded(currentPlayingItem)) return
        if (isEffect) {
            if (QualityEffectConfigManager.getChapterScope(chapterData) == QualityEffectConfigManager.ConfigStoreScope.NONE) {
                val qualityType = (currentPlayingItem?.extraMap?.get("recordQualityType") as? Int)
                PlayerEffectManager.setPlayQualityType(qualityType ?: PlayerEffectManager.getPlayQualityType())
            }
        } else {
            if (QualityEffectConfigManager.getChapterScope(chapterData) == QualityEffectConfigManager.ConfigStoreScope.NONE) {
                PlayerEffectManager.resetPlayQualityType()
            }
        }
    }

    /**
     * 已下载内容切换音质音效时的配置存储
     */
    fun handleDownloadConfigStorage(
        isEffect: Boolean,
        cancel: Boolean,
        currentPlayingItem: MusicItem<*>?,
        chapterItem: ResourceChapterItem,
        qualityEffectItem: QualityEffectItem,
        clickType: Int,
    ) {
        // Stores settings for a downloaded chapter. A quality use always asks through the flow
        // dialog, with quality set to the item's type and effect set to the selected effect (0
        // unless selectEffectAvailable). A cancel only updates the types, a sleep use also asks
        // through the dialog, and any other use stores at ALBUM scope. The dialog branches return
        // early and leave the event to applyChangeWithScope.
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.handleDownloadConfigStorage]:isEffect=$isEffect, cancel=$cancel, qualityEffectItem=${qualityEffectItem.type}"
        )
        if (!isEffect && !cancel) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.handleDownloadConfigStorage]:已下载内容切换音质，弹出流量消耗确认框"
            )
            dismissToast()
            val activity = ActivityStack.getTopActivity()
            // Without a FragmentActivity on top, nothing is shown or stored and no event is
            // posted.
            if (activity is FragmentActivity) {
                val qualityType = qualityEffectItem.type
                val selectedEffectItem =
                    if (qualityEffectItem.selectEffectAvailable) getSelectedEffectItem() else null
                val effectType = selectedEffectItem?.type ?: 0
                showFlowConsumeDialog(
                    activity,
                    null,
                    FlowConsumeDialogConfig(
                        QualityEffectItem.getQualityNameByType(qualityEffectItem.type) + "音质",
                        buildFlowSizeText(qualityEffectItem),
                        qualityType,
                        effectType,
                        chapterItem,
                        clickType,
                        qualityEffectItem
                    )
                )
            }
            return
        }
        // The quality type prefers the chapter's stored value, then the item's recorded one. With
        // no item it uses the global play quality.
        var qualityType = if (currentPlayingItem != null) {
            QualityEffectConfigManager.getChapterEffectType(chapterItem) ?: getRecordQualityType(currentPlayingItem)
        } else {
            PlayerEffectManager.getPlayQualityType()
        }
        val effectType = resolveStoreType(qualityEffectItem, cancel)
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.handleDownloadConfigStorage]:直接存储配置，qualityType=$qualityType, effectType=$effectType"
        )
        if (clickType == 0) {
            // A cancel passes only the two types; updateTypes receives no chapter or scope.
            QualityEffectConfigManager.updateTypes(qualityType, effectType)
        } else {
            if (isSoundEnhanceEffect(effectType) && currentPlayingItem != null) {
                qualityType = QualityEffectConfigManager.getChapterEffectType(chapterItem)
                    ?: getRecordQualityType(currentPlayingItem)
            } else if (QualityEffectItem.isSleepEffect(effectType)) {
                LogFactory.getLogger(LogConfig).d(
                    "LrLog_Quality_Effect_Trace",
                    "[QualityEffectUtils.handleDownloadConfigStorage]:已下载内容切换音质，弹出流量消耗确认框"
                )
                dismissToast()
                val activity = ActivityStack.getTopActivity()
                if (activity is FragmentActivity) {
                    val chapterQualityType = QualityEffectConfigManager.getChapterEffectType(chapterItem)
                        ?: getRecordQualityType(currentPlayingItem)
                    // false as the cancel flag keeps the clicked item's own type when it is an
                    // effect item.
                    val storeEffectType = resolveStoreType(qualityEffectItem, false)
                    showFlowConsumeDialog(
                        activity,
                        null,
                        FlowConsumeDialogConfig(
                            QualityEffectItem.getEffectNameByType(qualityEffectItem.type) + "音效",
                            buildFlowSizeText(qualityEffectItem),
                            chapterQualityType,
                            storeEffectType,
                            chapterItem,
                            clickType,
                            qualityEffectItem
                        )
                    )
                }
                return
            }
            // Any other use is stored at ALBUM scope without asking, with false as the third
            // argument; requestPlayUrl's onConfirm passes true there.
            QualityEffectConfigManager.storeScope(
                chapterItem,
                QualityEffectConfigManager.ConfigStoreScope.ALBUM,
                false,
                qualityType,
                effectType
            )
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.handleDownloadConfigStorage]:使用操作，存储配置"
            )
        }
        EventBus.getDefault().post(UseQualityEffectEvent(clickType, qualityEffectItem))
    }

    /**
     * 判断当前项是否已下载
     */
    fun isItemDownloaded(item: MusicItem<*>?): Boolean {
        // Only an explicit Boolean true under "isDownloaded" counts. A missing, null or
        // non-Boolean value means the item is treated as streamed.
        if (item == null) return false
        return item.extraMap["isDownloaded"] as? Boolean == true
    }

    /**
     * 有网直接替换播放地址，无网先走客户端鉴权
     */
    fun effectAuthByNetwork(
        context: Context,
        age: Long,
        qualityEffectItem: QualityEffectItem,
        isEffect: Boolean,
    ) {
        // Online, the call goes straight to replaceQualityEffectUrl with no membership check here.
        // Offline, clientAuth must pass first. In both calls the last argument fills
        // replaceQualityEffectUrl's cancel parameter.
        if (NetWorkUtil.isNetworkAvailable()) {
            replaceQualityEffectUrl(true, context, qualityEffectItem, isEffect)
        } else {
            clientAuthThenApply(context, age, qualityEffectItem, isEffect)
        }
    }

    /**
     * 客户端校验通过后应用音效
     */
    fun clientAuthThenApply(
        context: Context,
        age: Long,
        item: QualityEffectItem,
        isEffect: Boolean,
    ) {
        clientAuth(item, age) { isAuthSuccess ->
            if (isAuthSuccess) replaceQualityEffectUrl(true, context, item, isEffect)
        }
    }

    /**
     * 音效鉴权：SDK 音效走接口鉴权，其他走播放地址接口鉴权
     */
    fun effectAuth(context: Context, age: Long, qualityEffectItem: QualityEffectItem, isEffect: Boolean) {
        // Syncs the downloaded chapter's default quality first. SDK effects are authorised with
        // the server check and applied only on success, while other effects go by connectivity
        // through effectAuthByNetwork. The last argument reaches bookResPlayDownAuth and
        // replaceQualityEffectUrl as their cancel flag; switchAndApplyQualityEffect passes false.
        val chapterData = PlayingChapterHolder.getCurrentChapterItem()
        val currentPlayingItem = PlayerManager.getInstance().getPlayerController().getCurrentMusicItem()

        syncDefaultQualityConfig(
            true,
            currentPlayingItem,
            chapterData
        )
        if (qualityEffectItem.isSdkEffect) {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.effectAuth]:走接口鉴权"
            )
            bookResPlayDownAuth(
                qualityEffectItem,
                age,
                isItemDownloaded(currentPlayingItem),
                isEffect
            ) { isAuthSuccess ->
                if (isAuthSuccess) {
                    LogFactory.getLogger(LogConfig).d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.effectAuth]:鉴权成功，开始使用效果"
                    )
                    replaceQualityEffectUrl(true, context, qualityEffectItem, isEffect)
                }
            }
        } else {
            LogFactory.getLogger(LogConfig).d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectUtils.effectAuth]:走播放地址接口鉴权"
            )
            effectAuthByNetwork(context, age, qualityEffectItem, isEffect)
        }
    }

    /**
     * 提示音质/音效切换中
     */
    fun showChangeMessageToast(
        isEffect: Boolean,
        context: Context,
        qualityEffectItem: QualityEffectItem,
    ) {
        // The toast goes through showToast, so it stays up until dismissToast or its 5000 ms
        // auto-dismiss. The auth and path flows close it on each outcome they handle. Offline
        // nothing is shown.
        if (!NetWorkUtil.isNetworkAvailable()) return
        if (isEffect) {
            showToast(
                context,
                AppContextHolder.provide().getString(
                    R.string.effect_change_message,
                    QualityEffectItem.getEffectNameByType(qualityEffectItem.type)
                )
            )
        } else {
            showToast(
                context,
                AppContextHolder.provide().getString(
                    R.string.quality_change_message,
                    QualityEffectItem.getQualityNameByType(qualityEffectItem.type)
                )
            )
        }
    }

    /**
     * 服务端音质校验：有网走接口鉴权，无网走客户端鉴权
     */
    fun serverQualityAuth(context: Context, age: Long, qualityEffectItem: QualityEffectItem, isEffect: Boolean) {
        // Returns silently without a controller, a playing item or a ResourceChapterItem. Online
        // it asks the server through queryServerPlayInfo and replaces the path on success. Offline
        // it falls back to clientAuthThenReplace.
        val playerController = PlayerManager.getInstance().getPlayerController() ?: return
        val currentPlayingItem = playerController.getCurrentMusicItem() ?: return
        val chapterData = currentPlayingItem.data as? ResourceChapterItem ?: return
        syncDefaultQualityConfig(
            false,
            currentPlayingItem,
            chapterData
        )
        if (NetWorkUtil.isNetworkAvailable()) {
            safeLaunch(appScope()) {
                val result = queryServerPlayInfo(
                    isItemDownloaded(currentPlayingItem),
                    currentPlayingItem,
                    chapterData,
                    qualityEffectItem,
                    isEffect
                )
                // Only authSuccess() of true continues. A null result reaches handleAuthAction and
                // ends in the auth-error toast.
                if (result?.data?.authSuccess() == true) {
                    replaceQualityEffectUrl(false, context, qualityEffectItem, isEffect)
                } else {
                    // handleAuthAction never invokes its block, so an empty one is passed.
                    handleAuthAction(result, qualityEffectItem, age) { }
                }
            }
        } else {
            clientAuthThenReplace(
                context,
                age,
                qualityEffectItem,
                isEffect,
            )
        }
    }

    /**
     * 鉴权错误提示
     */
    private fun showAuthErrorToast(msg: String?, defaultMsg: String) {
        // Online, a null or empty message falls back to defaultMsg. Offline, the network-error
        // string replaces both.
        if (NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showText(if (!StringUtil.isNotEmpty(msg)) defaultMsg else msg)
        } else {
            ToastUtil.showText(AppContextHolder.provide().getString(R.string.network_error))
        }
    }

    /**
     * 服务端鉴权，无当前章节时走客户端鉴权
     */
    fun bookResPlayDownAuth(
        qualityEffectItem: QualityEffectItem,
        age: Long,
        isDownloaded: Boolean,
        cancel: Boolean,
        listener: (Boolean) -> Unit,
    ) {
        // queryServerPlayInfo needs a chapter, so without one this falls back to clientAuth, whose
        // listener fires only on success. Otherwise the query runs in a coroutine, and
        // checkAuthSuccess either calls listener(true) or routes the failure to handleAuthAction.
        val chapterResourceItem = PlayingChapterHolder.getCurrentChapterItem()
        val currentPlayingItem = PlayerManager.getInstance().getPlayerController().getCurrentMusicItem()
        if (chapterResourceItem == null) {
            clientAuth(qualityEffectItem, age, listener)
            return
        }
        safeLaunch(appScope()) {
            val result = queryServerPlayInfo(
                isDownloaded,
                currentPlayingItem,
                chapterResourceItem,
                qualityEffectItem,
                cancel
            )
            checkAuthSuccess(result, qualityEffectItem, age, listener)
        }
    }

    /**
     * 查询当前资源的鉴权结果
     */
    private fun queryServerPlayInfo(
        isDownloaded: Boolean,
        currentPlayingItem: MusicItem<*>?,
        chapterResourceItem: ResourceChapterItem,
        curQualityEffectItem: QualityEffectItem,
        cancel: Boolean,
    ): DataResult<BookResPlayDown> {
        // 已下载：用章节配置或记录的类型；其他：用全局配置类型
        val parentId = chapterResourceItem.parentId
        // parentType 2 passes through, and every other value is sent as 1.
        val parentType = if (chapterResourceItem.parentType == 2) 2 else 1
        val chapterId = chapterResourceItem.chapterId

        // A downloaded item sends the chapter's stored or recorded quality with resolveStoreType's
        // effect. A streamed item sends the global quality and the clicked item's raw type, so
        // cancel has no influence for it.
        val (qt, rt) = if (isDownloaded) {
            val recordQualityType =
                QualityEffectConfigManager.getChapterEffectType(chapterResourceItem) ?: getRecordQualityType(
                    currentPlayingItem
                )
            val recordEffectType = resolveStoreType(curQualityEffectItem, cancel)
            recordQualityType to recordEffectType
        } else {
            PlayerEffectManager.getPlayQualityType() to curQualityEffectItem.type
        }
        // The fifth argument is chapterId again for parentType 2 and chapterSection otherwise.
        return ServerInterfaceManager.checkBookResPlayDown(
            parentType,
            parentId,
            chapterResourceItem.tmeId,
            chapterId,
            if (chapterResourceItem.parentType == 2) chapterResourceItem.chapterId else chapterResourceItem.chapterSection.toLong(),
            qt,
            rt
        )
    }

    /**
     * 获取当前播放项记录的音质类型
     */
    fun getRecordQualityType(musicItem: MusicItem<*>?): Int {
        // Falls back to the global play quality when the item is null or has no Int under
        // "recordQualityType".
        val qualityType =
            musicItem?.extraMap?.get("recordQualityType") as? Int
        return qualityType ?: PlayerEffectManager.getPlayQualityType()
    }

    /**
     * 获取需要存储的音效类型
     */
    fun resolveStoreType(item: QualityEffectItem, cancel: Boolean): Int {
        // Effect items store their own type unless cancelling, in which case they store 0. Quality
        // items carry the currently selected effect's type, or 0 with none, whatever cancel says.
        // Example: cancelling sleep stores 0, and switching quality while an effect of type 7 is
        // selected stores 7.
        var result = 0
        if (item.isEffectModule) {
            if (!cancel) {
                result = item.type
            }
        } else {
            val selectedEffectItem = getSelectedEffectItem()
            if (selectedEffectItem != null) {
                result = selectedEffectItem.type
            }
        }
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.getEffectTypeForStore]:qualityEffectItem.type=${item.type}, cancel=$cancel, result=$result"
        )
        return result
    }

    /**
     * Replaces the whole cache with this one result, so the six-argument requestPlayUrl and
     * getCachedEntityPath find it by key. stop(false) followed by startPlay(1) restarts the
     * current item, and show_player_quality_guide_dialog is set to false.
     */
    private fun cacheEntityAndStop(
        cacheKey: String,
        playerController: PlayerController,
        result: DataResult<ListenEntityPath>,
    ) {
        entityPathCache.clear()
        entityPathCache[cacheKey] = result
        playerController.stop(false)
        playerController.startPlay(1)
        SpHelper.putBoolean(
            "show_player_quality_guide_dialog",
            false
        )
    }

    /**
     * Builds the same key the writers use. Unlike the six-argument requestPlayUrl, it leaves the
     * entry in place.
     */
    fun getCachedEntityPath(chapterItem: ResourceChapterItem): DataResult<ListenEntityPath>? {
        val cacheKey =
            "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
        return entityPathCache[cacheKey]
    }

    fun clearCachedEntityPath() {
        entityPathCache.clear()
    }

    /**
     * Navigates to route 100001 as a dialog page. The cover gets the _326x326 suffix, entityType 2
     * is kept and every other value is sent as 1.
     */
    fun trackVipPanelShow(entityType: Int, entityId: Long, entityName: String?, entityCover: String?, traceId: String?) {
        ActionRouter
            .getInstance()
            .build(100001)
            .withString("pageType", "dialog")
            .withString("pageName", "popupVipPanel")
            .withString("entityCover", ImageLoader.appendSizeSuffix(entityCover, "_326x326"))
            .withInt("entityType", if (entityType == 2) 2 else 1)
            .withInt("styleVersion", 2)
            .withInt("vipFirstStyleVersion", 2)
            .withLong("entityId", entityId)
            .withString("entityName", entityName)
            .withString("traceId", traceId)
            .navigation()
    }

    /**
     * Uses the playing chapter's parent as the entity, and does nothing when no chapter is
     * playing.
     */
    fun trackVipPanelShowForPlaying(traceId: String? = null) {
        val chapterItem = PlayingChapterHolder.getCurrentChapterItem() ?: return
        trackVipPanelShow(
            if (chapterItem.parentType == 2) 2 else 1,
            chapterItem.parentId,
            chapterItem.parentName,
            chapterItem.cover,
            traceId
        )
    }

    /**
     * Opens the super-member purchase panel with the cached exclusive JSON for the playing
     * chapter's parent.
     */
    fun purchaseSvipForChapter() {
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        val chapterResourceItem = currentPlayingItem?.data as ResourceChapterItem
        SvipPurchaseHelper.openSvipPurchasePanel(
            SvipCacheHelper.getResExclusiveJson(
                chapterResourceItem.parentId,
                chapterResourceItem.parentType
            ),
            null,
            chapterResourceItem
        )
    }

    /**
     * Resets LoginSceneTracker, then opens the same route as trackVipPanelShow with the current
     * quality and effect types attached, on the main dispatcher. The types are read before the
     * launch, so the clears handleVipExpiredState runs afterwards do not change them. A chapter
     * without a cover opens nothing.
     */
    fun jumpVipPanelForExpired() {
        LoginSceneTracker.reset()
        val chapterItem = PlayingChapterHolder.getCurrentChapterItem() ?: return
        val parentId = chapterItem.parentId
        val entityType = if (chapterItem.parentType == 2) 2 else 1
        val qualityEffectTypes = getCurrentQualityEffectTypes()
        val cover = chapterItem.cover
        if (cover != null) {
            safeLaunch(appScope(), Dispatchers.Main) {
                ActionRouter.getInstance()
                    .build(100001)
                    .withString("pageType", "dialog")
                    .withString("pageName", "popupVipPanel")
                    .withString("entityCover", ImageLoader.appendSizeSuffix(cover, "_326x326"))
                    .withInt("entityType", entityType)
                    .withLong("entityId", parentId)
                    .withInt("qualityType", qualityEffectTypes.first)
                    .withInt("effectType", qualityEffectTypes.second)
                    .navigation()
            }
        }
    }

    /**
     * Passes the playing chapter, possibly null, and 1 to the chapter free dialog.
     * openGlobalFreeForChapter instead returns early on null.
     */
    fun openGlobalFreeForAlbum() {
        GlobalFreeUtils.showChapterFreeDialog(
            ActivityStack.getTopActivity(),
            PlayingChapterHolder.getCurrentChapterItem(),
            1
        )
    }

    fun openGlobalFreeForChapter(chapterItem: ResourceChapterItem?) {
        if (chapterItem == null) return
        GlobalFreeUtils.showChapterFreeDialog(ActivityStack.getTopActivity(), chapterItem, 1)
    }

    /**
     * Needs a top activity and returns silently without one.
     */
    fun openGlobalFreeDialog() {
        val activity = ActivityStack.getTopActivity() ?: return
        GlobalFreeUtils.showGlobalFreeDialog(activity, true, 0, true)
    }

    /**
     * Reads limit_free_time and limit_free_expiration_time, both 0 when unset, and returns
     * checkFreeLimit's answer, so an unset time gives true.
     */
    fun isFreeLimitActive(): Boolean {
        return checkFreeLimit(
            SpHelper.getInt("limit_free_time", 0),
            SpHelper.getLong("limit_free_expiration_time", 0L)
        )
    }

    /**
     * The type-level counterpart of the five sound-enhance flags on QualityEffectItem; null gives
     * false.
     */
    fun isSoundEnhanceEffect(type: Int?): Boolean {
        if (type == null) return false
        return QualityEffectItem.isSoundSuperEffect(type) || QualityEffectItem.isSoundTheaterEffect(type)
                || QualityEffectItem.isSoundOpenEffect(type)
                || QualityEffectItem.isSoundWarmSoftEffect(type)
                || QualityEffectItem.isSoundSurround3DEffect(type)
    }

    /**
     * A non-super-member whose selected quality or effect type is a super-member one gets the
     * purchase panel, both selections are cleared, and stop and refresh events are posted.
     * Otherwise && binds before ||, so the members' panel opens without clearing when (no active
     * limit and a member) or (neither type positive). Any other state opens the expired panel and
     * clears. Example: a non-member with quality type 3 selected, when 3 is not a super-member
     * type, reaches the expired branch.
     */
    private fun handleVipExpiredState() {
        val isLimitActive = isFreeLimitActive()
        val selectedQualityType = PlayerEffectManager.getSelectedQualityType()
        val selectedEffectType = PlayerEffectManager.getSelectedEffectType()
        if (!ServerTime.isSVip()
            && (QualityEffectItem.isSVipQualityEffect(selectedQualityType)
                    || QualityEffectItem.isSVipQualityEffect(selectedEffectType))
        ) {
            // 非超级会员且选中了超级会员音质/音效
            purchaseSvipForChapter()
            PlayerEffectManager.clearSelectedQuality()
            PlayerEffectManager.clearSelectedEffect()
            EventBus.getDefault().post(QualityStopEvent())
            EventBus.getDefault().post(QualityRefreshEvent())
            return
        }
        if (!isLimitActive && ServerTime.isVip() || selectedEffectType <= 0 && selectedQualityType <= 0) {
            trackVipPanelShowForPlaying()
        } else {
            jumpVipPanelForExpired()
            PlayerEffectManager.clearSelectedQuality()
            PlayerEffectManager.clearSelectedEffect()
            EventBus.getDefault().post(QualityStopEvent())
            EventBus.getDefault().post(QualityRefreshEvent())
        }
    }

    /**
     * 当天未展示过且为会员时，展示音质音效弹窗
     */
    fun showQualityEffectDialog(showMask: Boolean, callback: ((Any) -> Unit)?) {
        // Shows at most once per calendar day, compared with DateUtil.isSameDay on the device
        // clock, and only for members or super members. The time is stored and the callback
        // invoked only when navigation does not throw, so a logged failure lets the next call try
        // again. showMask travels inside ParcelableMap as show_mask.
        val lastShowTime = SpHelper.getLong("quality_effect_dialog_last_show_time", 0L)
        val params = HashMap<String, Any>()
        params["show_mask"] = showMask
        if (!DateUtil.isSameDay(System.currentTimeMillis(), lastShowTime) && (ServerTime.isVip() || ServerTime.isSVip())) {
            try {
                ActionRouter.getInstance()
                    .build(300002)
                    .withString("pageName", "PlayerQualityOpenDialog")
                    .withString("pageType", "dialog")
                    .withParcelable("pageParams", ParcelableMap(params))
                    .navigation()
                SpHelper.putLong("quality_effect_dialog_last_show_time", System.currentTimeMillis())
                callback?.invoke(CallbackResult.create(0, "", emptyMap()))
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).e(
                    "LrLog_Quality_Effect_Trace",
                    "showQualityEffectDialog error: ${e.message}"
                )
            }
        }
    }

    /**
     * 当前播放的音质类型和音效类型
     */
    fun getCurrentQualityEffectTypes(): Pair<Int, Int> {
        // Returns (quality, effect). A downloaded chapter with album or chapter config reports the
        // selected non-zero effect and the chapter's stored quality, or else the recorded one.
        // Without config the effect is 0 and the quality is the recorded one. A streamed item
        // reports the selected effect of any type and the global play quality.
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        var effectType = 0
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) {
                val effectItem = getSelectedEffectItem()
                if (effectItem != null && effectItem.type != 0) {
                    effectType = effectItem.type
                }
            }
        } else {
            val effectItem = getSelectedEffectItem()
            if (effectItem != null) {
                effectType = effectItem.type
            }
        }
        val qualityType = if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) {
                QualityEffectConfigManager.getChapterEffectType(chapterItem) ?: getRecordQualityType(currentPlayingItem)
            } else {
                getRecordQualityType(currentPlayingItem)
            }
        } else {
            PlayerEffectManager.getPlayQualityType()
        }
        return Pair(qualityType, effectType)
    }

    /**
     * 将遮罩颜色格式化为 #AARRGGBB
     */
    fun formatMaskColors(maskColorPair: Pair<Int, Int>): List<String> {
        // %08X prints an Int as eight upper-case hex digits, negative values included. Example:
        // 0x80FF0000, which is negative as an Int, prints #80FF0000.
        return listOf(
            String.format("#%08X", maskColorPair.first),
            String.format("#%08X", maskColorPair.second)
        )
    }

    /**
     * 人声增强类音效返回 0，睡眠音效返回 1，其他原样返回
     */
    fun toSdkEffectType(type: Int): Int {
        // These 0 and 1 results are the values useSdkEffect compares the item's "effect" flag
        // against.
        if (QualityEffectItem.isSoundSuperEffect(type) || QualityEffectItem.isSoundTheaterEffect(type)
            || QualityEffectItem.isSoundOpenEffect(type) || QualityEffectItem.isSoundWarmSoftEffect(type)
            || QualityEffectItem.isSoundSurround3DEffect(type)
        ) {
            return 0
        }
        if (QualityEffectItem.isSleepEffect(type)) {
            return 1
        }
        return type
    }

    /**
     * 非人声增强且非默认的音效返回 1，否则返回 effect
     */
    fun resolveSdkEffect(effect: Int, effectType: Int): Int {
        // Example: effectType 0 or any sound-enhance type returns effect unchanged, and a sleep
        // type returns 1.
        return if (!QualityEffectItem.isSoundSuperEffect(effectType) && !QualityEffectItem.isSoundTheaterEffect(effectType)
            && !QualityEffectItem.isSoundOpenEffect(effectType) && !QualityEffectItem.isSoundWarmSoftEffect(effectType)
            && !QualityEffectItem.isSoundSurround3DEffect(effectType) && effectType != 0
        ) 1 else effect
    }

    /**
     * 上次选中的音效，已下载内容仅在有章节级配置时返回
     */
    fun getPreviousEffectItem(): QualityEffectItem? {
        // Applies the same rule as the inline checks in useOrCancelSdkEffect and useEffect.
        // isSkippableEffect, isNonSoundEffectActive and needReplaceByClickUseEffect all read it.
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) {
                val effectItem = getSelectedEffectItem()
                if (effectItem != null && effectItem.type != 0) {
                    return effectItem
                }
            }
            return null
        }
        return getSelectedEffectItem()
    }

    /**
     * resetEffect writes an empty string under this key, and callers treat a null result as no
     * selection.
     */
    fun getSelectedEffectItem(): QualityEffectItem? {
        val json = SpHelper.getString("selected_effect_item", "")
        return JsonSerializer().fromJson(json, QualityEffectItem::class.java)
    }

    /**
     * 切换音质音效后重新预加载当前播放地址
     */
    fun preListenPathAndPreloadByChangeQf() {
        // Restarts preloading first. Then, for dataType 1 or 2, it fetches the playing chapter's
        // path with the current types and adds it to the cache without clearing other keys. A null
        // result is not cached.
        ListenPlayerPreloadUtil.cancelAll()
        ListenPlayerPreloadUtil.startPreload(AppContextHolder.provide())
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem() ?: return
        val chapterItem = currentPlayingItem.data as? ResourceChapterItem ?: return
        if (currentPlayingItem.dataType == 1 || currentPlayingItem.dataType == 2) {
            safeLaunch(appScope()) {
                val (qualityType, effectType) = getCurrentQualityEffectTypes()
                val result = ServerInterfaceManager.getListenEntityPath(chapterItem, qualityType, effectType)
                if (result != null) {
                    entityPathCache["${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"] = result
                }
            }
        }
    }

    /**
     * 显示吐司
     *
     * @param context 上下文
     * @param text 吐司内容
     */
    fun showToast(context: Context, text: String) {
        // With an existing toast the text is ignored and the old message is shown again. A new
        // toast auto-dismisses after 5000 ms and cannot be cancelled by the user.
        if (toast == null) {
            toast = ToastDialog.Builder(context)
                .setMessage(text)
                .setAutoDismiss(true)
                .setDuration(5000L)
                .setCancelable(false)
                .build()
        }
        toast?.show()
    }

    /**
     * 关闭吐司
     */
    fun dismissToast() {
        // The handle is cleared in finally even if dismiss throws, so the next showToast builds a
        // fresh toast with its own text.
        try {
            if (toast?.isShowing == true) {
                toast?.dismiss()
            }
        } catch (e: Exception) {
            // 忽略关闭异常
        } finally {
            toast = null
        }
    }

    /**
     * 关闭确认对话框
     */
    fun dismissConfirmDialog() {
        // Same pattern as dismissToast: the handle is nulled even when dismiss throws.
        try {
            if (confirmDialog?.isShowing == true) {
                confirmDialog?.dismiss()
            }
        } catch (e: Exception) {
            // 忽略关闭异常
        } finally {
            confirmDialog = null
        }
    }

    /**
     * 选中会员/超级会员音质音效时，尝试展示音质音效弹窗
     */
    fun toggleSelectedEffectState(curPlayerItem: MusicItem<*>?) {
        // Any member or super-member flag on the stored effect or on PlayerEffectManager's
        // selected quality triggers showQualityEffectDialog, which still applies its own
        // once-a-day and membership checks.
        val selectedEffectItem = getSelectedEffectItem()
        val isVipItem = selectedEffectItem != null && selectedEffectItem.isVipQualityEffect
        val isSVipItem = selectedEffectItem != null && selectedEffectItem.isSVipQualityEffect
        val selectedQualityType = PlayerEffectManager.getSelectedQualityType()
        val isVipQuality = QualityEffectItem.isVipQualityEffect(selectedQualityType)
        if (QualityEffectItem.isSVipQualityEffect(selectedQualityType) || isSVipItem || isVipItem || isVipQuality) {
            showQualityEffectDialog(false, null)
        }
    }

    /**
     * Tags the item as a user click, asks PlayerEffectManager for quality and effect, and prefers
     * an entry left in entityPathCache under this chapter's key. Without one it requests the path
     * with the free-cost info and extras. The result is dispatched by status on the main thread.
     */
    fun requestPlayUrl(
        currentPlayItem: MusicItem<*>,
        chapterItem: ResourceChapterItem,
        clickType: Int,
        qualityEffectItem: QualityEffectItem,
        context: Context,
        playController: PlayerController
    ) {
        // The launch uses a new standalone IO scope rather than appScope, and no handle to it is
        // kept.
        CoroutineScope(Dispatchers.IO).launch {
            currentPlayItem.extraMap["quality_effect_is_user_click"] = true
            currentPlayItem.extraMap["quality_effect_use_click_type"] = clickType
            currentPlayItem.extraMap["quality_effect_click_item"] = qualityEffectItem

            val pair = PlayerEffectManager.getQualityAndEffect(currentPlayItem)
            val quality = pair.first
            val effect = pair.second
            val extra = PlayUrlExtraProvider.getExtra()
            val costInfo = FreeGlobalManager.getCostInfo()

            // Same key format that cacheEntityAndStop and serverQualityAuth write.
            val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
            // 优先使用鉴权时缓存的结果，用过即清空
            val cachedResult = QualityEffectUtils.getEntityPathCache()[key]

            val result = if (cachedResult == null) {
                ServerInterfaceManager.requestListenEntityPath(
                    chapterItem, 0, quality, effect, costInfo, extra
                )
            } else {
                // The whole map is cleared, not only this key, so a cached entry is used at most
                // once.
                QualityEffectUtils.getEntityPathCache().clear()
                cachedResult
            }
            // Dialogs, toasts and the player are touched only after switching to the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                LogFactory.getLogger(LogConfig.LISTEN)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.performPlayUrlRequest]:获取播放地址，result=${
                            JsonSerializer().toJson(result)
                        }"
                    )
                when {
                    result?.status == 25 -> {
                        QualityEffectUtils.openGlobalFreeDialog()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 28 -> {
                        ToastUtil.showToast(
                            AppContextHolder.getAppContext().getString(R.string.no_target_effect)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 31 -> {
                        QualityEffectUtils.dismissToast()
                        DeviceLimitDialogFragment.pauseAndShowDialog(ServerTime.isVip())
                    }

                    // 27 and 34 are handled identically: the item is parked and the
                    // membership-expired flow runs.
                    result?.status == 27 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.handleVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    // 33 parks the item and opens the super-member purchase panel.
                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.handleVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    // 35 and every unmatched status end in the auth-error toast, with the
                    // path-error string as the fallback.
                    result?.status == 35 -> {
                        QualityEffectUtils.showAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    // Status 0 with a non-empty path: a downloaded item with a FragmentActivity on
                    // top gets the flow dialog, whose onConfirm stores the config with the chosen
                    // scope and then caches and restarts. Anything else, including a downloaded
                    // item without such an activity, caches and restarts at once.
                    result?.status == 0
                            && StringUtil.isNotEmpty(result?.data?.getPath()) -> {
                        val activity = ActivityStack.getTopActivity()

                        if (QualityEffectUtils.isItemDownloaded(currentPlayItem)
                            && activity is FragmentActivity
                        ) {
                            // For clickType 0, showFlowConsumeDialog skips the dialog and runs
                            // onConfirm with ALBUM straight away.
                            QualityEffectUtils.showFlowConsumeDialog(
                                activity = activity,
                                context = context,
                                flowConsumeDialogConfig = FlowConsumeDialogConfig(
                                    qualityEffectStr = QualityEffectUtils.getEffectOrQualityName(qualityEffectItem),
                                    flowSizeStr = QualityEffectUtils.buildFlowSizeText(qualityEffectItem),
                                    qualityType = quality,
                                    effectType = effect,
                                    chapterItem = chapterItem,
                                    clickType = clickType,
                                    qualityEffectItem = qualityEffectItem,
                                    onConfirm = { scope ->
                                        QualityEffectConfigManager.storeScope(
                                            chapterItem, scope, true, quality, effect
                                        )
                                        QualityEffectUtils.cacheEntityAndStop(
                                            key, playController, result
                                        )
                                    }
                                )
                            )
                        } else {
                            QualityEffectUtils.cacheEntityAndStop(
                                key, playController, result
                            )
                        }
                    }

                    result?.status == 26 -> {
                        QualityEffectUtils.openGlobalFreeForAlbum()
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.showAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                }

            }
        }
    }

    /**
     * Unlike requestPlayUrl, this always fetches a fresh result and always tags the click as a use
     * (1), whatever cancel is. On status 0 with a path it copies the result's flags onto the item,
     * parks the result in the cache and re-enters replaceQualityEffectUrl with isEffect false. The
     * other statuses are handled as in requestPlayUrl.
     */
    fun serverQualityAuth(
        currentPlayItem: MusicItem<*>,
        chapterItem: ResourceChapterItem,
        qualityEffectItem: QualityEffectItem,
        context: Context,
        cancel: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            currentPlayItem.extraMap["quality_effect_is_user_click"] = true
            currentPlayItem.extraMap["quality_effect_use_click_type"] = 1
            currentPlayItem.extraMap["quality_effect_click_item"] = qualityEffectItem

            val pair = PlayerEffectManager.getQualityAndEffect(currentPlayItem)
            val quality = pair.first
            val effect = pair.second
            val extra = PlayUrlExtraProvider.getExtra()
            val costInfo = FreeGlobalManager.getCostInfo()

            val result = ServerInterfaceManager.requestListenEntityPath(
                chapterItem, 0, quality, effect, costInfo, extra
            )

            withContext(Dispatchers.Main) {
                LogFactory.getLogger(LogConfig.LISTEN)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.serverQualityAuth]:获取播放地址，result=${
                            JsonSerializer().toJson(result)
                        }"
                    )

                when {
                    result?.status == 25 -> {
                        QualityEffectUtils.openGlobalFreeDialog()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 28 -> {
                        ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.no_target_effect))
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 27 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.handleVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.handleVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 35 -> {
                        QualityEffectUtils.showAuthErrorToast(
                            result.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 0
                            && StringUtil.isNotEmpty(result.data?.getPath()) -> {
                        // These flags are what useSdkEffect and getPlayingEffectOrQualityName read
                        // later from the item.
                        currentPlayItem.extraMap["quality"] = result.data.getQuality()
                        currentPlayItem.extraMap["effect"] = result.data.getEffect()
                        currentPlayItem.extraMap["eKey"] = result.data.getEkey()
                        currentPlayItem.extraMap["bitrate"] = result.data.getBitrate()
                        currentPlayItem.extraMap["dependencyUsingSdk"] =
                            result.data.dependencyUsingSdk()
                        // 缓存鉴权结果，供随后的播放地址请求复用
                        QualityEffectUtils.getEntityPathCache().clear()
                        val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
                        QualityEffectUtils.getEntityPathCache()[key] = result

                        // cancel is passed through, so this re-entry can still end in a cancel.
                        QualityEffectUtils.replaceQualityEffectUrl(
                            isEffect = false,
                            context = context,
                            qualityEffectItem = qualityEffectItem,
                            cancel = cancel
                        )
                    }

                    result?.status == 26 -> {
                        QualityEffectUtils.openGlobalFreeForAlbum()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 31 -> {
                        DeviceLimitDialogFragment.pauseAndShowDialog(ServerTime.isVip())
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.showAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                }

            }
        }
    }

    /**
     * Drops the chosen sound effect, as the panel's clearSelectedEffect does without its rows:
     * the kept selection is emptied and the album or chapter config cleared.
     */
    fun resetEffect(needReplaceUrl: Boolean, musicItem: MusicItem<*>?) {
        // No event is posted and no SDK effect is turned off here; callers handle playback
        // themselves.
        SpHelper.putString("selected_effect_item", "")
        QualityEffectConfigManager.clearAllConfigs()
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.resetEffect]:needReplaceUrl=$needReplaceUrl,item=${musicItem != null}"
        )
    }

    /** The sound panel's list reaches this object through this handle. */
    val instance: QualityEffectUtils get() = this

    /** Whether the playing chapter keeps an effect of its own (its album or chapter config). */
    fun isChapterHasCacheUsingEffect(musicItem: MusicItem<*>?): Boolean {
        // Needs both a scope other than NONE and a non-null type from getChapterEffectType. A null
        // item or non-chapter data gives false.
        val chapterItem = musicItem?.data as? ResourceChapterItem ?: return false
        return QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE &&
            QualityEffectConfigManager.getChapterEffectType(chapterItem) != null
    }

    /**
     * Keeps the row the user clicked in the panel ([fromPlayer] true for an effect row): on the
     * playing item, where the next path request reads it, and as "quality_effect_click_item".
     */
    fun saveClickedItem(fromPlayer: Boolean, context: Context, effectItem: QualityEffectItem) {
        LogFactory.getLogger(LogConfig.LISTEN).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.saveClickedItem]:fromPlayer=$fromPlayer,type=${effectItem.type},ctx=${context.javaClass.simpleName}"
        )
        // The item is written as JSON under quality_effect_click_item. The three click keys on the
        // playing item are set only when something is playing, and the click type is always 1.
        SpHelper.putString("quality_effect_click_item", JsonSerializer().toJson(effectItem))
        PlayingChapterHolder.getCurrentMusicItem()?.extraMap?.let { extra ->
            extra["quality_effect_is_user_click"] = true
            extra["quality_effect_use_click_type"] = 1
            extra["quality_effect_click_item"] = effectItem
        }
    }

    /**
     * The panel's effect row: [effectAuth] under the name the panel calls ([avoidNetChanged] is
     * its last argument, as the first commit's other callers pass it).
     */
    fun authEffect(context: Context, expireTime: Long, effectItem: QualityEffectItem, avoidNetChanged: Boolean) =
        effectAuth(context, expireTime, effectItem, avoidNetChanged)

    /** The panel's quality row: [serverQualityAuth] under the name the panel calls. */
    fun authQuality(context: Context, expireTime: Long, qualityItem: QualityEffectItem, avoidChanged: Boolean) =
        serverQualityAuth(context, expireTime, qualityItem, avoidChanged)

    /** The user goes on from the sign-in the panel asked for to a purchase panel. */
    fun handleLoginBridge() {
        LoginSceneTracker.bridge()
    }

    /** The panel's super members' button: the purchase panel for the playing resource. */
    fun openSvipPayment() {
        purchaseSvipForChapter()
    }

    /** The panel's members' button: the members' panel for the playing resource, with [traceId]. */
    fun openVipPayment(traceId: String?) = trackVipPanelShowForPlaying(traceId)

    /** The path a server authorisation answered, under "parentType-parentId-chapterId", used once. */
    fun getEntityPathCache(): ConcurrentHashMap<String, DataResult<ListenEntityPath>> = entityPathCache
}
