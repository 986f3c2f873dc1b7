/*
 * Decides what, if anything, is spoken before a MusicItem starts playing, then lets playback
 * continue through the InterceptorCallback. intercept tries several paths in a fixed order: the
 * background voice with the free-global dialog when the chapter changes, then the AI audio ad,
 * then the earning coin broadcast. If none applies, it proceeds at once. Every path ends in
 * callback.proceed(item), either directly or after its audio finishes. The gates share state in
 * KeyValueStore (last play and show times, per-period and per-day counts), AudioBroadcastState,
 * and the instance field lastParentId.
 */
package dalsanex.ixrovik.listen.earning.utils

import bg.Interceptor

import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.TimeUtils
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyCommonActivity
import dalsanex.ixrovik.lib.hippy.util.HippyUtils
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.model.OnlineEarningAbtAudioParam
import dalsanex.ixrovik.listen.freeglobal.FreeGlobalTimeRealtimeMonitoringUtil
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.ExclusiveListenHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.youngmode.util.YoungModeUtils
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.mediaplayer.core.PlayerController

import cl.LogConfig
import cl.LogFactory

import n1.EntranceFilter

import r2.ServerTime

import wf.PlayerManager

import yf.AudioBroadcastState

class AudioBroadcastInterceptor : Interceptor {

    private val tag = "LrLog_AudioBroadcast_Interceptor"
    /**
     * Parent id of the last ResourceChapterItem that reached the coin-broadcast check. The -1
     * start value makes the first real resource count as a resource change.
     */
    private var lastParentId = -1L

    override fun <T> intercept(item: MusicItem<T>?, callback: InterceptorCallback?) {
        // With no active controller, the start type is unknown, so the item is released without
        // any broadcast.
        val configProxy: PlayerController? = PlayerManager.getInstance().currentController()
        if (configProxy == null) {
            finishInterception(callback, item)
            return
        }

        // 启动类型 1、2 视为切换章节
        val changeChapterOp = configProxy.getStartType() == 1 || configProxy.getStartType() == 2

        // Read once here and passed down, so every later gate sees the same value even if a
        // broadcast marks itself played meanwhile.
        val isPlayAIBroadcast = AudioBroadcastState.hasPlayedBroadcast()

        LogFactory.traceLogger(LogConfig).d("LrLog_Play_Trace", "口播拦截器 是否已播放过口播：" + isPlayAIBroadcast)

        // Only a chapter switch (start type 1 or 2) can trigger the background voice. Other start
        // types skip straight to the AI audio check.
        if (changeChapterOp) {
            val canPlay = canPlayBackgroundVoice()
            // When the free-time limit is reached, the decision is deferred to dismissFlyingPage's
            // callback, which gets the precomputed canPlay and hands back its own flag. The voice
            // then plays only if no broadcast has played yet.
            if (FreeGlobalTimeRealtimeMonitoringUtil.isLimitReached()) {
                FreeGlobalTimeRealtimeMonitoringUtil.dismissFlyingPage(canPlay) { canPlay1 ->
                    if (!isPlayAIBroadcast && canPlay1) {
                        playBackgroundVoice(callback, item)
                    } else {
                        finishInterception(callback, item)
                    }
                }
                // Returning here is required because the deferred callback above owns the
                // callback; falling through would proceed twice.
                return
            } else if (canPlay) {
                //后台提醒弹窗播放，不播放其他口播
                playBackgroundVoice(callback, item)
                return
            }
        }

        // A true result means canPlayAiAudio has taken over the callback and will call proceed
        // itself, so intercept must stop here.
        if (canPlayAiAudio(isPlayAIBroadcast, item, callback)) {
            return
        }

        // The coin broadcast needs an earning AB user, young mode off, no broadcast already
        // played, and the earning broadcast enabled. Any failure proceeds immediately.
        if (!OnlineEarningHelper.isEarningAbtUser
            || YoungModeUtils.isYoungModeOpen()
            || isPlayAIBroadcast
            || !AudioBroadcastState.isEarningBroadcastEnabled()
        ) {
            finishInterception(callback, item)
            return
        }
        // Only chapter items carry the parentId and parentType needed by the checks below, so
        // other payloads proceed untouched.
        val resourceChapterItem = item?.data as? ResourceChapterItem
        if (resourceChapterItem == null) {
            finishInterception(callback, item)
            return
        }
        // 尊享听且用户是VIP/SVIP时，不播放金币口播
        val entityType = if (resourceChapterItem.parentType != 2) 0 else 2
        // parentType 2 is passed through as entity type 2, and every other value becomes 0.
        if (ExclusiveListenHelper.isVipExclusiveListen(resourceChapterItem.parentId, entityType)) {
            LogFactory.earningLogger(LogConfig).d(tag, "interceptor:当前为尊享听且用户是 VIP/SVIP，不播放金币口播")

            finishInterception(callback, item)
            return
        }


        // lastParentId is updated before the setting and limit checks, so a blocked resource still
        // counts as seen. Replaying chapters of the same parent then needs a chapter-switch start
        // type to qualify.
        val changeResOp = lastParentId != resourceChapterItem.parentId
        lastParentId = resourceChapterItem.parentId
        LogFactory.earningLogger(LogConfig).d(tag, "interceptor:changeChapterOp=" + changeChapterOp + ",changeResOp=" + changeResOp)
        // Either a chapter switch or a new resource is required, then the user audio setting, the
        // frequency limits and the server entrance switch, checked in that order with
        // short-circuiting.
        val realCanPlay = (changeChapterOp || changeResOp) && isAudioSettingOpened() && canPlayCoinAudio()
                && AppEntranceConfigHelper.isEarningSwitchOpen()
        if (realCanPlay) {
            val playerInstancMangaer = AudioBroadcastHelper
            // The URL is taken from AudioBroadcastState just before playing, so each play uses the
            // current value.
            playerInstancMangaer.updateTempOnlineEarningUrl(AudioBroadcastState.earningBroadcastUrl())
            LogFactory.earningLogger(LogConfig).d(tag, "interceptor:tempOnlineEarningUrl=" + playerInstancMangaer.tempOnlineEarningUrl())
            playerInstancMangaer.play(7, false, object : AudioBroadcastHelper.Callback {
                override fun onPlayReady(status: Int?) {
                    // onPlayReady writes the last-play time and bumps both counters. These are the
                    // values canPlayCoinAudio and isContinuousDayPlayVoice read on later items.
                    KeyValueStore.getInstance().putLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis())
                    AudioBroadcastState.onBroadcastPlayed()
                    recordBroadcastCount()
                }

                override fun onFinished(isComplete: Boolean) {
                    LogFactory.earningLogger(LogConfig).d(tag, " AudioBroadcastInterceptor end callback isComplete=" + isComplete)
                    // Playback is released only when the broadcast ends, whether or not it
                    // completed.
                    finishInterception(callback, item)
                }
            })
            return
        }
        finishInterception(callback, item)
    }

    fun <T> canPlayAiAudio(isPlayAIBroadcast: Boolean, item: MusicItem<T>?, callback: InterceptorCallback?): Boolean {
        TmeAiAudioAdHelper.logAiAudio("canPlayAiAudio 已经播放过口播：" + isPlayAIBroadcast)
        // Once a broadcast has already played, the AI ad is skipped, but the helper's chapter
        // count is still decremented.
        if (isPlayAIBroadcast) {
            TmeAiAudioAdHelper.decrementChapterCount()
            return false
        }

        val configProxy: PlayerController? = PlayerManager.getInstance().currentController()
        // checkChapterLimit receives the start type, which may be null when there is no
        // controller. A true result also only decrements the count.
        val isSwitch = TmeAiAudioAdHelper.checkChapterLimit(configProxy?.getStartType())
        if (isSwitch) {
            TmeAiAudioAdHelper.decrementChapterCount()
            return false
        }

        val aiStreamBaseData = TmeAiAudioAdHelper.getAdConfigName()
        TmeAiAudioAdHelper.logAiAudio("canPlayAiAudio ai音频数据有效：" + (aiStreamBaseData != null))
        // Only a non-empty config name from getAdConfigName starts the ad. It is later passed to
        // playBase64Audio as the audio payload.
        if (!aiStreamBaseData.isNullOrEmpty()) {
            TmeAiAudioAdHelper.logAiAudio("canPlayAiAudio 准备播放ai音频")
            // The work runs in a coroutine on mainScope(), so the true return below happens before
            // the ad starts. The coroutine is then solely responsible for calling proceed.
            mainScope().launchSafely {
                val reportAd = TmeAiAudioAdHelper.getAdRequestKey()
                // Without a request key, the ad cannot be reported, so playback proceeds at once.
                if (reportAd == null) {
                    TmeAiAudioAdHelper.logAiAudio("canPlayAiAudio tmeReportAd为空")
                    callback?.proceed(item)
                    return@launchSafely
                }

                // Foreground state is sampled once, before the dialog is queued, and that value is
                // what the dialog receives.
                val isAdAvailable = ApplicationLifecycleObserver.isAppOnForeground()
                DialogManager.enqueue("TmeAiAudioAd", object : DialogManager.ShowCallback {
                    override fun show() {
                        TmeAiAudioAdHelper.showAdDialog(reportAd, "60060101", true, isAdAvailable)
                    }
                })

                // Any AI audio still playing is stopped first, so the new clip does not overlap
                // it.
                TmeAiAudioAdHelper.stopIfPlaying()
                TmeAiAudioAdHelper.playBase64Audio(aiStreamBaseData, reportAd) {
                    TmeAiAudioAdHelper.logAiAudio("canPlayAiAudio ai音频结束")
                    callback?.proceed(item)
                }
            }
            // true signals to intercept that proceed is now owned by the coroutine.
            return true
        }

        return false
    }

    /**
     * 后台弹窗前是否播放背景语音
     */
    fun canPlayBackgroundVoice(): Boolean {
        val chapterItem = PlayingChapterHolder.getPlayingChapter()
        // Any playing chapter with a musicRadioSongId blocks the voice. A null chapter gives a
        // null id, which passes this check.
        if (!chapterItem?.musicRadioSongId.isNullOrEmpty()) {
            LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice 音乐不可弹")
            return false
        }
        if (!FreeGlobalManager.isGlobalFreeUser()) {
            LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice 非全局免模设备")
            return false
        }
        if (FreeGlobalManager.isInFreeModeWindow()) {
            LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice 全免TOP N天内")
            return false
        }
        if (ServerTime.isVip()) {
            LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice 用户是会员")
            return false
        }
        val proxy: PlayerController? = PlayerManager.getInstance().currentController()
        val entranceType = proxy?.currentMusicItem()?.tempClickEntranceType
        if (EntranceFilter.isExcludedEntrance(entranceType)) {
            LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice 非指定入口")
            return false
        }

        // The interval is in seconds, 3600, and is compared as 3,600,000 ms.
        val interval = 60 * 60L
        val preBackgroundShowTimeMs = KeyValueStore.getInstance().getLong(KeyValueStore.SpKeys.PRE_BACKGROUND_SHOW_TIME, 0L)

        val curTimeMs = System.currentTimeMillis()
        val gap = curTimeMs - preBackgroundShowTimeMs

        //从未弹窗或距离上次弹窗时间不超过一小时，提示语不播放
        val interceptor = preBackgroundShowTimeMs != 0L && gap > interval * 1000
        LogFactory.defaultLogger(LogConfig).d(tag, "canPlayBackgroundVoice " + "canPlay=" + interceptor
                + " interval=" + interval
                + " preBackgroundShowTimeMs=" + preBackgroundShowTimeMs
                + " curTimeMs=" + curTimeMs
                + " gap=" + gap
        )
        // true only if the dialog was shown before and more than an hour ago. For example, a last
        // show 90 minutes ago gives a gap of 5,400,000 ms, which is greater than 3,600,000, so the
        // result is true. A stored 0 (never shown) gives false.
        return interceptor
    }

    /**
     * 金币口播是否可播放：判断播放间隔、周期内播放次数和连续天数限制
     */
    fun canPlayCoinAudio(): Boolean {
        val onlineEarningAbtAudioParam = OnlineEarningAbtAudioParam.getDefault()
        // A switch value of 0 disables all frequency limits, including the daily one.
        if (onlineEarningAbtAudioParam.switch == 0) {
            return true
        }
        val abBroadcastIntervalTime = onlineEarningAbtAudioParam.minutesInterval
        //是否达到规定时间内播放次数
        val hasReachedBroadcastCount = KeyValueStore.getInstance().getInt("pref_key_online_earning_broadcast_count", 0) >= 1
        //上次播放时间
        val lastPlayBroadcastTime = KeyValueStore.getInstance().getLong("pref_key_online_earning_broadcast_time", 0L)
        val curTimeMs = System.currentTimeMillis()
        // The interval is compared in milliseconds, as the /60/1000 in the log implies. With no
        // stored time (0), the gap is the full current time, so the interval counts as exceeded.
        val isIntervalExceeded = curTimeMs - lastPlayBroadcastTime >= abBroadcastIntervalTime
        // The period counter resets once the interval passes. hasReachedBroadcastCount was read
        // before the reset, but the OR below ignores it whenever the interval is exceeded.
        if (isIntervalExceeded) {
            KeyValueStore.getInstance().putInt("pref_key_online_earning_broadcast_count", 0)
        }
        // For example, with a 30-minute interval, one play 10 minutes ago gives not exceeded and
        // reached, so false. At 40 minutes the interval is exceeded, so the result is true if the
        // daily limit allows.
        val isWithinDayLimit = isContinuousDayPlayVoice(onlineEarningAbtAudioParam.countInContinuousDays)
        //在没超过间隔 则可能在一个周期内超过次数限制
        val canPlayCoinAudio = (isIntervalExceeded || !hasReachedBroadcastCount) && isWithinDayLimit
        LogFactory.defaultLogger(LogConfig).d(tag, " 允许播放金币音频=" + canPlayCoinAudio
                + ",金币音频播放间隔时长=" + abBroadcastIntervalTime / 60L / 1000L + "分钟"
                + ",当前时间=" + curTimeMs
                + ",上一次播放的时间=" + lastPlayBroadcastTime + ""
                + ",在线参数配置的播放间隔时长=" + GlobalVariableUtil.getInstance().onlineEarningBroadcastInterval / 60L / 1000L + ""
                + " 是否超过间隔时长=" + isIntervalExceeded
                + " 规定时间内播放次数是否超了=" + hasReachedBroadcastCount
                + " 未被低频提醒期限制=" + isWithinDayLimit
        )
        return canPlayCoinAudio
    }

    /**
     * 记录周期内和当天的口播播放次数
     */
    private fun recordBroadcastCount() {
        // Both counters are read and then written back separately. The period counter is reset by
        // canPlayCoinAudio, and the day counter by isContinuousDayPlayVoice.
        val broadcastCount = KeyValueStore.getInstance().getInt("pref_key_online_earning_broadcast_count", 0)
        KeyValueStore.getInstance().putInt("pref_key_online_earning_broadcast_count", broadcastCount + 1)
        val broadcastCountDay = KeyValueStore.getInstance().getInt(KeyValueStore.SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, 0)
        KeyValueStore.getInstance().putInt(KeyValueStore.SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, broadcastCountDay + 1)
    }

    fun isAudioSettingOpened(): Boolean {
        // The legacy switch, defaulting to on, overrides both day and night switches when turned
        // off.
        val oldFreeSwitch = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.COIN_AUDIO_SWITCH, true)
        if (!oldFreeSwitch) {
            LogFactory.defaultLogger(LogConfig).d(tag, "isAudioSettingOpened:旧版本为关闭，则白天晚上都不播放语音")
            return false
        }
        val needMuteCoinSound = ChildModeUtils.needMuteCoinSound()
        // The day switch defaults to on and the night switch to off. Child-mode muting vetoes
        // either one.
        if (TimeUtils.isDaytime()) {
            //白天
            val dayAudioSwitchOpen = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.DAY_COIN_AUDIO_SWITCH, true)
            LogFactory.defaultLogger(LogConfig).d(tag, "isAudioSettingOpened:白天语音是否打开：dayAudioSwitchOpen=" + dayAudioSwitchOpen + ", needMuteCoinSound=" + needMuteCoinSound)
            return dayAudioSwitchOpen && !needMuteCoinSound
        }
        //晚上
        val nightAudioSwitchOpen = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.NIGHT_COIN_AUDIO_SWITCH, false)
        LogFactory.defaultLogger(LogConfig).d(tag, "isAudioSettingOpened:晚上语音是否打开：nightAudioSwitchOpen=" + nightAudioSwitchOpen + ", "
                + ", needMuteCoinSound=" + needMuteCoinSound)
        return nightAudioSwitchOpen && !needMuteCoinSound
    }

    //低频提醒期内，同一天播放次数达到上限则不播报
    fun isContinuousDayPlayVoice(dayLimitCount: Int): Boolean {
        // The day limit applies only while the CONTINUOUS_DAY_PLAY_VOICE flag is set. Otherwise
        // this method always allows playing.
        val playVoice = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.CONTINUOUS_DAY_PLAY_VOICE, false)
        val curDayPlayCount = KeyValueStore.getInstance().getInt(KeyValueStore.SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, 0)
        LogFactory.defaultLogger(LogConfig).d(tag, "isContinuousDayPlayVoice:是否满足N+1天播放语音的条件"
                + "playVoice=" + playVoice + " curDayPlayCount=" + curDayPlayCount + " dayLimitCount=" + dayLimitCount)
        if (playVoice) {
            // A limit of 0 blocks every play while the flag is set, before the date is even
            // checked.
            if (dayLimitCount == 0) {
                return false
            }
            //上次播放语音的时间
            val lastPlayBroadcastTime = KeyValueStore.getInstance().getLong("pref_key_online_earning_broadcast_time", 0L)
            //上次播放语音的时间是否和当前是同一天，如果是同一天，则不播放
            val isSameDay = TimeUtils.isSameDay(System.currentTimeMillis(), lastPlayBroadcastTime)
            LogFactory.defaultLogger(LogConfig).d(tag, "isContinuousDayPlayVoice:上次播放语音的时间是否和当前是同一天，如果是同一天，则不播放，isSameDay=" + isSameDay)
            // On a new day, the stored day count is reset and playing is allowed, even though
            // curDayPlayCount was read before the reset.
            if (!isSameDay) {
                //不是同一天，则重置为0
                KeyValueStore.getInstance().putInt(KeyValueStore.SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, 0)
                return true
            }
            // On the same day, for example with a limit of 2, a count of 1 allows playing and a
            // count of 2 blocks it.
            return curDayPlayCount < dayLimitCount
        }
        return true
    }

    fun <T> finishInterception(callback: InterceptorCallback?, item: MusicItem<T>?) {
        // The playing state is cleared before releasing the item, so every exit path through here
        // leaves AudioBroadcastState not playing.
        AudioBroadcastState.updatePlayingState(false)
        callback?.proceed(item)
    }

    fun <T> playBackgroundVoice(callback: InterceptorCallback?, item: MusicItem<T>?) {
        val hippyCommonActivity: HippyCommonActivity? = HippyUtils.getTopHippyCommonActivity()
        // A dialog-type Hippy page on top suppresses both the voice and the free-global dialog for
        // this item.
        if (hippyCommonActivity != null && hippyCommonActivity.isDialogType()) {
            LogFactory.defaultLogger(LogConfig).d(tag, "playBackgroundVoice 当前前台弹出了hippy弹窗，此次不播放playBackgroundVoice口播和全免弹窗")
            finishInterception(callback, item)
            return
        }
        AudioBroadcastHelper.play(14, false, object : AudioBroadcastHelper.Callback {
            override fun onPlayReady(status: Int?) {
                // The show time stored here drives the one-hour gate in canPlayBackgroundVoice.
                KeyValueStore.getInstance().putLong(KeyValueStore.SpKeys.PRE_BACKGROUND_SHOW_TIME, System.currentTimeMillis())
                LogFactory.defaultLogger(LogConfig).d(tag, "playBackgroundVoice onPlayReady")
                DialogManager.enqueue(FreeGlobalTimeRealtimeMonitoringUtil::class.java.name, object : DialogManager.ShowCallback {
                    override fun show() {
                        LogFactory.defaultLogger(LogConfig).d(tag, "playBackgroundVoice addBackGroundCallback")
                        GlobalFreeUtils.showFreeGlobalDialog(false, 0)
                    }
                })
            }

            override fun onFinished(isComplete: Boolean) {
                LogFactory.earningLogger(LogConfig).d(tag, " AudioBroadcastInterceptor end callback isComplete=" + isComplete)
                // As with the coin broadcast, the item is released only after the voice finishes.
                finishInterception(callback, item)
            }
        })
    }
}
