/*
 * Connects the live module's LiveParam hooks to the app's own services: unread-message LiveData,
 * room notification callback, analytics reporting, API statistics and build config. Most values
 * are Kotlin lazy delegates, so each is built on first use and the same object is handed back on
 * every later call. Several delegates hold lambdas rather than results, so the work inside them
 * reruns each time the lambda is invoked. The override methods only unwrap these delegates, or
 * invoke the wrapped lambda with their arguments.
 */
package dalsanex.ixrovik.home.impl

import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.custom.LiveEntranceInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.LiveCategoryTabInfo as CategoryTabInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.MenuBarInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveBuildConfig
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveMenuBarInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveModuleEntranceInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveMoreAttentionInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveTabAreaInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo
import dalsanex.ixrovik.paylib.PMIService
import dalsanex.ixrovik.paylib.PayTool
import dalsanex.ixrovik.commonlib.proxy.live.LiveParam
import dalsanex.ixrovik.commonlib.utils.AppContextUtils as AppContext
import dalsanex.ixrovik.commonlib.utils.ChannelUtils as ChannelUtil
import dalsanex.ixrovik.baseutil.utils.ActivityStack as ActivityStackUtil
import app.base.listen.statistics.ApiStatisticsInfo
import okhttp3.Interceptor

class LiveParamImpl : LiveParam {

    /**
     * Created on first call to getUnreadLiveData; every caller then shares this one LiveData, so
     * its observers all see the same posted values.
     */
    val userUnreadMsgLiveData = lazy { MutableLiveData<Int>() }

    /**
     * Evaluated once on first read and cached; because of the short-circuit ||, PMIService.check
     * runs only when the channel check returns false.
     */
    val isUnionChannel = lazy { PayTool.isHWPay(ChannelUtil.getChannel(AppContext.getContext(), "ch_yyting")) || PMIService.check(
        ""
    ) }

    val notificationGlobalEvent = lazy { LiveInterfaceImplFactory.getLivingRoomGlobalEvent() }

    /**
     * The delegate caches the lambda, not the activity, so each invocation looks up the current
     * top of the activity stack anew.
     */
    val validTopActivityWithoutLiveDispatch = lazy {
        {
            ActivityStackUtil.getTopActivity()
        }
    }

    /**
     * As above, only the lambda is cached; the preference is reread on every invocation, and an
     * absent key yields false.
     */
    val isTestLiveEnv = lazy {
        {
            PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean("live_is_test_env", false)
        }
    }

    /**
     * A null pageInfo reports nothing.
     */
    val tmePageReport = lazy {
        { pageInfo: LivePageInfo? ->
            pageInfo?.let {
                EventReport.instance.getPageReport().reportPage(it.any, it.pageId)
            }
            // Forces the lambda's return type to Unit whatever let returns, matching setPageInfo's
            // declared use.
            Unit
        }
    }

    /**
     * Dispatches on type, and each branch also requires the matching payload class; a type outside
     * 1 to 4, or a payload of another class (the as? cast gives null), is dropped silently.
     * Example: type 3 with a LiveMoreAttentionInfo sends reportNoArguments with its any and the
     * fixed element name "more_button".
     */
    val tmeElementReport = lazy {
        { elementInfo: LiveElementInfo? ->
            elementInfo?.let {
                // 1: live entrance, 2: menu bar, 3: more attention, 4: tab area
                when (it.type) {
                    1 -> {
                        (it.any as? LiveModuleEntranceInfo)?.let { entranceInfo ->
                            EventReport.instance.getLiveEntranceReport().reportLiveEntrance(LiveEntranceInfo(
                                    entranceInfo.roomId,
                                    entranceInfo.anchorId,
                                    entranceInfo.sourceFrom,
                                    entranceInfo.curPageId
                            ))
                        }
                    }
                    2 -> {
                        (it.any as? LiveMenuBarInfo)?.let { menuBar ->
                            EventReport.instance.getElementReport().reportMenuBar(MenuBarInfo(
                                    menuBar.any,
                                    menuBar.elementVal
                            ))
                        }
                    }
                    3 -> {
                        (it.any as? LiveMoreAttentionInfo)?.let { moreAttentionInfo ->
                            EventReport.instance.getElementReport().reportNoArguments(NoArgumentsInfo(
                                    moreAttentionInfo.any,
                                    "more_button"
                            ))
                        }
                    }
                    4 -> {
                        (it.any as? LiveTabAreaInfo)?.let { tabAreaInfo ->
                            EventReport.instance.getElementReport().reportCategoryTab(CategoryTabInfo(
                                    tabAreaInfo.any,
                                    tabAreaInfo.elementVal
                            ))
                        }
                    }
                }
            }
            Unit
        }
    }

    /**
     * Arguments map by position: the first becomes ApiStatisticsInfo's api, the second its
     * errorCode.
     */
    val apiStatisticsInterceptor = lazy { { api: String?, errorCode: String? -> ApiStatisticsInfo(api, errorCode) } }

    // The live helper reads the values above through LiveParam's members.
    override fun getUnreadLiveData(): MutableLiveData<Int> = userUnreadMsgLiveData.value

    /**
     * The factory is asked only once; later calls return the same callback.
     */
    override fun getNotificationCallback(): (NotificationRoomInfo?) -> Unit = notificationGlobalEvent.value

    override fun getLoginChecker(): () -> Boolean = isTestLiveEnv.value

    override fun setPageInfo(livePageInfo: LivePageInfo?) = tmePageReport.value(livePageInfo)

    override fun setElementInfo(liveElementInfo: LiveElementInfo?) = tmeElementReport.value(liveElementInfo)

    override fun getInterceptor(apiName: String?, param: String?): Interceptor = apiStatisticsInterceptor.value(apiName, param)

    override fun getBuildConfig(): LiveBuildConfig? = buildConfig

    /**
     * Initializers and init blocks run in source order, so this null is assigned first and the
     * init block below then replaces it before any method can run.
     */
    private var buildConfig: LiveBuildConfig? = null

    init {
        buildConfig = LiveBuildConfig("com.example.audio", "release", false,
                "ch_official_pro", 228100, "8.1.0")
    }
}
