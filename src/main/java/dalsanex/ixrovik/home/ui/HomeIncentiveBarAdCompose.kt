/*
 * Decides when to show an incentive ad bar above the home screen's minibar and drives its loading.
 * It is triggered by the lifecycle (cold start, or a return after home was the top activity when
 * stopped), by tab switches and by minibar pause events from EventBus. Each trigger passes through
 * tryShowIncentiveBarAd, which rejects the attempt by catching exceptions thrown from
 * verifyShowConditions. It then calls loadIncentiveBarAd, which runs one named coroutine that
 * checks per-scene daily limits, fetches reward data and switches to Main to display the bar. The
 * guide-bar config cached from each response feeds later limit checks, and nothing runs until
 * attach has set the manager and onViewCreated has found the layout.
 */
package dalsanex.ixrovik.home.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ThrowableUtil
import dalsanex.ixrovik.baseutil.utils.findJob
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.advert.data.AdvertClickRewardCheck
import dalsanex.ixrovik.commonlib.advert.data.IncentiveGuideBar
import dalsanex.ixrovik.commonlib.advert.data.IncentiveGuideBarScene
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.home.utils.MiniBarHelper
import dalsanex.ixrovik.home.utils.IncentiveShowCounter
import dalsanex.ixrovik.home.view.HomeIncentiveBarView
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.youngmode.util.YoungModeUtils
import dalsanex.ixrovik.pro.R

import advert.AdvertRepository

import logging.LogConfig
import logging.LogFactory

import compose.ComposeKey
import compose.ComposeManager

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import events.MinibarPausePlayEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页激励条广告（HomeIncentiveBarAdCompose）
 */
class HomeIncentiveBarAdCompose : ComposeCallback {

    /**
     * Key whose name is also returned by getComposeName, so both identify this compose the same
     * way.
     */
    companion object : ComposeKey<HomeActivityCompose> {

        override fun getName(): String {
            return "HomeIncentiveBarAdCompose"
        }
    }

    /**
     * Set in attach; the activity and lifecycleScope getters read it, so touching either before
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var composeManager: ComposeManager

    private val activity: FragmentActivity get() = composeManager.getHost() as FragmentActivity
    private val lifecycleScope: CoroutineScope get() = activity.lifecycleScope

    // 赚钱ABT用户且赚钱入口开关打开时才为true，首次使用时计算
    private val featureEnabled: Boolean by lazy {
        OnlineEarningHelper.isEarningAbtUser() && AppEntranceConfigHelper.isEarningSwitchOpen()
    }

    /**
     * Starts at 0, so an initial onTabChanged(0) is treated as no change and ignored.
     */
    private var currentTab = 0
    private lateinit var incentiveBarLayout: HomeIncentiveBarView
    /**
     * Stays null until a response carries a config; checkShowCount treats null as "allowed" so the
     * first load is never blocked by limits.
     */
    private var incentiveGuideBar: IncentiveGuideBar? = null

    /**
     * Reports false whenever the host is not a HomeActivity, which makes verifyShowConditions
     * reject every attempt.
     */
    private val isMiniBarShowing: Boolean
        get() = (activity as? HomeActivity)?.isMiniBarVisible ?: false

    /**
     * Written on every onStop and read by the next onResume to tell a warm return to home from a
     * return from another screen.
     */
    private var homeWasTopOnStop: Boolean = false

    /**
     * Until this runs, every trigger returns early through its isInitialized check.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        incentiveBarLayout = activity.findViewById(R.id.incentive_bar_ad_layout)
    }

    /**
     * 处理EventBus事件，监听minibar暂停播放事件
     *
     * @param event minibar暂停播放事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMinibarPausePlayEvent(event: MinibarPausePlayEvent) {
        tryShowIncentiveBarAd(IncentiveGuideBarScene.PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before trying, so only the first resume uses the cold-start scene
        // even if that attempt is rejected.
        if (ColdStartFlag.isColdStart()) {
            ColdStartFlag.setColdStart(false)
            tryShowIncentiveBarAd(IncentiveGuideBarScene.COLD_START)
        } else if (homeWasTopOnStop) {
            tryShowIncentiveBarAd(IncentiveGuideBarScene.WARM_START_AND_SWITCH_TAB)
        }
    }

    override fun onStop() {
        super.onStop()
        // True only when the name AppForegroundUtil reports as top matches this activity's class,
        // i.e. the app left the foreground from home.
        homeWasTopOnStop = activity.componentName.className == AppForegroundUtil.getTopActivityName()
    }

    override fun getComposeName(): String {
        return Companion.getName()
    }

    override fun attach(composeManager: ComposeManager) {
        this.composeManager = composeManager
        // Subscribes to the VIP-entrance visibility event handled in onEvent.
        composeManager.registerEventListener("VipEntrance_isVisible", this)
    }

    override fun onTabChanged(tabPosition: Int) {
        // tab无变化则直接返回
        if (tabPosition == currentTab) {
            return
        }
        currentTab = tabPosition

        if (!::incentiveBarLayout.isInitialized) {
            return
        }

        // 如果切换到福利页，隐藏激励条容器
        if (tabPosition == 1 && featureEnabled) {
            incentiveBarLayout.visibility = View.INVISIBLE
            LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[onTabChanged]:当前tab为福利页，隐藏激励条容器")
        } else {
            // Only INVISIBLE is undone here, so a GONE set by the VIP entrance stays and
            // verifyShowConditions then rejects the attempt.
            if (incentiveBarLayout.visibility == View.INVISIBLE) {
                LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[onTabChanged]:当前切换非福利页tab，显示激励条容器")
                incentiveBarLayout.visibility = View.VISIBLE
            }
            tryShowIncentiveBarAd(IncentiveGuideBarScene.WARM_START_AND_SWITCH_TAB)
        }
    }

    override fun onEvent(name: String, value: Any?) {
        super.onEvent(name, value)
        when (name) {
            "VipEntrance_isVisible" -> {
                // Only true has an effect; false leaves the current visibility as it is.
                if (value as Boolean) {
                    incentiveBarLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 加载广告激励条视图
     * @param scene 播放场景
     * @return true:开始加载广告 false:不予加载
     */
    private fun loadIncentiveBarAd(scene: IncentiveGuideBarScene): Boolean {
        // Returns true only when a new load coroutine was launched; the job name doubles as the
        // guard against concurrent loads.
        if (!::incentiveBarLayout.isInitialized) {
            return false
        }

        // 如果已经启动加载，则返回false, 不重复加载
        lifecycleScope.findJob("Home_loadIncentiveBarAd")?: run {
            // 捕获调用处堆栈，用于失败日志
            Throwable().let { cause ->
                lifecycleScope.launchSafely(
                    Dispatchers.Default + CoroutineName("Home_loadIncentiveBarAd"),
                    block = {
                        try {
                            // 当前场景不满足展示次数条件，则直接返回
                            if (checkShowCount(scene) < 0) {
                                return@launchSafely
                            }
                            // 请求点击奖励信息
                            val data = AdvertRepository.getClickRewardCheck(91)
                            // 如果这个过程协程被取消，则直接返回
                            if (isActive) {
                                val guideInfo: AdvertClickRewardCheck? = data?.data
                                // Only status 0 with a data body is accepted; anything else is
                                // thrown and lands in the catch below.
                                if (guideInfo == null || data.status != 0) {
                                    // 接口请求失败
                                    throw RuntimeException("获取点击奖励信息失败，status=${data?.status},msg=${data?.msg}")
                                }

                                if (guideInfo.serverDataJson.isNullOrEmpty()) {
                                    throw RuntimeException("获取点击奖励信息失败，status=${data.status},msg=${data.msg}")
                                }

                                // 激励条数据
                                val incentiveBarAdData = guideInfo.serverDataJson
                                // 更新广告平台激励条配置项
                                guideInfo.incentiveGuideBar?.let {
                                    incentiveGuideBar = it
                                }

                                // 没有剩余可领取奖励
                                if (guideInfo.hasChance == 0) {
                                    LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG",
                                        "[loadIncentiveBarAd]:没有剩余可领取奖励,scene=${scene}")
                                    return@launchSafely
                                }

                                // 再次检验场景是否超过最大次数
                                 if (checkShowCount(scene) < 0) {
                                     return@launchSafely
                                 }

                                // Module type 4 with the minibar feature on, 3 otherwise;
                                // showHippyBar picks the bottom margin from it.
                                val moduleType = if (MiniBarHelper.isMiniBarEnabled()) 4 else 3
                                withContext(Dispatchers.Main) {
                                    // 显示激励条view
                                    showHippyBar(moduleType, scene, incentiveBarAdData!!)
                                }

                                LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG",
                                    "[loadIncentiveBarAd]:开始显示首页激励条广告,scene=${scene},rewardInfo=${incentiveBarAdData}")
                            }
                        } catch (e: Exception) {
                            LogFactory.getLogger(LogConfig).e("HOME_INCENTIVE_BAR_AD_TAG",
                                "[loadIncentiveBarAd]:加载首页激励条广告失败：${ThrowableUtil.getStackTrace(e, cause)}")
                        }
                    }
                )
            }
            return true
        }
        // Reached when a job with this name already exists.
        return false
    }

    /**
     * 统一校验所有显示条件，并触发激励条加载
     * @param sceneType 播放场景
     */
    private fun tryShowIncentiveBarAd(sceneType: IncentiveGuideBarScene) {
        // 激励条视图未初始化则直接返回
        if (!::incentiveBarLayout.isInitialized) {
            return
        }
        // verifyShowConditions reports a failed condition by throwing, so the first unmet
        // condition becomes the debug log message and loading is skipped.
        try {
            // 校验所有显示条件
            verifyShowConditions()
            // 加载激励条广告
            loadIncentiveBarAd(sceneType)
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[tryShowIncentiveBarAd]:${e.message}，scene=${sceneType}")
        }
    }

    /**
     * 显示激励条
     * @param moduleType 激励条模块类型
     * @param sceneType 播放场景
     * @param rewardInfo 激励信息
     */
    private fun showHippyBar(moduleType: Int, sceneType: IncentiveGuideBarScene, rewardInfo: String) {
        // 根据moduleType调整激励条底部边距
        val bottom = if (moduleType == 4) {
            DensityUtil.dp2px(AppContextHolder.getApplication(), -4.0)
        } else {
            DensityUtil.dp2px(AppContextHolder.getApplication(), -42.0)
        }
        incentiveBarLayout.layoutParams.apply {
            // Params are reassigned only when the margin changes, so an unchanged margin does not
            // trigger another layout pass.
            if (this is ViewGroup.MarginLayoutParams && bottomMargin != bottom) {
                bottomMargin = bottom
                incentiveBarLayout.layoutParams = this
            }
        }
        // Hands the fragment manager, module type, scene and reward JSON to the view, which puts
        // its bar content in place.
        incentiveBarLayout.replaceHippyCommon(activity.supportFragmentManager, moduleType, sceneType, rewardInfo)
    }

    /**
     * 移除激励条view
     */
    private fun removeHippyBar() {
        incentiveBarLayout.removeHippyCommonFragment()
    }

    /**
     * 验证所有激励条展示条件，不满足时抛出异常
     */
    private fun verifyShowConditions() {
        if (YoungModeUtils.isYoungMode()) {
            throw RuntimeException("未成年模式下不展示激励条")
        }
        // Checks run in this order, so young mode is reported before an already shown bar, a
        // hidden container or a missing minibar.
        if (incentiveBarLayout.isIncentiveBarShowed) {
            throw RuntimeException("首页激励条广告已经显示，不重复加载")
        }
        // 激励条容器被隐藏时不展示
        if (incentiveBarLayout.visibility != View.VISIBLE) {
            throw RuntimeException("激励条已被隐藏，跳过此次展示时机")
        }

        // minibar未显示时不展示
        if (!isMiniBarShowing) {
            throw RuntimeException("minibar没展示，跳过此次展示时机")
        }
    }

    /**
     * 检查是否展示激励广告条
     * @param sceneType 播放场景
     *  @return 当前场景今日已展示次数（允许展示）
     *          2147483646 尚未获取激励条配置
     *          -1 当前场景未开启激励条
     *          -2 当前场景今日展示次数已达上限
     *
     */
    private fun checkShowCount(sceneType: IncentiveGuideBarScene): Int {
        // 尚未获取激励条配置
        if (incentiveGuideBar == null) {
            // Int.MAX_VALUE - 1 is only a non-negative sentinel; callers test just for values
            // below zero.
            return 2147483646
        }
        // 如果没有配置当前场景，则不显示
        if (!incentiveGuideBar!!.isEnableBySceneType(sceneType)) {
            LogFactory.getLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[checkIncentiveBarShowCount]:场景$sceneType" +
                    "未开启激励条广告,incentiveGuideBar=$incentiveGuideBar")
            return -1
        }

        // 当前播放场景展示最大次数
        val maxCount = incentiveGuideBar!!.getFrequencyForSceneType(sceneType)
        // 当前场景今日展示次数
        val showCount = IncentiveShowCounter.getTodayCount(sceneType)
        // E.g. max 3: a count of 3 returns -2 and blocks, a count of 2 returns 2 and allows.
        if (showCount >= maxCount) {
            LogFactory.getLogger(LogConfig).d(
                "HOME_INCENTIVE_BAR_AD_TAG",
                "[checkIncentiveBarShowCount]:场景$sceneType，今日已达最大显示次数${showCount}，不显示激励条广告,incentiveGuideBar=${incentiveGuideBar}"
            )
            return -2
        }
        return showCount
    }
}
