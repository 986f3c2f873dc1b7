package dalsanex.ixrovik.listen.mediaplayer.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.PlayUrlExtraProvider
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import json.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import sp.SpHelper
import time.ServerTime

/**
 * 音质音效操作的通用工具类，用于处理确认、购买、鉴权、会员处理等逻辑
 */
object QualityEffectUtils {

    /**
     * Requests a playback path for the chosen quality or effect. A result cached by
     * serverQualityAuth for the same chapter is preferred over a network call. Server status codes
     * are then mapped to dialogs, toasts or a switch of playback.
     */
    fun requestPlayUrl(
        currentPlayItem: MusicItem<*>,
        chapterItem: ResourceChapterItem,
        clickType: Int,
        qualityEffectItem: QualityEffectItem,
        context: Context,
        playController: PlayerController
    ) {
        // The request runs on IO, and all UI work is switched to Main afterwards.
        CoroutineScope(Dispatchers.IO).launch {
            // These entries are written before getQualityAndEffect receives the item, on the IO
            // thread and ahead of the request.
            currentPlayItem.extraMap["quality_effect_is_user_click"] = true
            currentPlayItem.extraMap["quality_effect_use_click_type"] = clickType
            currentPlayItem.extraMap["quality_effect_click_item"] = qualityEffectItem

            val pair = PlayerEffectManager.getQualityAndEffect(currentPlayItem)
            val quality = pair.first
            val effect = pair.second
            val extra = PlayUrlExtraProvider.getExtra()
            val costInfo = FreeGlobalManager.getCostInfo()

            // The chapter is identified by parent type, parent id and chapter id joined with "-".
            val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
            // 优先使用鉴权时缓存的结果，用过即清空
            val cachedResult = QualityEffectUtils.getEntityPathCache()[key]
                    as DataResult<ListenEntityPath>?

            val result = if (cachedResult == null) {
                ServerInterfaceManager.requestListenEntityPath(
                    chapterItem, 0, quality, effect, costInfo, extra
                )
            } else {
                // The cache is cleared completely after a single hit, so a stored authorization
                // result is reused at most once and never for a later request.
                QualityEffectUtils.getEntityPathCache().clear()
                cachedResult
            }
            // Logging and every dialog or toast below run on the main thread.
            withContext(Dispatchers.Main) {
                LogFactory.getLogger(LogConfig.LISTEN)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.performPlayUrlRequest]:获取播放地址，result=${
                            JsonSerializer().toJson(result)
                        }"
                    )
                // Each branch ends with dismissToast, so every outcome clears the toast. A null
                // result matches no status and reaches else, where the message passed is null and
                // the fallback string is used.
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
                        DeviceLimitDialogFragment.show(ServerTime.getTime())
                    }

                    // Statuses 27 and 34 are handled the same way. The clicked item is cached as
                    // pending before the VIP flow starts.
                    result?.status == 27 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 35 -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    // Success needs both status 0 and a non-empty path. Status 0 with an empty
                    // path falls through to the generic error toast in the else branch.
                    result?.status == 0
                            && StringUtil.isNotEmpty(result?.data?.getPath()) -> {
                        val activity = ActivityStack.getTopActivity()

                        // Only a downloaded item shown over a FragmentActivity gets the
                        // confirmation dialog. The switch then happens only inside
                        // onConfirmConsumption, so dismissing the dialog leaves playback
                        // unchanged. A downloaded item over any other activity switches without
                        // asking.
                        if (QualityEffectUtils.isItemDownloaded(currentPlayItem)
                            && activity is FragmentActivity
                        ) {
                            QualityEffectUtils.runFlowConsumeDialog(
                                fragmentActivity = activity,
                                context = context,
                                config = FlowConsumeDialogConfig(
                                    actionName = QualityEffectUtils.runEffectOrQualityName(qualityEffectItem),
                                    sizeText = QualityEffectUtils.runBuildFlowSizeText(qualityEffectItem),
                                    quality = quality,
                                    effect = effect,
                                    chapterItem = chapterItem,
                                    clickType = clickType,
                                    qualityEffectItem = qualityEffectItem,
                                    onConfirmConsumption = { scope ->
                                        QualityEffectConfigManager.storeScope(
                                            chapterItem, scope, true, quality, effect
                                        )
                                        QualityEffectUtils.runCacheAndStop(
                                            key, playController, result
                                        )
                                    }
                                )
                            )
                        } else {
                            QualityEffectUtils.runCacheAndStop(
                                key, playController, result
                            )
                        }
                    }

                    result?.status == 26 -> {
                        QualityEffectUtils.openGlobalFreeForAlbum()
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.runAuthErrorToast(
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
     * Authorizes the chosen quality or effect against the server. On success it caches the result
     * under the chapter key for requestPlayUrl and applies the change without taking effect
     * immediately.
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
            // The click type is always 1 here, unlike requestPlayUrl, which takes it from the
            // caller.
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
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 35 -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 0
                            && StringUtil.isNotEmpty(result.data?.getPath()) -> {
                        // The item is updated from the authorized result before
                        // replaceQualityEffectUrl runs with useImmediate = false.
                        currentPlayItem.extraMap["quality"] = result.data.getQuality()
                        currentPlayItem.extraMap["effect"] = result.data.getEffect()
                        currentPlayItem.extraMap["eKey"] = result.data.getEkey()
                        currentPlayItem.extraMap["bitrate"] = result.data.getBitrate()
                        currentPlayItem.extraMap["dependencyUsingSdk"] =
                            result.data.dependencyUsingSdk()
                        // 缓存鉴权结果，供随后的播放地址请求复用
                        QualityEffectUtils.getEntityPathCache().clear()
                        // This key format must stay identical to the one in requestPlayUrl, or the
                        // cached result is never found. For example, parentType 0, parentId 123
                        // and chapterId 456 give "0-123-456". Clearing first means the cache holds
                        // at most one entry.
                        val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
                        QualityEffectUtils.getEntityPathCache()[key] = result

                        QualityEffectUtils.replaceQualityEffectUrl(
                            useImmediate = false,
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
                        DeviceLimitDialogFragment.show(ServerTime.getTime())
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.runAuthErrorToast(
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
        SpHelper.putString("selected_effect_item", "")
        QualityEffectConfigManager.clearAllConfigs()
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.resetEffect]:needReplaceUrl=$needReplaceUrl,item=${musicItem != null}"
        )
    }
}
