/*
 * Starts background preloads of self-rendered ads from the app's lifecycle and navigation hooks,
 * making sure the same ad position is never requested twice while one request for it is still
 * running. Each public hook picks a set of position IDs, and preloadAd starts a coroutine for each
 * ID. Those coroutines share preloadingPosIds, and preloadMutex guards it. An ID joins the set
 * when the loader starts a new task. It leaves the set when the loader's event callback fires.
 */
package dalsanex.ixrovik.listen.ad

import dalsanex.ixrovik.ad.combination.platform.tme.TmeAdLoader
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import logging.LogConfig
import logging.LogFactory
import event.AppForegroundEvent
import kotlinx.coroutines.sync.Mutex

object TmeAdPreloadHelp {
    private val adLoader = TmeAdLoader()
    private val preloadMutex = Mutex()
    /**
     * Holds the position IDs whose preload is still running. Read or change it only while holding
     * preloadMutex.
     */
    private val preloadingPosIds = mutableSetOf<String>()

    /**宿主进入前台时加载部分广告*/
    fun onAppForeground(event: AppForegroundEvent) {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onAppOnForegroundEvent")
        preloadNetEarningAds()
    }

    /**HomeActivity初始化时加载部分广告*/
    fun onHomeActivityCreated() {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onHomeActivityCreated")
        preloadFreeUserAds()
        preloadNetEarningAds()
    }

    /**HomeActivity首页切换时加载部分广告*/
    fun onHomeTabChanged(currentTabPosition: Int) {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onHomeTabChanged,currentTabPosition=$currentTabPosition")
        // Tab 0 and the account and discover tabs also load the global-free ads. Any other tab
        // index only reaches the earning check below.
        when (currentTabPosition) {
            0,
            HomeActivity.HOME_TAB_INDEX_ACCOUNT,
            HomeActivity.HOME_TAB_INDEX_DISCOVER ->
                preloadFreeUserAds()
            else -> {}
        }
        // On the VIP tab the earning ads are skipped unless the user is both in the earning test
        // group and has the earning switch on. Every other tab always preloads them.
        if (currentTabPosition == HomeActivity.HOME_TAB_INDEX_VIP &&
            (!OnlineEarningHelper.isEarningAbtUser || !AppEntranceConfigHelper.isEarningSwitchOpen())){
            //如果是进入VIP页面，同时是非网赚普通对照组用户，不预加载"网赚"广告
        }else{
            preloadNetEarningAds()
        }
    }

    /**网赚悬浮球初始化时加载部分广告*/
    fun onOnlineEarningFloatingBallInit() {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onOnlineEarningFloatingBallInit")
        preloadNetEarningAds()
    }

    /**当网赚弹窗被打开时加载部分广告*/
    fun onOnlineEarningFloatingBallOpenDialog() {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onOnlineEarningFloatingBallOpenDialog")
        preloadNetEarningAds()
    }

    /**启动播放页时加载部分广告*/
    fun onStartPlayerActivity() {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:call onStartPlayerActivity")
        preloadNetEarningAds()
    }

    /**预加载全局免模自渲染广告
     * 注意：只有全免用户才预加载
     */
    fun preloadFreeUserAds() {
        if (!FreeGlobalManager.isGlobalFreeUser()){
            LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:非全免用户，无需预加载全局免模自渲染广告")
            return
        }
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:全免用户，开始预加载全局免模自渲染广告...")
        preloadAd("60040501")
        preloadAd("60041301")
    }

    /**预加载网赚自渲染广告*/
    fun preloadNetEarningAds() {
        LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:开始预加载网赚自渲染广告...")
        val posIds = arrayOf(
            "60050301",
            "60031701",
            "60031401",
        )
        for (posId in posIds) {
            preloadAd(posId)
        }
    }

    fun preloadAd(posId: String) {
        // Fire-and-forget: the caller gets control back before the request has been made.
        defaultScope().launchTask {
            preloadAdInner(posId)
        }
    }

    private suspend fun preloadAdInner(posId: String) {
        // Holding the lock across the check, the preload call and the add makes those steps
        // atomic. Two coroutines for the same posId therefore cannot both start a request.
        preloadMutex.lock()
        try{
            if (preloadingPosIds.contains(posId)){
                LogFactory.getLogger(LogConfig.commonLog).d("LrLog_Tme_Ad_Preload", "[TmeAdPreloadHelp]:广告位ID=$posId 正在预加载中，无需重复请求")
                return
            }

            // The callback runs outside a suspend context, so the removal is launched as its own
            // coroutine. That coroutine waits for preloadMutex, so a callback fired during preload
            // still removes the ID only after the add below.
            val newTaskExecuted = adLoader.preload(posId, null) {
                //广告事件回调中清除预加载状态
                defaultScope().launchTask {
                    removePreloadingAdPosId(posId)
                }
            }
            // When the loader reports that no new task ran, the ID is not tracked, so the next
            // trigger can try again.
            if (newTaskExecuted){
                preloadingPosIds.add(posId)
            }
        } finally {
            preloadMutex.unlock()
        }
    }

    private suspend fun removePreloadingAdPosId(posId: String) {
        preloadMutex.lock()
        try{
            // Clearing the ID on any ad event lets a later hook preload that position again.
            preloadingPosIds.remove(posId)
        } finally {
            preloadMutex.unlock()
        }
    }
}
