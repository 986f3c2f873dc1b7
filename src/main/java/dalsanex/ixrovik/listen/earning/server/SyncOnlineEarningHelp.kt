/*
 * Keeps six coin-related switches in step between the server and the local KeyValueStore, and
 * separately writes a sign-in calendar reminder. updateCalendarSign pulls the server config on a
 * background coroutine and passes it to cacheConfigs, which stores each switch through saveSwitch.
 * syncLocalConfigToOnline does the reverse: it reads the same six keys and sends them as edit
 * records. Both directions use one encoding, where server value 0 means on and any other value
 * means off. The result of a push is kept as a flag in SpHelper prefs, which hasAsyncError reads
 * back, while a failed pull sets a flag on GlobalVariableUtil.
 */
package dalsanex.ixrovik.listen.earning.server

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.launchOn
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.model.EditUserNotifyConfig
import dalsanex.ixrovik.listen.account.model.UserEarnNotifyConfigs
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.listen.account.utils.CalendarUtils
import io.reactivex.disposables.CompositeDisposable
import logging.LogConfig
import logging.LogFactory
import prefs.PrefsProvider
import prefsconfig.SpHelper

/**
 * @Description: 金币相关的签到、开关等服务端工具类
 */
object SyncOnlineEarningHelp {

    /**
     * 从服务端拉取金币开关配置 并缓存到本地
     */
    fun updateCalendarSign() {
        // 仅在登录状态下从服务端拉取
        defaultScope().launchOn {
            // Login is checked inside the coroutine, so it is read when the job runs rather than
            // when the call is made; a logged-out user gets no request and no flag change.
            if (AccountManager.isLogin()) {
                LogFactory.getLogger(LogConfig).d("SyncOnlineEarningHelp", "从服务端拉取金币开关配置")
                try {
                    // blockingFirst() blocks this coroutine until the response arrives. Any
                    // exception it throws goes to the catch below and sets the same failure flag.
                    val response = PhoneAccountServer.getUserEarnNotifyConfigs().blockingFirst()
                    // Status 0 with null data does nothing: the local switches stay as they are,
                    // and no failure flag is set.
                    if (response.status == 0) {
                        response.data?.let {
                            LogFactory.getLogger(LogConfig)
                                .d(
                                    "SyncOnlineEarningHelp",
                                    "从服务端拉取金币开关配置成功 当前配置开关为$it"
                                )
                            cacheConfigs(it)
                        }
                    } else {
                        LogFactory.getLogger(LogConfig).d("SyncOnlineEarningHelp", "从服务端拉取金币开关配置失败")
                        // This method only ever sets the flag to true and never clears it.
                        GlobalVariableUtil.getInstance().earnConfigFetchFailed = true
                    }
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig).d("SyncOnlineEarningHelp", "从服务端拉取金币开关配置失败+Throwable${e.message}")
                    GlobalVariableUtil.getInstance().earnConfigFetchFailed = true
                }
            }
        }
    }

    /**
     * Switches go to KeyValueStore, while the push-error flag goes to SpHelper prefs, so the two
     * kinds of state are stored separately.
     */
    private fun saveSwitch(key: String, isOpen: Boolean) {
        KeyValueStore.getInstance().putBoolean(key, isOpen)
    }

    /**
     * 同步本地开关状态至服务器端
     */
    fun syncLocalConfigToOnline() {
        LogFactory.getLogger(LogConfig).d(
            "SyncOnlineEarningHelp",
            "同步本地金币开关配置缓存到服务器"
        )
        // Unlike updateCalendarSign, this push has no login check, so it runs for any user.
        defaultScope().launchOn {
            try {
                // Each record maps a local boolean to opType 0 when on and 1 when off, matching
                // the pull side's "0 means on". For example, an unset day-audio key uses its
                // default of true and is sent as opType 0, while an unset night-audio key uses
                // false and is sent as opType 1.
                val result = PhoneAccountServer.syncEarnNotifyConfigEdit(
                    listOf(
                        // 日间金币语音提醒
                        EditUserNotifyConfig().apply {
                            switchType = 100
                            // The defaults used here should match the ones the readers of these
                            // keys use; otherwise a never-set switch is reported differently from
                            // how it behaves in the app.
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_DAY_AUDIO, true)) 0 else 1
                        },
                        // 夜间金币语音提醒
                        EditUserNotifyConfig().apply {
                            switchType = 101
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_NIGHT_AUDIO, false)) 0 else 1

                        },
                        // 悬浮图标开关
                        EditUserNotifyConfig().apply {
                            switchType = 102
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_FLOAT, true)) 0 else 1
                        },
                        // 收听奖励弹窗开关
                        EditUserNotifyConfig().apply {
                            switchType = 103
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_DIALOG, true)) 0 else 1
                        },
                        // 收益推送开关
                        EditUserNotifyConfig().apply {
                            // This record uses switchType 12, not a number from the 100–104 run
                            // used by the other five.
                            switchType = 12
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_PUSH, true)) 0 else 1
                        },
                        // 签到日历开关
                        EditUserNotifyConfig().apply {
                            switchType = 104
                            opType =
                                if (KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_CALENDAR, false)) 0 else 1
                        }
                    )
                ) ?: throw NullPointerException("syncEarnNotifyConfigEdit result is null")
                // A null result was turned into an exception just above, so it ends up in the
                // catch and sets the error flag, the same as a non-zero status.
                if (result.status == 0) {
                    LogFactory.getLogger(LogConfig).d(
                        "SyncOnlineEarningHelp",
                        "同步本地金币开关配置缓存到服务器成功${AccountManager.getUserId()}"
                    )
                    // A successful push clears the flag, so hasAsyncError reflects only the most
                    // recent attempt.
                    PrefsProvider.get(SpHelper)
                        .putBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_ASYNC_ERROR, false)
                } else {
                    LogFactory.getLogger(LogConfig).d(
                        "SyncOnlineEarningHelp",
                        "同步本地金币开关配置缓存到服务器失败${AccountManager.getUserId()}"
                    )
                    PrefsProvider.get(SpHelper)
                        .putBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_ASYNC_ERROR, true)
                }
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).d(
                    "SyncOnlineEarningHelp",
                    "同步本地金币开关配置缓存到服务器失败${AccountManager.getUserId()}, error: ${e.message}"
                )
                PrefsProvider.get(SpHelper)
                    .putBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_ASYNC_ERROR, true)
            }
        }
    }

    /**
     * This returns false if no sync has ever run, because of the default value.
     */
    fun hasAsyncError(): Boolean =
        PrefsProvider.get(SpHelper).getBoolean(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_ASYNC_ERROR, false)

    /**
     * The compositeDisposable is passed to CalendarUtils, so any Rx work it starts is tied to the
     * caller's lifecycle.
     */
    fun checkCalendarSign(context: Context, compositeDisposable: CompositeDisposable) {
        if (!AccountManager.isLogin()) return
        // Both guards run on the calling thread before any coroutine is launched, so a user who is
        // logged out or has already signed in today costs nothing.
        if (CalendarUtils.isSignedToday()) return
        // 仅登录且未签到时写入日历签到提醒
        defaultScope().launchOn {
            val content = "\n点击签到 链接：" + "http://m.app.example/go/bookstore?pt=264&pv=0" +
                "\n点击关闭 链接：" + "http://m.app.example/go/bookstore?pt=268&pv=0"
            CalendarUtils.refreshSignEvent(
                context,
                "【示例】签到啦~每天签到领金币换现金！",
                content,
                compositeDisposable
            )
        }
    }

    /**
     * All six switches are overwritten on every successful pull, so any local change not yet
     * pushed is replaced by the server's value.
     */
    private fun cacheConfigs(config: UserEarnNotifyConfigs) {
        // 服务端值为0表示开启 其他值均为关闭
        val earnDayPrompt = config.earnCoinDayPrompt == 0
        val earnNightPrompt = config.earnCoinNightPrompt == 0
        val redPacketIcon = config.redPacketIcon == 0
        val listenRewardPopup = config.listenRewardPopup == 0
        val receiveEarnCoinPush = config.receiveEarnCoinPush == 0
        val signCalendar = config.signCalendar == 0
        // 日间金币语音提醒
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_DAY_AUDIO, earnDayPrompt)
        // 夜间金币语音提醒
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_NIGHT_AUDIO, earnNightPrompt)
        // 悬浮图标开关
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_FLOAT, redPacketIcon)
        // 收听奖励弹窗开关
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_DIALOG, listenRewardPopup)
        // 收益推送开关
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_PUSH, receiveEarnCoinPush)
        // 签到日历开关
        saveSwitch(KeyValueStore.SpKeys.SETTING_ONLINE_EARNING_CALENDAR, signCalendar)
        // The log only records that the cache was written; the values themselves are logged by the
        // caller before this runs.
        LogFactory.getLogger(LogConfig).d(
            "SyncOnlineEarningHelp",
            "更新缓存内容"
        )
    }
}
