/*
 * Gathers battery, power-save, standby bucket, network and notification status for logging, and
 * turns some of those readings into an in-app tip. logStatus queries the ROM-specific checker.
 * When it is not called at start and the app is in the background, a bad reading stores a tip code
 * in preferences: 5 for battery optimization, 3 for power-save mode. showPendingTip later reads
 * that code, shows the matching text through showTipView and resets the code to 0, unless the
 * remote popup switch parses to 0. showTipView adds or reuses one tagged PowerModeTipView on the
 * top activity's decor view, on the main thread.
 */
package dalsanex.ixrovik.listen.setting.util.detector

import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.KeyValueStore.SpKeys
import dalsanex.ixrovik.baseutil.utils.RomUtils
import dalsanex.ixrovik.baseutil.utils.applicationScope
import dalsanex.ixrovik.listen.common.ui.dialog.util.TrafficDeliveryDialogHelper
import dalsanex.ixrovik.listen.setting.ui.widget.PowerModeTipView
import config.RemoteConfigUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.LogConfig
import log.LogFactory
import network.NetworkTypeUtil
import parser.NumberParser

object BackgroundCheckManager {


    /**
     * The checker is chosen once, when the object is first used. Branches are tested in order, so
     * the first matching ROM check wins, and any other ROM falls back to BatteryCheckerA.
     */
    private val checker = when {
        RomUtils.isBingdundunOs() || RomUtils.isBingdundunPureOs() -> {
            BatteryCheckerE
        }
        RomUtils.isLinglongOs() -> {
            BatteryCheckerB
        }
        RomUtils.isOriginOs() -> {
            BatteryCheckerF
        }
        RomUtils.isColorOs() -> {
            BatteryCheckerD
        }
        RomUtils.isFlymeOs() -> {
            BatteryCheckerG
        }
        else -> {
            BatteryCheckerA
        }
    }

    // 检查状态并输出日志
    fun logStatus(isExecuteStart: Boolean) {
        val isIgnoring = isBatteryOptimized( isExecuteStart)
        val isPowerSave = isPowerSaveMode( isExecuteStart)
        val bucketName = getStandbyBucketName()
        val networkState = getNetworkState()
        val isNotificationEnabled =
            DensityUtil.isNotificationEnabled(AppContextHolder.provide())

        val log = "电池优化状态: ${if (isIgnoring) "已忽略" else "未忽略"}\n" +
                "省电模式: ${if (isPowerSave) "开启" else "关闭"}\n" +
                "应用待机状态: $bucketName\n" +
                "网络连接: $networkState\n" +
                "通知栏权限: $isNotificationEnabled\n"

        logMessage(log)
    }

    // 展示系统提示
    fun showPendingTip(context: Context) {
        val status = RemoteConfigUtils.getConfig(AppContextHolder.provide(),SpKeys.POWER_POPUP_SWITCH)

        // Only a parsed 0 disables the tip; every other number continues.
        val isOpen = NumberParser.parseInt(status)

        if (isOpen == 0) {
            logMessage("后台运行限制：弹窗开关已关闭")
            return
        }

        // Codes other than 5 and 3 show nothing and leave the stored value alone. After a tip is
        // shown the code is reset, so each recorded detection produces one tip.
        when (KeyValueStore.preferences().getInt(SpKeys.POWER_TIP_STATE, 0)) {
            // 电池优化提示
            5 ->{
                val content = context.resources.getString(dalsanex.ixrovik.pro.R.string.limit_tip_power_strategy_title)
                showTipView(content)
                KeyValueStore.preferences().putInt(SpKeys.POWER_TIP_STATE, 0)
            }
            // 省电模式提示
            3 -> {
                val content = context.resources.getString(dalsanex.ixrovik.pro.R.string.limit_tip_power_mode_title)
                showTipView(content)
                KeyValueStore.preferences().putInt(SpKeys.POWER_TIP_STATE, 0)
            }
        }
    }


    // 获取应用待机状态（应用是否使用频繁）
    private fun getStandbyBucketName(): String {
        return try {
            // App standby buckets exist from API 28. Older releases, a missing service and any
            // thrown exception all return the same unavailable label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val usageStatsManager =
                    AppContextHolder.provide().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                if (usageStatsManager != null) {
                    when (usageStatsManager.appStandbyBucket) {
                        UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "活跃"     // 优先级最高
                        UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "工作集"
                        UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "频繁"
                        UsageStatsManager.STANDBY_BUCKET_RARE -> "罕见"
                        UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "受限"   // 受限优先级最低
                        else -> "未知"
                    }
                } else "API不可用"
            } else {
                "API不可用"
            }
        } catch (e: Exception) {
            logMessage("获取应用待机状态失败 ${e.cause?.message ?: e.message}")
            "API不可用"
        }
    }

    private fun isInBackground(): Boolean {
        return !AppForegroundUtil.isForeground()
    }

    // 判断当前网络状态
    private fun getNetworkState(): String {
        try {

            val connManager =
                AppContextHolder.provide()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connManager != null) {
                val networkInfo = connManager.activeNetworkInfo
                // A connected or connecting network is labelled by its type name, except mobile
                // networks, which get a fixed mobile-data label. Null network info counts as
                // disconnected; a missing service or a thrown exception falls through to the
                // unknown label.
                return if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                    val typeName = NetworkTypeUtil.getTypeName(networkInfo)
                    val networkType = NetworkTypeUtil.getType(networkInfo)
                    val connType =
                        if (networkType == ConnectivityManager.TYPE_MOBILE) "移动数据" else typeName
                    "已连接 ($connType)"
                } else {
                    "断开"
                }
            }
        } catch (e: Exception) {
            logMessage("判断网络状态失败：$e")
        }
        return "未知"
    }

    // 检测电池优化状态，后台检测到时记录待展示的电池优化提示
    private fun isBatteryOptimized(isExecuteStart: Boolean): Boolean {
        val result = checker.isIgnoringBatteryOptimizations(AppContextHolder.provide())
        // A tip code is stored only when all three hold: the check is not a start-time check,
        // optimizations are reported as not ignored, and the app is not in the foreground. The
        // returned value does not depend on those conditions.
        if (!isExecuteStart) {
            if (!result) {
                if (isInBackground()) KeyValueStore.preferences().putInt(
                    SpKeys.POWER_TIP_STATE,
                    5
                )
            }
        }
        return result
    }

    // 检测省电模式状态，后台检测到时记录待展示的省电模式提示
    private fun isPowerSaveMode(isExecuteStart: Boolean): Boolean {
        val result = checker.isPowerSaveMode(AppContextHolder.provide())
        if (!isExecuteStart) {
            // Mirrors isBatteryOptimized, but stores code 3 when power-save mode is on.
            if (result) {
                if (isInBackground()) KeyValueStore.preferences().putInt(
                    SpKeys.POWER_TIP_STATE,
                    3
                )
            }
        }
        return result
    }

    private fun dpToPx(dp: Float): Int {
        // Converts with the application's display metrics and truncates toward zero: 15dp at
        // density 2.75 is 41.25px and becomes 41.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            AppContextHolder.provide().resources.displayMetrics
        ).toInt()
    }

    fun logMessage(msg: String) {
        LogFactory.getLogger(LogConfig).d("LrLog_Bg_Limit_Net_Check", msg)
    }

    fun openBatterySettings() {
        checker.openBatterySettings(AppContextHolder.provide())
    }

    fun logHomeCreated() {
        logMessage("HomeActivity创建")
    }

    fun logProcessStart() {
        logMessage("进程启动")
    }

    fun showTipView(text: String){
        applicationScope().launch(Dispatchers.Main) {

            // 当前页面不允许弹出时不展示
            if (TrafficDeliveryDialogHelper.isOnBlockedPage()) {
                logMessage("当前页面不允许展示")
                return@launch
            }

            val activity = ActivityStack.topActivity()
            // Only a ComponentActivity is handled, since the new view's timer is tied to that
            // activity's lifecycle.
            if (activity is ComponentActivity) {
                // The tag lets a later call find and reuse the view already added to this
                // activity, so this path leaves at most one tip per activity.
                val rootView = activity.window.decorView.findViewWithTag<PowerModeTipView>("power_mode_tip_view")?.apply {
                    visibility = View.VISIBLE  // 重新显示，随后的 setText 启动 10 秒隐藏逻辑
                } ?: run {
                    // 150dp below the status bar: a 72px status bar at density 3 gives
                    // 72 + 450 = 522px.
                    val topMargin = DensityUtil.getStatusBarHeight(AppContextHolder.provide()) + dpToPx(150F)
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.topMargin = topMargin
                        leftMargin = dpToPx(15F)
                        rightMargin = dpToPx(15F)
                    }
                    PowerModeTipView(activity).apply {
                        tag = "power_mode_tip_view"
                        bringToFront()
                        val decor = activity.window.decorView
                        // The view is attached, and the destroy observer registered, only when the
                        // decor view is a FrameLayout; otherwise setText below still runs on a
                        // view that is not attached.
                        if (decor is FrameLayout) {
                            decor.addView(this, layoutParams)
                            decor.bringChildToFront(this) // 确保在最顶层
                            logMessage("decorView类型：${activity.window.decorView.javaClass.simpleName}")
                            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                                // Clears the pending hide, so no delayed task stays queued for a
                                // view of a destroyed activity.
                                override fun onDestroy(owner: LifecycleOwner) {
                                    cancelHideTimer()
                                }
                            })
                        }
                    }
                }

                // The stored code takes precedence over the passed text: 5 and 3 select their
                // resource strings, and any other value keeps text. The code is read when this
                // block runs, not when showTipView was called.
                val content = when(KeyValueStore.preferences().getInt(SpKeys.POWER_TIP_STATE, 0)){
                    5 ->{
                        AppContextHolder.provide().resources.getString(dalsanex.ixrovik.pro.R.string.limit_tip_power_strategy_title)
                    }
                    3 ->{
                        AppContextHolder.provide().resources.getString(dalsanex.ixrovik.pro.R.string.limit_tip_power_mode_title)
                    }
                    else -> {
                        text
                    }
                }
                // Sets the content and starts or restarts the ten-second hide.
                rootView.setText(content)
            }
        }
    }
}
