/*
 * Shows the player's global free-listening entry: a countdown of the remaining free time, plus two
 * buttons, one to get more free time and one to open the VIP page. createView inflates the layout,
 * wires both click handlers and binds exposure reports. It also creates the two trace ids that the
 * handlers later pass on, so it must run before the other overrides, which use the lateinit
 * binding. refreshTexts hides the buttons for VIP users and applies labels from the abtest
 * parameters. updateCountdown formats the remaining time and returns it in milliseconds, or 0 when
 * nothing is left.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dalsanex.ixrovik.abtestlib.data.AbtestConfigResult
import dalsanex.ixrovik.abtestlib.util.AbtestManager
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.ApplicationProvider
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.PreferenceUtils
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.utils.MediaTypeMapper
import dalsanex.ixrovik.listen.databinding.LayoutMediaGlobalFreeEnterNewBinding
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.pro.R
import qc.VipStatus

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import java.net.URLDecoder
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID

class PlayerNewStyleGlobalFreeEnterViewHolder : FreeEnterViewHolder {

    /**
     * Set only in createView; calling applyLayoutStyle, refreshTexts or updateCountdown earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LayoutMediaGlobalFreeEnterNewBinding
    /**
     * Filled by reportExposure; stays empty when there is no current chapter, and the click
     * handlers then pass the empty value on.
     */
    private var vipTraceId = ""
    private var freeModeTraceId = ""

    /**
     * Fetched once per holder on first access; when null, the XML labels are kept and shouldLoadAd
     * treats firstClick as 1.
     */
    private val abtestInfo: AbtestConfigResult.AbtestConfig.ModuleKeyBean? by lazy {
        AbtestManager.getInstance().getModuleKeyBean(403L, "GlobalFreePlayerNewEntrance")
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        // attachToParent is true, so the layout is already added to parent when root is returned.
        viewBinding = LayoutMediaGlobalFreeEnterNewBinding.inflate(LayoutInflater.from(context), parent, true)

        viewBinding.tvFreeModeGet.setOnClickListener { v ->
            // 埋点 - 免费时长入口点击
            EventCollector.getInstance().onViewClickedBefore(v)

            // Both branches run only when the context resolves to an activity; otherwise the click
            // has no effect beyond the report calls.
            ActivityUtils.getActivity(context)?.let {
                if (shouldLoadAd()) {
                    GlobalFreeUtils.loadFreeModeAd(freeModeTraceId)

                    // Stores the same day value that shouldLoadAd compares against, so in
                    // first-click mode the following clicks that day open the page instead of
                    // loading an ad.
                    val time = DateUtils.getDayTime(ApplicationProvider.provide(), 1, 0)
                    PreferenceUtils.getInstance().putLong("player_g_f_click_load_ad_time", time)
                } else {
                    GlobalFreeUtils.openFreeModePage(it, false, 0)
                }
            }

            // 埋点 - 免费时长入口点击
            EventCollector.getInstance().onViewClicked(v)
        }

        viewBinding.tvVipBtn.setOnClickListener { v ->
            // 埋点 - VIP入口点击
            EventCollector.getInstance().onViewClickedBefore(v)

            GlobalFreeUtils.openVipPage(vipTraceId)

            // 埋点 - VIP入口点击
            EventCollector.getInstance().onViewClicked(v)
        }

        // Runs once per created view; each call replaces both trace ids.
        reportExposure()

        return viewBinding.root
    }

    override fun applyLayoutStyle() {
        // The container height is changed only when layout params already exist.
        viewBinding.clFreeModeContainer.layoutParams?.let {
            it.height = ActivityUtils.dp2px(AppUtils.getAppContext(), 24.0)
            viewBinding.clFreeModeContainer.layoutParams = it
        }

        viewBinding.tvFreeModeTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)

        viewBinding.tvFreeModeGet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        viewBinding.tvVipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)

        // 按钮圆角背景
        val btnBgRadius = ActivityUtils.dp2px(AppUtils.getAppContext(), 16.0)
        viewBinding.tvFreeModeGet.layoutParams?.let {
            it.height = btnBgRadius
            viewBinding.tvFreeModeGet.layoutParams = it

            // If the background is not a GradientDrawable, only the height changes.
            val btnBg = viewBinding.tvFreeModeGet.background as? GradientDrawable
            if (btnBg != null) {
                btnBg.cornerRadius = btnBgRadius.toFloat()
                viewBinding.tvFreeModeGet.background = btnBg
            }
        }

        viewBinding.tvVipBtn.layoutParams?.let {
            it.height = btnBgRadius
            viewBinding.tvVipBtn.layoutParams = it

            val vipBg = viewBinding.tvVipBtn.background as? GradientDrawable
            if (vipBg != null) {
                vipBg.cornerRadius = btnBgRadius.toFloat()
                viewBinding.tvVipBtn.background = vipBg
            }
        }
    }

    override fun refreshTexts() {
        val isVip = VipStatus.isVip()
        // VIP users see neither button; they see only the time text.
        viewBinding.tvFreeModeGet.visibility = if (isVip) View.GONE else View.VISIBLE
        viewBinding.tvVipBtn.visibility = if (isVip) View.GONE else View.VISIBLE

        val freeModeBtnText = abtestInfo?.mapParams?.get("adEntrance")
        // A label is replaced only when the parameter is present and non-empty. The value is
        // URL-decoded, so "Get+time" becomes "Get time".
        if (freeModeBtnText.isNullOrEmpty().not()) {
            viewBinding.tvFreeModeGet.text = URLDecoder.decode(freeModeBtnText, Charsets.UTF_8.name())
        }

        val vipBtnText = abtestInfo?.mapParams?.get("vipEntrance")
        if (vipBtnText.isNullOrEmpty().not()) {
            viewBinding.tvVipBtn.text = URLDecoder.decode(vipBtnText, Charsets.UTF_8.name())
        }
    }

    override fun updateCountdown(): Long {
        // A missing status or missing freeModeInfo gives 0L, which takes the used-up branch.
        val availableTimeLong = FreeGlobalManager.getFreeModeAbTestView(true)?.let { freeModeStatus ->
            freeModeStatus.freeModeInfo?.let { info ->
                // 1: 剩余可以使用的免费时长按实际在使用的时间段计算
                if (info.availableTimeCanConsume == 1) {
                    // Mode 1 uses the manager's figure as is, in milliseconds. Otherwise
                    // availableTimeLong is in seconds and is multiplied by 1000.
                    val playTotalTimeSum = FreeGlobalManager.getAvailableFreeTime()
                    playTotalTimeSum
                } else {
                    val totalUseTime = info.availableTimeLong * 1000L
                    totalUseTime
                }
            }
        } ?: 0L

        if (availableTimeLong == 0L) {
            viewBinding.tvFreeModeTime.text = AppUtils.getAppContext().resources.getString(R.string.free_model_free_time_use_up_new)
            return 0
        }

        when {
            // Worked example: 754,000 ms gives min = 12 and sec = (754,000 − 720,000) / 1000 = 34,
            // shown as 12 min 34 s.
            availableTimeLong < 60 * 60 * 1000L -> {
                // 剩余小于1小时,显示xx分xx秒
                val allTime = availableTimeLong * 1.0 / 1000

                val min = (allTime / 60).toInt()
                val sec = ((availableTimeLong - min * 60 * 1000).toFloat() / 1000).toInt()

                viewBinding.tvFreeModeTime.text = AppUtils.getAppContext().resources.getString(R.string.free_model_time_left_minutes_second, min, sec)
            }
            // Worked example: 5,430,000 ms gives hour = 1 and min = 1,830,000 / 60,000 = 30.5,
            // truncated to 30.
            availableTimeLong < 24 * 60 * 60 * 1000L -> {
                // 剩余不到1天,显示XX小时XX分钟
                val allTime = availableTimeLong * 1.0 / 1000

                val hour = (allTime / 60 / 60).toInt()
                val min = ((availableTimeLong - hour * 60 * 60 * 1000).toFloat() / 1000 / 60).toInt()

                viewBinding.tvFreeModeTime.text = AppUtils.getAppContext().resources.getString(R.string.free_model_time_left_hours_minutes, hour, min)
            }
            else -> {
                val allTime = availableTimeLong * 1.0 / 1000

                // Only whole hours are shown here; 90,000,000 ms shows 25. The value is passed as
                // a string.
                val hour = (allTime / 60 / 60).toInt()
                // 剩余多于24小时,显示xx小时
                viewBinding.tvFreeModeTime.text = AppUtils.getAppContext().resources.getString(R.string.free_model_time_left_hours, hour.toString())
            }
        }

        return availableTimeLong
    }

    /**
     * 免费模式下, 是否需要加载广告
     */
    private fun shouldLoadAd(): Boolean {
        // Checks run in order, and the first one that fails returns false: free-mode info exists,
        // count left today, unlock time reached, then the first-click rule.
        val freeModeStatus = FreeGlobalManager.getFreeModeAbTestView(true)

        val freeModeInfo = freeModeStatus?.freeModeInfo
        if (freeModeInfo == null) {
            return false
        }

        // 免费次数未用完并且额度恢复时间已到
        val todayMaxCount = freeModeInfo.todayMaxCount
        // Worked example: todayMaxCount 3 and todayUsedCount 3 leave 0, so no ad is loaded.
        val todayMaxCanUseCount = todayMaxCount - freeModeInfo.todayUsedCount
        if (todayMaxCanUseCount <= 0) {
            return false
        }

        val current = System.currentTimeMillis()
        // nextUnlockTime is compared with epoch milliseconds.
        if (current < freeModeInfo.nextUnlockTime) {
            return false
        }

        // 看广告入口是否是第一次点击
        val firstClick =
            abtestInfo?.mapParams?.get("firstClick")?.toIntOrNull() ?: 1 == 1
        if (firstClick.not()) {
            return true
        }

        val currentTime = DateUtils.getDayTime(ApplicationProvider.provide(), 1, 0)
        val timestamp = PreferenceUtils.getInstance().getLong("player_g_f_click_load_ad_time", 0)

        // With the stored default of 0, the first click each day loads an ad, and later clicks
        // that day open the free-mode page.
        return currentTime != timestamp
    }

    private fun reportExposure() {
        // Without a current chapter nothing is bound, and the earlier trace ids are kept.
        val currentMediaInfo = CurrentMediaHolder.getCurrentChapter() ?: return
        val parentType = MediaTypeMapper.getMediaType(currentMediaInfo.parentType)
        val parentName = currentMediaInfo.parentName
        val parentId = currentMediaInfo.parentId

        // 免费时长按钮入口曝光
        freeModeTraceId = UUID.randomUUID().toString()
        val freeModeBtnExpose: MutableMap<String, Any?> = LinkedHashMap()
        freeModeBtnExpose["lr_trace_id"] = freeModeTraceId
        freeModeBtnExpose["lr_vip_resource_intercept"] = 1
        freeModeBtnExpose["lr_vip_scene_id"] = "B35"
        freeModeBtnExpose["lr_auto_type"] = 0
        freeModeBtnExpose["lr_media_type"] = parentType
        freeModeBtnExpose["lr_media_name"] = parentName
        freeModeBtnExpose["lr_media_id"] = parentId

        EventReport.getReporter().setReportEnabled(viewBinding.tvFreeModeGet, true)
        EventReport.getReporter().bindElement(viewBinding.tvFreeModeGet, "free_mode_get_duration_button", freeModeBtnExpose.hashCode(), freeModeBtnExpose)

        // VIP按钮入口曝光
        vipTraceId = UUID.randomUUID().toString()
        val map: MutableMap<String, Any?> = HashMap()
        map["lr_trace_id"] = vipTraceId
        map["lr_media_type"] = parentType
        map["lr_media_name"] = parentName
        map["lr_media_id"] = parentId
        map["lr_vip_resource_intercept"] = 1
        map["lr_vip_scene_id"] = "B42"

        // vipTraceId is passed to openVipPage when the VIP button is clicked.
        EventReport.getReporter().bindElement(viewBinding.tvVipBtn, "vip_entrance", null, map)
    }
}
