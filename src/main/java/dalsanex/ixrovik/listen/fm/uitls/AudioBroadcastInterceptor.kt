/*
 * Decides, for each item about to play, whether to play a short earning voice broadcast first or
 * to let playback go on at once. intercept checks several gates in order: a player controller
 * exists, any pending free-time check has finished after a manual chapter change, online earning
 * is on, the user is not VIP, no earning audio is playing, and broadcasts are enabled. It then
 * needs a chapter from a new resource or a manual chapter change, plus the day/night voice
 * setting, the interval and daily limits, and EarningSwitch. Every path ends in continuePlayback,
 * either at once or from a later callback. The broadcast time and the counters are PreferenceUtils
 * keys: onStart writes them, and canPlayEarningAudio and isContinuousDayPlayAllowed read them on
 * later intercepts.
 */
package dalsanex.ixrovik.listen.fm.uitls

import abtest.AbConfig
import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.PreferenceUtils
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.earning.model.OnlineEarningAbtAudioParam
import dalsanex.ixrovik.listen.freeglobal.FreeGlobalTimeRealtimeMonitoringUtil
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.commonLogger
import dalsanex.ixrovik.xlog.playLogger
import dalsanex.ixrovik.xlog.traceLogger
import earning.EarningManager
import interceptor.AudioInterceptor
import switcher.EarningSwitch
import vip.VipStatus

/**
 * @desc：播放拦截器-金币播报
 *
 */
class AudioBroadcastInterceptor: AudioInterceptor {

    private val logTag = "LrLog_AudioBroadcast_Interceptor"

    //上次播放的资源的id 用于判断是否是同一个资源
    private var lastParentId = -1L

    /**
     * Each return path hands the item on exactly where it returns, or passes continuePlayback into
     * a callback (runWhenReady or onEnd) that hands it on later.
     */
    override fun <T> intercept(
        item: MusicItem<T>?,
        callback: InterceptorCallback?,
    ) {
        Xloger.traceLogger().d("LrLog_Play_Trace","口播拦截器")
        val globalController = PlayerManager.getInstance().getPlayerController()
        // With no controller there is no chapter-change state to read, so the item is passed on
        // with no broadcast.
        if(globalController == null) {
          continuePlayback(callback,item)
            return
        }

        //是否手动切换了上一章或下一章
        val changeChapterOp = globalController.getChangeChapterType() == 1
            || globalController.getChangeChapterType() == 2
        // Change types 1 and 2 are read as a manual previous or next chapter. The same flag also
        // forces a broadcast check further down, even within the same resource.
        if (changeChapterOp) {
            // While the free-time monitor is pending, playback is deferred until it is ready, and
            // no broadcast is considered. lastParentId is left unchanged on this path.
            if (FreeGlobalTimeRealtimeMonitoringUtil.isPending()) {
                FreeGlobalTimeRealtimeMonitoringUtil.runWhenReady {
                    continuePlayback(callback,item)
                }
                return
            }
        }

        //是不是处于广告播放中
        val isOnlineEarningPlaying = EarningManager.isEarningPlaying()

        if(AbConfig.isOnlineEarningOpen() && !VipStatus.isVip() && !isOnlineEarningPlaying && EarningManager.isBroadcastEnabled()){
            val resInfo = item?.data  //获取资源信息
            // Items whose data is not a ResourceChapterItem skip the broadcast and do not update
            // lastParentId.
            if(resInfo is ResourceChapterItem) {
                //判断是否切换了资源
                val changeResOp = lastParentId != resInfo.parentId
                // The id is stored before the remaining gates run, so a resource counts as seen
                // even if its broadcast is refused. For example, the first chapter after start
                // with parentId 5 gives -1 != 5, so changeResOp is true. The next chapter of
                // resource 5 broadcasts only after a manual chapter change.
                lastParentId = resInfo.parentId

                Xloger.playLogger().d(logTag,"interceptor:changeChapterOp=$changeChapterOp,changeResOp=$changeResOp")
                if (changeChapterOp || changeResOp){
                    //判断声音效果设置里，是否打开语音
                    if(isAudioSettingOpened()) {
                        // canPlayEarningAudio may reset the interval counter as a side effect. It
                        // runs before EarningSwitch is checked, so the reset can happen even when
                        // the switch is off.
                        if(canPlayEarningAudio()) {
                            if(EarningSwitch.isOpen()) {
                                // The broadcast URL is stored as the temporary URL before
                                // startBroadcast, which presumably reads it.
                                AudioBroadcastHelper.setTempOnlineEarningUrl(EarningManager.getBroadcastUrl())
                                Xloger.playLogger().d(logTag,"interceptor:tempOnlineEarningUrl=${AudioBroadcastHelper.getTempOnlineEarningUrl()}")
                                //开始播放语音
                                AudioBroadcastHelper.startBroadcast(7, false, object : AudioBroadcastHelper.BroadcastCallback {
                                    // Playback continues whether or not the broadcast completed.
                                    override fun onEnd(isComplete: Boolean) {
                                        Xloger.playLogger().d(logTag," AudioBroadcastInterceptor end callback isComplete=$isComplete")
                                       continuePlayback(callback,item)
                                    }

                                    // Recording the start time and counts here, not in onEnd,
                                    // means an interrupted broadcast still counts against the
                                    // interval and daily limits.
                                    override fun onStart() {
                                        PreferenceUtils.getInstance().setLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis())
                                        incrementBroadcastCount()
                                    }
                                })
                                // Returning here stops the fallthrough below from proceeding a
                                // second time, because onEnd continues the playback.
                                return
                            }
                        }
                    }
                }
            }
        }

      continuePlayback(callback,item)
    }

    /**
     * The intercept state is cleared before proceed, so the item never proceeds while still marked
     * as intercepted.
     */
    fun <T>continuePlayback(callback: InterceptorCallback?, item: MusicItem<T>?){
        //不处理 继续播放
        EarningManager.updateInterceptState(false)
        callback?.proceed(item)
    }

    /**
     * 在规定时间内能否播放金币语音
     */
    fun canPlayEarningAudio(): Boolean{
        val config = OnlineEarningAbtAudioParam.getDefault()
        // A switch value of 0 turns off every limit and leaves the counters untouched.
        if(config.switch == 0){
            return true
        }

        //判断在规定时间内的播放次数
        var timesUp = PreferenceUtils.getInstance().getInt(
            "pref_key_online_earning_broadcast_count",
            0
        ) >= 1

        // A stored time of 0 means no broadcast was ever recorded, so the interval check below
        // passes.
        val lastBroadcastTime =
            PreferenceUtils.getInstance().getLong(
                "pref_key_online_earning_broadcast_time",
                0
            )

        val curTime = System.currentTimeMillis()
        // The interval is compared against a millisecond difference, so its value is in
        // milliseconds, as the log's /60/1000 shows. For example, 1_800_000 means 30 minutes; a
        // broadcast 10 minutes ago gives canPlay false.
        val canPlay = curTime - lastBroadcastTime >= config.minutesInterval
        // timesUp was read before this reset, so this call decides with the old count. Only the
        // next call sees 0.
        if (canPlay) {
            //超过间隔时长 重置计数
            PreferenceUtils.getInstance().setInt(
                "pref_key_online_earning_broadcast_count",
                0
            )
        }
        val inLimitedDay = isContinuousDayPlayAllowed(config.countInContinuousDays)
        // For example, a count of 1 within the interval gives timesUp true and canPlay false, so
        // the result is false. A count of 0 allows the broadcast, as long as the daily limit
        // passes.
        val playVoiceFlag = (canPlay || !timesUp) && inLimitedDay

        Xloger.commonLogger().d(
            logTag, " 允许播放金币音频=$playVoiceFlag,金币音频播放间隔时长=" + (config.minutesInterval / 60 / 1000) + "分钟" +
                    ",当前时间=$curTime" + ",上一次播放的时间=$lastBroadcastTime" + ",在线参数配置的播放间隔时长=" + (GlobalVariableUtil.getInstance().onlineBroadcastInterval / 60 / 1000) + "" +
                    " 是否超过间隔时长=$canPlay" + " 规定时间内播放次数是否超了=$timesUp" + " 未被低频提醒期限制=$inLimitedDay"
        )
        return playVoiceFlag
    }

    /**
     * Two counters are bumped together: the interval counter used by canPlayEarningAudio and the
     * per-day counter used by isContinuousDayPlayAllowed.
     */
    private fun incrementBroadcastCount(){
        val preValue = PreferenceUtils.getInstance().getInt("pref_key_online_earning_broadcast_count", 0)
        PreferenceUtils.getInstance()
            .setInt("pref_key_online_earning_broadcast_count", preValue+1)

        //连续N+1天播放语音功能 当前播放次数+1
        val preDayPlayCount = PreferenceUtils.getInstance().getInt(PreferenceUtils.Keys.CUR_DAY_PLAY_COUNT, 0)
        PreferenceUtils.getInstance()
            .setInt(PreferenceUtils.Keys.CUR_DAY_PLAY_COUNT, preDayPlayCount+1)
    }

    /**
     * 是否打开了语音开关
     */
    fun isAudioSettingOpened(): Boolean{
        //旧版本用户如果之前是关闭了白天或晚上语音的开关，在新版本上也同时关闭改功能
        val oldAudioSwitch = PreferenceUtils.getInstance().getBoolean(PreferenceUtils.Keys.OLD_AUDIO_SWITCH, true)
        // The old switch off overrides both the day and night settings.
        if(!oldAudioSwitch){
            Xloger.commonLogger().d(logTag,"isAudioSettingOpened:旧版本为关闭，则白天晚上都不播放语音")
            return false
        }

        // When the keys are unset, daytime voice defaults to on and night voice defaults to off.
        val isDayTimeNow = DateUtils.isDayTime() //当前是否为白天
        if(isDayTimeNow) {
            val dayAudioSwitchOpen = PreferenceUtils.getInstance().getBoolean(PreferenceUtils.Keys.DAY_AUDIO_SWITCH, true)
            Xloger.commonLogger().d(logTag,"isAudioSettingOpened:白天语音是否打开：dayAudioSwitchOpen=$dayAudioSwitchOpen")
            return dayAudioSwitchOpen
        }else{
            val nightAudioSwitchOpen = PreferenceUtils.getInstance().getBoolean(PreferenceUtils.Keys.NIGHT_AUDIO_SWITCH, false)
            Xloger.commonLogger().d(logTag,"isAudioSettingOpened:晚上语音是否打开：nightAudioSwitchOpen=$nightAudioSwitchOpen")
            return nightAudioSwitchOpen
        }
    }

    /**
     * 连续N+1天”不播放语音
     */
    fun isContinuousDayPlayAllowed(dayLimitCount: Int): Boolean {
        val playVoice =
            PreferenceUtils.getInstance().getBoolean(PreferenceUtils.Keys.CONTINUOUS_DAY_PLAY_VOICE, false)
        val curDayPlayCount =
            PreferenceUtils.getInstance().getInt(PreferenceUtils.Keys.CUR_DAY_PLAY_COUNT, 0)
        //确保开关已开启 且 当天播放次数没有超过N次
        Xloger.commonLogger().d(logTag,"isContinuousDayPlayVoice:是否满足N+1天播放语音的条件playVoice=$playVoice curDayPlayCount=$curDayPlayCount dayLimitCount=$dayLimitCount")

        // The daily limit applies only when CONTINUOUS_DAY_PLAY_VOICE is set; otherwise the result
        // is always true.
        if (playVoice) {
            // A limit of 0 blocks every broadcast while the flag is on.
            if(dayLimitCount == 0){
                return false
            }

            val lastPlayTime = PreferenceUtils.getInstance().getLong("pref_key_online_earning_broadcast_time", 0)
            val isSameDay = DateUtils.isSameDay(System.currentTimeMillis(), lastPlayTime)
            Xloger.commonLogger().d(logTag,"isContinuousDayPlayVoice:上次播放语音的时间是否和当前是同一天，如果是同一天，则不播放，isSameDay=$isSameDay")
            // On a new day the day counter is reset and the broadcast is allowed at once, without
            // reading the stale count.
            if (!isSameDay) {
                //时间不为同一天 说明已经过了一天 则重置当天的播放次数
                PreferenceUtils.getInstance().setInt(PreferenceUtils.Keys.CUR_DAY_PLAY_COUNT, 0)
                return true
            }
            // For example, a limit of 2 with 2 broadcasts already made today gives false; with 1
            // made it gives true.
            if (curDayPlayCount >= dayLimitCount) {
                return false
            }
        }
        return true
    }

}
