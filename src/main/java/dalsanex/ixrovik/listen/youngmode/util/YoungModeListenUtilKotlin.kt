/*
 * Keeps the local young-mode state in step with the server and starts or stops the services tied
 * to it. checkYoungModeConfig fetches the server config on a background coroutine, then on the
 * main thread replaces the global config and recomputes enable from the persisted flag. If the
 * server's enable differs from the old value, it enters or exits the mode and shows the matching
 * tip dialog. Entering goes through initYoungMode, while exiting persists the off flag, closes the
 * config and stops services. Every switch posts a YoungModeChangedEvent.
 */
package dalsanex.ixrovik.listen.youngmode.util

import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.basedata.account.YoungModeConfig
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.listen.book.data.YoungModeTimeScopeData
import dalsanex.ixrovik.listen.book.utils.YoungModeTimeScopeManager
import dalsanex.ixrovik.listen.common.ListenCommonHelper
import dalsanex.ixrovik.listen.common.ui.fragment.YoungModeEnterTipDialogFragment
import dalsanex.ixrovik.listen.common.ui.fragment.YoungModeExitTipDialogFragment
import logger.LogConfig
import logger.LogFactory
import com.lordaren.push.matrix.TMEMatrix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import event.YoungModeChangedEvent

/**
 * 青少年模式的同步与开关处理
 */
object YoungModeListenUtilKotlin {

    /**
     * Order matters: resetYoungModeState first writes flag 0 and starts services, then
     * syncYoungModeTimeScope reads the current global config to set the time window.
     */
    fun initYoungMode() {
        resetYoungModeState()
        syncYoungModeTimeScope()
    }

    /**
     * 检查同步青少年模式设置项
     */
    fun checkYoungModeConfig() {
        // 未登录不处理
        if (!AccountManager.isLogin()) return

        // 开启青少年模式同步开关
        if (GlobalVariableUtil.getInstance().youngModeSyncSwitch) {
            // The request runs off the main thread; global state and dialogs are only touched
            // inside withContext(Main).
            launchTask(backgroundScope()) {
                val result = PhoneAccountServer.getYoungModeConfig()
                val youngModeConfig = result?.data
                withContext(Dispatchers.Main) {
                    //青少年弹窗显示中，直接返回
                    if (GlobalVariableUtil.getInstance().youngModeTipDialogShowing) {
                        LogFactory.logger(LogConfig.DEFAULT).d("youngMode===", "youngModeTipDialogShowing")
                        return@withContext
                    }
                    LogFactory.logger(LogConfig.DEFAULT).d("youngMode===", " checkYoungModeConfig old.enable=${GlobalVariableUtil.getInstance().getYoungModeConfig()?.enable} new.enable=${youngModeConfig?.enable} autoEnter=${KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode_not_sync_enter", 0)} autoExit=${KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode_not_sync_exit", 0)}")

                    // Read before setYoungModeConfig replaces the config, so this holds the
                    // previous enable value.
                    val oldEnable = GlobalVariableUtil.getInstance().getYoungModeConfig().enable //旧的青少年模式开关
                    val newEnable = youngModeConfig?.enable //新的青少年模式开关
                    //重新初始化一直保存的青少年模式数据
                    GlobalVariableUtil.getInstance().setYoungModeConfig(youngModeConfig)
                    //青少年模式开关 默认是关闭的
                    GlobalVariableUtil.getInstance().getYoungModeConfig().enable = KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode", 1) == 0

                    //开关状态改变，处理进入或者退出青少年模式的弹窗
                    if (newEnable != null && oldEnable != newEnable) {
                        (ActivityStack.getTopActivity() as? FragmentActivity)?.let {
                            //首页业务拦截时不处理
                            if (HomeBusinessHelper.shouldInterceptYoungModeChange(it)) return@withContext
                            // Hippy弹窗页面不做模式切换
                            if (isHippyDialogActivity(it)) return@withContext
                            // Each branch does nothing when its "not sync" preference is non-zero,
                            // leaving the enable value recomputed above in place.
                            if (newEnable) {
                                //进入青少年模式弹窗不是关闭了才弹出
                                val autoEnter = KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode_not_sync_enter", 0)
                                if (autoEnter == 0) {
                                    GlobalVariableUtil.getInstance().getYoungModeConfig().enable = newEnable
                                    initYoungMode()
                                    EventBus.getDefault().post(YoungModeChangedEvent())
                                    //进入青少年模式弹窗
                                    if (!youngModeConfig!!.isSameDevice) {
                                        YoungModeEnterTipDialogFragment.newInstance().showDialog(it.supportFragmentManager, "")
                                    }
                                }
                            } else {
                                //退出青少年模式弹窗不是关闭了才弹
                                val autoExit = KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode_not_sync_exit", 0)
                                if (autoExit == 0) {
                                    // Writing 1 first means a later recompute from the persisted
                                    // flag reads the mode as off.
                                    KeyValueStore.getInstance().putInt("pref_key_open_teenager_mode", 1)
                                    GlobalVariableUtil.getInstance().getYoungModeConfig().enable = newEnable
                                    GlobalVariableUtil.getInstance().getYoungModeConfig().close()
                                    stopYoungModeServices()
                                    EventBus.getDefault().post(YoungModeChangedEvent())
                                    //退出青少年模式弹窗
                                    YoungModeExitTipDialogFragment.newInstance().showDialog(it.supportFragmentManager, "")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            LogFactory.warnLogger(LogConfig.DEFAULT).d("youngMode===", "youngModeSyncSwitch is false")
        }
    }

    /**
     * 用户关闭了青少年模式（进入提示弹窗上的退出，密码页通过后）：关掉开关，停止相关业务
     */
    fun onYoungModeClose() {
        // Same steps as the sync exit branch, but without the tip dialog.
        KeyValueStore.getInstance().putInt("pref_key_open_teenager_mode", 1)
        GlobalVariableUtil.getInstance().getYoungModeConfig().close()
        stopYoungModeServices()
        EventBus.getDefault().post(YoungModeChangedEvent())
    }

    /**
     * 其他设备关闭了青少年模式，用户选择在本设备继续使用：重新开启
     */
    fun onYoungModeContinue() {
        // initYoungMode also writes flag 0, so the persisted flag agrees with enable = true.
        GlobalVariableUtil.getInstance().getYoungModeConfig().enable = true
        initYoungMode()
        EventBus.getDefault().post(YoungModeChangedEvent())
    }

    /**
     * 关闭青少年模式
     */
    fun stopYoungModeIfNeeded() {
        // Only services are stopped here; the persisted flag and the config are left unchanged.
        if (DeviceUtil.needStopYoungMode()) {
            stopYoungModeServices()
        }
    }

    /**
     * 停止青少年模式下开启的业务
     */
    fun stopYoungModeServices() {
        ListenCommonHelper.stopYoungMode()
        TMEMatrix.d()
        TMEMatrix.f()
        TMEMatrix.e()
    }

    /**
     * 是否是Hippy弹窗页面
     */
    private fun isHippyDialogActivity(activity: FragmentActivity): Boolean {
        return activity is HippyDialogActivity
    }

    /**
     * 开启青少年模式开关及相关业务
     */
    private fun resetYoungModeState() {
        //开启青少年模式开关
        KeyValueStore.getInstance().putInt("pref_key_open_teenager_mode", 0)
        ListenCommonHelper.startYoungMode()
        TMEMatrix.a()
        TMEMatrix.c()
        TMEMatrix.b()
    }

    /**
     * 同步青少年时段提醒配置
     */
    private fun syncYoungModeTimeScope() {
        // Falls back to a default YoungModeConfig when none is stored, so the time-scope update
        // always gets values.
        var youngModeConfig = GlobalVariableUtil.getInstance().getYoungModeConfig()
        if (youngModeConfig == null) {
            youngModeConfig = YoungModeConfig()
        }

        val dailyDuration = youngModeConfig.dailyDuration
        LogFactory.logger(LogConfig.DEFAULT).d("youngMode===", " getTimeStartInt=${youngModeConfig.timeStartInt} getTimeEndInt=${youngModeConfig.timeEndInt}")
        // dailyDuration is scaled by 60 as a Long, so 40 becomes 2400.
        YoungModeTimeScopeData(youngModeConfig.timeStartInt, youngModeConfig.timeEndInt, dailyDuration * 60L).also {
            YoungModeTimeScopeManager.getInstance().updateTimeScope(it)
        }
        // Checking starts after the update, so the first check already uses the new window.
        YoungModeTimeScopeManager.getInstance().startCheck()
    }
}
