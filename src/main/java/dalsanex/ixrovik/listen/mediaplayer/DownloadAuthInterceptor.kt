/*
 * Decides whether a downloaded chapter may play before the player goes on, by calling onNext to
 * continue or onError with a code and message to stop. Items that are preloads, flagged as
 * playable offline, switching quality, or not flagged as downloaded pass straight through. The
 * rest go to a background coroutine: offline, the downloaded record is checked against local VIP
 * and SVIP state; online, the server is asked and its action code picks a dialog, toast, voice
 * prompt or quality downgrade. Every path calls the callback at most once, except where a failure
 * inside launchCatching is swallowed.
 */
package dalsanex.ixrovik.listen.mediaplayer

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchCatching
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.AssetVoicePlayer
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.listen.ad.aiaudio.AdLoadParam
import dalsanex.ixrovik.listen.ad.aiaudio.AdLoader
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.book.data.DataConverter
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.detail.svip.AccessContext
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import dalsanex.ixrovik.listen.book.detail.svip.SvipPurchaseHelper
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.pro.R
import event.DownloadAuthEvent
import interceptor.MediaInterceptor
import json.JsonSerializer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogModule
import logging.logger
import logging.traceLogger
import org.greenrobot.eventbus.EventBus
import player.PlayerManager
import tracker.LoginSceneTracker
import user.ServerTime
import voice.VoicePlayerManager

/**
 * Media interceptor with no fields, so each item is judged only from its extraMap, its chapter
 * data and the global account, server-time and config singletons.
 */
class DownloadAuthInterceptor : MediaInterceptor {

    /**
     * Flag checks run in a fixed order and each early exit hands the item on unchanged; only a
     * downloaded ResourceChapterItem reaches the asynchronous check, so the callback arrives later
     * and on another thread.
     */
    override fun <T> interceptor(item: MusicItem<T>?, callback: InterceptorCallback?) {
        // Preload items skip authorisation entirely, so buffering ahead never shows dialogs or
        // plays voices.
        if (item?.type == "preLoad") {
            callback?.onNext(item)
            return
        }

        // A missing flag reads as null, so only an explicit true takes the early exit.
        val offlineBookCanPlay = item?.extraMap?.get("offlineBookCanPlay") as Boolean?
        val switchQualityEffect = item?.extraMap?.get("switchQualityEffect") as Boolean?
        if (offlineBookCanPlay == true) {
            callback?.onNext(item)
            return
        }
        if (switchQualityEffect == true) {
            // 如果是切换音质，不处理
            callback?.onNext(item)
            return
        }
        // 如果无数据项，不处理
        val chapterItem = item?.data as? ResourceChapterItem ?: run {
            callback?.onNext(item)
            return
        }
        // 是否已下载，没下载的不处理
        if (item.extraMap["isDownloaded"] != true) {
            callback?.onNext(item)
            return
        }

        // Network state is read once at launch; a connection lost after this point shows up as a
        // thrown error in apiQualityAuth, not as a local check.
        appScope().launchCatching {
            if (!NetWorkUtil.isNetworkConnected()) {
                verifyLocalDownload(item, callback)
            } else {
                apiQualityAuth(item, chapterItem, callback)
            }
        }
    }

    /**
     * Plays a voice prompt after playback is refused; vipPriority true is used only for the
     * early-listen block, and false for the out-of-free-time case.
     */
    private fun handleAuthFailedVoice(vipPriority: Boolean) {
        if (vipPriority) {
            // 优先听阻断
            VoicePlayerManager.getInstance().getPlayer()?.playVoice("asset:///globalfree/voice_vip_priority.mp3")
            AssetVoicePlayer.play("asset:///globalfree/voice_vip_priority.mp3")
        } else if (DeviceUtil.isMinorMode()) {
            // 未成年人模式下，免费时长用尽
            LogModule.logger().d("LrLog_Quality_Effect_Trace", "[GetDownloadedMediaEffectQualityAuthInterceptor.handelAuthFailedPlayVoice]:未成年人模式下免费时长用尽。")
            // Minor mode treats any count of zero or less as used up, while the adult branch below
            // matches only exactly zero.
            val remainingTodayCount = FreeGlobalManager.getRemainingTodayCount()
            if (remainingTodayCount <= 0) { // 当日次数用尽了
                // 用尽次数
                GlobalFreeUtils.playVoice("asset:///globalfree/voice_count_use_up.ogg")
            } else { // 今日次数还有
                // 用尽时长
                GlobalFreeUtils.playVoice("asset:///globalfree/voice_time_use_to_vip.ogg")
            }
        } else {
            // 成年人模式下，免费时长用尽
            var remainingTodayCount = FreeGlobalManager.getRemainingTodayCount()
            LogModule.logger().d("LrLog_Quality_Effect_Trace", "[GetDownloadedMediaEffectQualityAuthInterceptor.handelAuthFailedPlayVoice]remainingCount=$remainingTodayCount")
            if (remainingTodayCount == 0) { // 当日次数用尽了
                // 用尽次数
                GlobalFreeUtils.playVoice("asset:///globalfree/voice_count_use_up.ogg")
            } else { // 今日次数还有
                // Any missing link in the AB-test chain falls back to voice type 0.
                val voiceType = FreeGlobalManager.getAbTestView()?.freeModeInfo?.playerConfig?.voiceType ?: 0
                LogModule.logger().d("LrLog_Quality_Effect_Trace", "[GetDownloadedMediaEffectQualityAuthInterceptor.handelAuthFailedPlayVoice]:用户免费时长用完。voiceType=$voiceType")
                GlobalFreeUtils.playVoiceByType(voiceType)
            }
        }
    }


    /**
     * 验证本地下载项
     */
    private fun <T> verifyLocalDownload(item: MusicItem<T>, callback: InterceptorCallback?) {
        // 检查文件读取权限
        if (ContextCompat.checkSelfPermission(
                AppContextHolder.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            LogModule.traceLogger().d("LrLog_Quality_Effect_Trace", "[GetPlayPathInterceptor.tryPlayDownload]>>>，尝试优先从下载资源中播放，但是没有读取权限")
            callback?.onNext(item)
            return
        }

        // Safe to cast here because both callers only reach this method for items whose data is a
        // ResourceChapterItem.
        val chapterItem = item.data as ResourceChapterItem
        // The mission id is built from parent type, parent id and chapter id, the same key
        // apiQualityAuth uses, so both paths read the same record.
        val missionId = DownloadAudioBean.createMissionId(
            chapterItem.parentType,
            chapterItem.parentId,
            chapterItem.chapterId
        )
        val downloadAudioRecord: DownloadAudioRecord? =
            DownloadTaskService.getDownloadRecord(missionId)
        // With no download record the quality falls back to 1, which the non-VIP check below
        // allows to play.
        val qualityType: Int = downloadAudioRecord?.qualityType ?: 1
        // Written before any decision so later interceptors see the quality even on the error
        // paths.
        item.extraMap["quality"] = qualityType

        // All three conditions must hold: an SVIP resource, an SVIP chapter, and an access context
        // that reports a block.
        val isSVip =
            (SvipCacheHelper.isSvipResource(chapterItem) && SvipCacheHelper.isSvipChapter(chapterItem) && AccessContext(
                chapterItem.parentId, chapterItem.parentType
            ).needBlock())
        if (isSVip) {
            LoginSceneTracker.setBlocked(true)
            SvipPurchaseHelper.showPurchaseDialog(
                SvipCacheHelper.getPurchaseInfo(
                    chapterItem.parentId, chapterItem.parentType
                ), null, chapterItem
            )

            // The broadcast depends on whether the resource is SVIP exclusive; the purchase dialog
            // is shown either way.
            if (SvipCacheHelper.isSvipExclusive(
                    SvipCacheHelper.getResourceInfo(
                        chapterItem.parentId, chapterItem.parentType
                    )
                )
            ) {
                AudioBroadcastHelper.sendSvipBlockBroadcast()
            } else {
                AudioBroadcastHelper.sendVipOnlyBroadcast()
            }

            callback?.onError(29, "尊享听阻断")
        } else if (qualityType == 4 && AccessContext(
                chapterItem.parentId, chapterItem.parentType
            ).needBlock()
        ) {
            LoginSceneTracker.setBlocked(true)
            SvipPurchaseHelper.showPurchaseDialog(
                SvipCacheHelper.getPurchaseInfo(
                    chapterItem.parentId, chapterItem.parentType
                ), null, chapterItem
            )

            if (SvipCacheHelper.isSvipExclusive(
                    SvipCacheHelper.getResourceInfo(
                        chapterItem.parentId, chapterItem.parentType
                    )
                )
            ) {
                AudioBroadcastHelper.sendSvipBlockBroadcast()
            } else {
                AudioBroadcastHelper.sendVipOnlyBroadcast()
            }

            callback?.onError(29, "尊享听阻断")
        } else {
            // Either VIP or SVIP counts, but only together with being logged in.
            val isVip = ServerTime.isVip() || ServerTime.isSvip()
            LogModule.logger().d(
                "LrLog_Quality_Effect_Trace",
                "[GetDownloadedMediaEffectQualityAuthInterceptor.localVerify]:isLogin:" + AccountManager.isLogin() + " isVIP:" + isVip + " qualityType:" + qualityType + "。"
            )

            // 登录的VIP用户或标准音质才能播放
            if ((AccountManager.isLogin() && isVip) || (qualityType == 1)) {
                callback?.onNext(item)
            } else {
                QualityEffectUtils.jumpVipPanelForExpired()
                QualityEffectConfigManager.reset()
                PlayerEffectManager.setQualityEffectEnabled(false)
                callback?.onError(-1, "非VIP无法播放已下载的高音质内容")
            }
        }
    }

    /**
     * 音质鉴权校验
     */
    private fun <T> apiQualityAuth(
        item: MusicItem<T>,
        chapterItem: ResourceChapterItem,
        callback: InterceptorCallback?
    ) {
        // Runs in its own appScope coroutine, so the caller's coroutine ends at once and all
        // callbacks come from this one.
        appScope().launchCatching {
            // 检查文件读取权限
            if (ContextCompat.checkSelfPermission(
                    AppContextHolder.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                LogModule.traceLogger().d("LrLog_Quality_Effect_Trace", "[GetDownloadedMediaEffectQualityAuthInterceptor.apiAuth]>>>，尝试优先从下载资源中播放，但是没有读取权限")
                callback?.onNext(item)
                return@launchCatching
            }

            val missionId = DownloadAudioBean.createMissionId(chapterItem.parentType, chapterItem.parentId, chapterItem.chapterId)
            // Cancellation is rethrown so it still cancels the coroutine instead of being reported
            // to the player as an auth failure.
            val downloadAudioRecord: DownloadAudioRecord? = try {
                DownloadTaskService.getDownloadRecord(missionId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                callback?.onError(-1, "鉴权失败")
                return@launchCatching
            }
            // Only records whose flag is 10605 are sent to the server; a missing record or any
            // other flag goes straight to onNext below.
            if (downloadAudioRecord != null && downloadAudioRecord.flag == 10605) {
                val id = chapterItem.parentId
                // Parent type is narrowed to two values: 2 stays 2 and every other value is sent
                // as 1.
                val parentType = if (chapterItem.parentType == 2) 2 else 1
                val tmeId = chapterItem.tmeId
                val chapterId = chapterItem.chapterId
                // For parent type 2 the chapter id is sent in the section slot; otherwise the
                // chapter's own section is used.
                val chapterSection = if (chapterItem.parentType == 2) chapterItem.chapterId else chapterItem.chapterSection
                var qualityType = downloadAudioRecord.qualityType
                val needQualityDegrade = item.extraMap?.get("needQualityDegrade") as Boolean?
                var storeQuality = 0
                // The quality sent follows a fixed order: a stored quality config wins, otherwise
                // a pending degrade request, otherwise the downloaded record's own quality.
                if (QualityEffectConfigManager.getStoreScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE) {
                    // 有存储的配置时从配置中获取
                    qualityType = QualityEffectConfigManager.getStoreQualityType(chapterItem) ?: QualityEffectUtils.getDefaultQualityType(item)
                    storeQuality = QualityEffectConfigManager.getStoreQuality(chapterItem) ?: 0
                } else if (needQualityDegrade == true) {
                    // 需要降级
                    item.extraMap["isDownloaded"] = false
                    // 获取可降级的音质
                    val second = PlayerEffectManager.getDegradeQuality(item.extraMap, chapterItem)
                    // Example: a degrade result of (0, 7) gives qualityType 1 and storeQuality 7;
                    // (3, 5) gives 3 and 5.
                    qualityType = if (second.first <= 0) 1 else second.first
                    storeQuality = second.second
                }

                // 这里保存真实的音质（即：下载的音质）
                item.extraMap["recordQualityType"] = downloadAudioRecord.qualityType
                item.extraMap["quality"] = qualityType

                val result: DataResult<BookResPlayDown>? = try {
                    ServerInterfaceManager.checkBookResPlayDown(parentType, id, tmeId, chapterId, chapterSection, qualityType, storeQuality).also {
                        LogModule.traceLogger().d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.checkBookResPlayDown]:" + JsonSerializer().toJson(it))
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    callback?.onError(-1, "鉴权失败")
                    return@launchCatching
                }
                // Results are handled on the main thread because the branches show toasts, dialogs
                // and ad views.
                withContext(Dispatchers.Main) {
                    // A null result, non-zero status or missing data is not treated as a refusal;
                    // it falls back to the offline rules instead.
                    if (result == null || result.status != 0 || result.data == null) {
                        verifyLocalDownload(item, callback)
                        return@withContext
                    }

                    // onNext comes before the event, so the player continues even if an event
                    // subscriber is slow.
                    if (result.data?.authSuccess() == true) {
                        callback?.onNext(item)
                        postDownloadAuthEvent(result.data, item)
                        return@withContext
                    }

                    // Each action code ends in exactly one callback; code 6 and unknown codes fall
                    // to the else branch, like code 9.
                    when (result.data.action) {
                        0 -> {
                            // 提示错误信息
                            showAuthError(result.msg)
                            callback?.onError(25, "无权限播放")
                        }
                        // Action 1 defers to the same local rules used when offline.
                        1 -> {
                            verifyLocalDownload(item, callback)
                        }
                        // Action 2 keeps playing but marks the item for a quality downgrade, so a
                        // later pass through apiQualityAuth takes the degrade branch; quality
                        // effects are switched off first.
                        2 -> {
                            // 标记需要降级音质，继续播放
                            QualityEffectUtils.jumpVipPanelForExpired()
                            item.extraMap?.remove("isDownloaded")
                            item.extraMap?.put("needQualityDegrade", true)
                            QualityEffectConfigManager.reset()
                            PlayerEffectManager.setQualityEffectEnabled(false)
                            callback?.onNext(item)
                        }
                        // Action 3 reports the error at once, while the no-free-time handling and
                        // voice wait for the ad to finish when an ad is shown.
                        3 -> {
                            val playing = PlayerManager.getInstance().getController()?.getCurrentMusicItem()
                            val isLrMusicType = playing?.isLrMusicType ?: false
                            // The ad is only offered when the current item is not of the LrMusic
                            // type and the helper says an ad is available.
                            if (!isLrMusicType && TmeAiAudioAdHelper.isAdAvailable()) {
                                TmeAiAudioAdHelper.reset()
                                TmeAiAudioAdHelper.prepare()
                                TmeAiAudioAdHelper.showAd(AdLoadParam.create(), "下载听书无时长", object : AdLoader.AdLoadCallback {
                                    override fun onAdFinished() {
                                        QualityEffectUtils.handleNoFreeTime()
                                        handleAuthFailedVoice(false)
                                    }
                                })
                            } else {
                                QualityEffectUtils.handleNoFreeTime()
                                handleAuthFailedVoice(false)
                            }
                            callback?.onError(25, "无全免时长")
                        }
                        // Action 4 rebuilds a chapter item from the download record for the
                        // early-listen block and plays the priority voice.
                        4 -> {
                            QualityEffectUtils.handleEarlyListenBlock(DataConverter.convertToResourceChapterItem(downloadAudioRecord, 0))
                            handleAuthFailedVoice(true)
                            callback?.onError(25, "抢先听阻断")
                        }
                        // The device-limit dialog is told whether the user is VIP.
                        5 -> {
                            DeviceLimitDialogFragment.showDialog(ServerTime.isVip())
                            callback?.onError(-1, "同时播放设备已达上限")
                        }
                        // Actions 7 and 8 both show the purchase dialog; only 7 also marks the
                        // login scene as blocked, and they send different broadcasts.
                        7 -> {
                            LoginSceneTracker.setBlocked(true)
                            SvipPurchaseHelper.showPurchaseDialog(SvipCacheHelper.getPurchaseInfo(chapterItem.parentId, chapterItem.parentType), null, chapterItem)
                            AudioBroadcastHelper.sendSvipBlockBroadcast()
                            callback?.onError(29, "尊享听阻断")
                        }
                        8 -> {
                            SvipPurchaseHelper.showPurchaseDialog(SvipCacheHelper.getPurchaseInfo(chapterItem.parentId, chapterItem.parentType), null, chapterItem)
                            AudioBroadcastHelper.sendVipOnlyBroadcast()
                            callback?.onError(29, "资源vipOnly")
                        }
                        9 -> {
                            // 提示错误信息
                            showAuthError(result.msg)
                            callback?.onError(-1, "无权限播放")
                        }
                        else -> {
                            // 提示错误信息
                            showAuthError(result.msg)
                            callback?.onError(-1, "无权限播放")
                        }
                    }
                }
            } else {
                // Downloads without a record or without the 10605 flag play with no server check.
                callback?.onNext(item)
            }
        }
    }

    /**
     * Announces a successful server check on the EventBus, carrying the response's path metadata
     * together with the chapter's parent id and parent name.
     */
    private fun <T> postDownloadAuthEvent(down: BookResPlayDown, item: MusicItem<T>?) {
        val chapterItem = item?.data as? ResourceChapterItem
        // A missing chapter item gives parent id 0 and a null name rather than skipping the event.
        val parentId = chapterItem?.parentId ?: 0L
        val chapterName = chapterItem?.parentName

        EventBus.getDefault().post(DownloadAuthEvent(down.pathMeta, parentId, chapterName))
    }

    /**
     * The network is checked again at display time: offline always shows the network-error string,
     * and online shows the server message or the generic auth-error string when that message is
     * empty.
     */
    private fun showAuthError(msg: String) {
        if (NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast(if (StringUtil.isNotEmpty(msg)) msg else AppContextHolder.getContext().getString(R.string.auth_error))
        } else {
            ToastUtil.showToast(AppContextHolder.getContext().getString(R.string.network_error))
        }
    }
}
