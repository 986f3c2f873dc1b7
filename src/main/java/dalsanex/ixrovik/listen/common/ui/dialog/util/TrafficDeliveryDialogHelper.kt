/*
 * Decides whether a traffic-delivery popup (for new or returning users) is shown after the app is
 * opened from a link, and tells registered pages the outcome. asyncFetchServerDpParam clears the
 * shared cache and starts an IO coroutine for the rest of the flow. That coroutine fetches the
 * delivery info under a timeout, then fetches the common dialog data when the delivery asks for a
 * popup, and marks the fetch finished. It then runs DeepLinkCallback instances, may show a
 * resource popup and suspend on the unbuffered channel during a hot start, shows the Hippy popup
 * if nothing blocks it, and finally hands the result to the other callbacks. Pages register
 * through registerCallback, keyed by page hash code, and one that registers after the fetch ends,
 * or while offline, gets the cached result at once. The cached data and the fetchFinish, isShowing
 * and money-popup flags are shared by every caller of this object.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.analytic.tme.model.lr.custom.TrafficPopupReportInfo
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity
import dalsanex.ixrovik.listen.account.utils.LoginPageHelper2
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import dalsanex.ixrovik.listen.guide.ui.activity.LOGOActivity
import event.MoneyPopupEvent
import event.NewUserEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import log.LogConfig
import log.LogFactory
import music.MusicRepository
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import player.PlayerManager
import report.ReportManager
import router.RouteTable
import router.UriParser
import server.PopupServerApi
import util.NumberUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 描述：流量下发弹窗（拉新/拉活）
 */
object TrafficDeliveryDialogHelper {
    private const val TAG = "TrafficDelivery"

    private const val PACKAGE_NAME_IXROVIK = "dalsanex.ixrovik"

    // 弹窗数据请求流程是否结束
    @Volatile
    private var fetchFinish = true

    // 拉新拉活接口数据
    private var cachedServerInfo: TrafficDeliveryDialogInfo? = null

    // 弹窗数据
    private var cachedCommonDialogInfo: CommonDialogInfo? = null

    // 当前是否打开了详情页
    private var openedDetailPage = false

    // 是否打开了音乐频道页
    private var openMusicChannel = false

    // home页已打开
    private var openHomePage = false

    // 网赚弹窗是否在显示中
    private var moneyPopupShowing = false

    // 网赚页通知的弹窗类型
    private var moneyPopupType: String? = null

    // 是否有弹窗在显示中
    @Volatile
    private var isShowing = false

    // 为 true 时跳过一次弹窗接口请求
    private var skipPopupOnce = false

    // 弹窗流程的调用链记录，用于上报
    @Volatile
    private var reportPageInfo = StringBuilder()

    /**
     * Holds at most one callback per page hash code. Entries leave the map when the page's
     * lifecycle is destroyed, or all at once when handleAllCallbacks finishes a round.
     */
    private val callbacks = ConcurrentHashMap<Int, Callback>()

    // 挂起通道，用来等弹窗关闭的唤醒信号，无缓冲
    private val channel = Channel<Any>()

    /**
     * Returns the common dialog data for the delivered popup, or null. It may first open the login
     * page and suspend until login succeeds. It then requests the dialog only for a positive popId
     * while skipPopupOnce is false.
     */
    private suspend fun getCommonDialogInfo(paramFromServer: TrafficDeliveryDialogInfo?, schema: String?): CommonDialogInfo? {
        // A null server param or popupInfo counts as not needing login.
        val needLogin = paramFromServer?.popupInfo?.isNeedLogin == true
        // isOnLoginPage is false for logged-in users. So in this branch it only blocks when login
        // is not required, the user is logged out and the login page is up.
        if (!needLogin || AccountManager.isLogin()) {
            if (isOnLoginPage()) {
                reportPageInfo.append("已登录，正在展示登录页").append("_")
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 当前正在展示登录页")
                return null
            }
        } else {
            if (isOnLoginPage()) {
                reportPageInfo.append("未登录，正在展示登录页").append("_")
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 当前正在展示登录页")
                return null
            }
            // 需要登录但未登录：拉起登录页，登录成功后再请求弹窗数据
            val deferred = CompletableDeferred<Unit>()
            // The login page is opened on the main thread, while the wait below stays on the
            // calling coroutine. The flow resumes only when the login callback completes the
            // deferred.
            withContext(Dispatchers.Main) {
                LoginPageHelper2.openLoginPage { deferred.complete(Unit) }
            }
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 获取弹窗数据，等待登录")
            deferred.await()
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 获取弹窗数据，登录成功")
        }
        // A missing popId becomes 0, so it skips the request just as an id of 0 does.
        val popupId = paramFromServer?.popupInfo?.popId ?: 0L
        if (popupId > 0L && !skipPopupOnce) {
            val popupInfo = fetchCommonDialogInfo(schema, paramFromServer?.popupInfo?.popId)
            if (popupInfo == null) {
                reportPageInfo.append("接口返回空").append("_")
            }
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 处理后的弹窗数据=$cachedCommonDialogInfo")
            return popupInfo
        } else {
            // Only an id of exactly 0 is recorded. A null popupInfo also takes the else branch but
            // adds nothing to the report chain.
            if (paramFromServer?.popupInfo?.popId == 0L) {
                reportPageInfo.append("下发接口弹窗id等0").append("_")
            }
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 不满足弹窗条件 弹窗id=${paramFromServer?.popupInfo?.popId}")
            // Resetting here makes skipPopupOnce suppress at most one request.
            skipPopupOnce = false
            return null
        }
    }

    /**
     * Makes blocking detail requests on the caller's thread and returns the detail serialized to
     * JSON. It returns null for an unknown materialType, for music while FreeGlobalManager reports
     * music unavailable, and for a null response or null data.
     */
    private fun getMaterialResource(dialogInfo: TrafficDeliveryDialogInfo): String? {
        var result: String? = null
        when (dialogInfo.materialType) {
            "music" -> {
                if (FreeGlobalManager.isMusicAvailable()) {
                    val simpleResult = MusicRepository.getMusicDetail(dialogInfo.landingPageInfo?.entityId)
                    if (simpleResult != null) {
                        val detail = simpleResult.data
                        if (detail != null) {
                            result = GsonUtils.toJson(detail)
                        }
                    }
                }
            }
            "book" -> {
                val entityId = NumberUtils.toLong(dialogInfo.landingPageInfo?.entityId)
                // Only an entityType of 2 is kept; every other value, null included, is sent as 1
                // (for example, 3 becomes 1).
                val entityType = if (dialogInfo.landingPageInfo?.entityType == 2) 2 else 1
                val simpleResult = ServerInterfaceManager.requestResourceDetail(
                    257,
                    entityId,
                    entityType,
                    Integer.valueOf("11111", 2).toInt(),
                    0,
                    0L,
                    50
                )
                if (simpleResult != null) {
                    val detail = simpleResult.data
                    if (detail != null) {
                        result = detail.detail?.let { GsonUtils.toJson(it) }
                    }
                }
            }
        }
        return result
    }

    /**
     * 通过接口请求并处理结果，冷启动超时10秒，热启动超时1秒
     */
    private suspend fun getFilterServerParam(isColdStart: Boolean, schema: String?, isInnerSchema: Boolean): TrafficDeliveryDialogInfo? {
        var param: TrafficDeliveryDialogInfo? = null
        // A cold start waits 10 000 ms and a hot start waits 1 000 ms.
        val timeout = (if (isColdStart) 10 else 1) * 1000L
        try {
            // async runs in ioScope rather than inside withTimeout, so a timeout only stops the
            // wait. The request's later result is not used here.
            val info = ioScope().async { getInfoOnFirstLaunch(schema, isInnerSchema) }
            withTimeout(timeout) {
                param = info.await()
            }
        } catch (e: Exception) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "超时1秒")
            reportPageInfo.append("请求超时1秒").append("_")
        }
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "获取拉新/拉活下发的信息：serverInfo=${param?.let { GsonUtils.toJson(it) }}")
        return param
    }

    /**
     * Reads extra.tag_special_active_new_page from a JSON string. Invalid JSON or a missing key
     * throws JSONException, which becomes null.
     */
    private fun getSpecialActivePage(schema: String): String? {
        return try {
            val jsonObject = JSONObject(schema)
            val extraObject = jsonObject.getJSONObject("extra")
            extraObject.getString("tag_special_active_new_page")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The flag selects the endpoint: true uses the first-launch request, and false uses the
     * server-info request, which is skipped and returns null for a null or empty schema.
     */
    private fun getInfoOnFirstLaunch(schema: String?, isColdStart: Boolean): TrafficDeliveryDialogInfo? {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 安装后第一次启动=$isColdStart")
        return if (isColdStart) {
            getDialogInfoByUrl(schema)
        } else {
            if (schema.isNullOrEmpty()) {
                return null
            }
            getServerInfoByUrl(schema)
        }
    }

    /**
     * Runs a blocking request and returns null without requesting while another popup is showing.
     * The response is kept only when its template URL resolves to a non-empty value and
     * DeviceUtil.isRestricted() is false.
     */
    private fun fetchCommonDialogInfo(schema: String?, popupId: Long?): CommonDialogInfo? {
        if (hasShowingOtherPopup()) {
            return null
        }
        // The ids and times of earlier shown dialogs are sent, or empty strings when nothing is
        // recorded.
        val recordIds = if (CommonDialogHelper.isRecordEmpty()) "" else CommonDialogHelper.getRecordIds()
        val recordTimes = if (!CommonDialogHelper.isRecordEmpty()) CommonDialogHelper.getRecordTimes() else ""
        val popupInfo = PopupServerApi.requestCommonDialog(recordIds, recordTimes, schema, popupId)
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "服务端弹窗接口返回=${popupInfo?.let { GsonUtils.toJson(it) }}")
        var definitelyPopupInfo: CommonDialogInfo? = null
        if (popupInfo != null) {
            val templateUrl = CommonDialogHelper.resolveTemplateUrl(popupInfo.templateUrl)
            if (!templateUrl.isNullOrEmpty() && !DeviceUtil.isRestricted()) {
                definitelyPopupInfo = popupInfo
            }
        }
        return definitelyPopupInfo
    }

    /**
     * Checks three things in order: the money popup flag, a HippyDialogActivity on top, then
     * HomeBusinessHelper's view of the top activity. The last gets null when the top activity is
     * not a FragmentActivity.
     */
    fun hasShowingOtherPopup(): Boolean {
        if (moneyPopupShowing) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "hasShowingOtherPopup： 网赚弹窗在显示中=$moneyPopupShowing")
            return true
        }
        val activity = ActivityStack.getTopActivity()
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "hasShowingOtherPopup： 顶层Activity=$activity")
        if (activity is HippyDialogActivity) {
            return true
        }
        val isAlreadyHasPopShowing = HomeBusinessHelper.hasShowingPopup(activity as? FragmentActivity, null)
        if (isAlreadyHasPopShowing) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "hasShowingOtherPopup： 已经显示了其它的弹窗")
            recordStep("已经显示了其它的弹窗")
        }
        return isAlreadyHasPopShowing
    }

    /**
     * Called before a Hippy popup is shown. It is true only once the fetch has finished and no
     * delivery popup is showing, so popups wait while asyncFetchServerDpParam is running.
     */
    fun canShowHippyPopup(): Boolean {
        LogFactory.consoleLogger(LogConfig.DEFAULT).d(TAG, "hippy弹窗询问是否能弹：fetchFinish=$fetchFinish isShowing=$isShowing")
        val canShow = fetchFinish && !isShowing
        LogFactory.consoleLogger(LogConfig.DEFAULT).d(TAG, "hippy弹窗展示前，判断是否能弹窗=$canShow")
        return canShow
    }

    /**
     * isShowing is cleared only when the bundle's data carries the "TrafficDelivery" tag.
     * Dismissals of other Hippy dialogs leave it as it is.
     */
    fun onHippyPopupDismiss(bundle: Bundle?) {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "hippy弹窗关闭通知： bundle=$bundle data=${bundle?.getString("data")}")
        if (bundle != null) {
            val data = bundle.getString("data")
            if (data != null && getSpecialActivePage(data) == "TrafficDelivery") {
                isShowing = false
            }
        }
    }

    /**
     * Read-and-reset: it returns the flag set by setOpenFlags once, and later calls return false
     * until the flag is set again.
     */
    fun consumeOpenedHomeFlag(): Boolean {
        val openHomePage = this.openHomePage
        this.openHomePage = false
        return openHomePage
    }

    /**
     * A missing top activity is not treated as blocked. The LOGO page, the login page and
     * activities outside the app package are blocked, checked in that order.
     */
    fun isOnBlockedPage(): Boolean {
        val activity = ActivityStack.getTopActivity() ?: return false
        if (activity is LOGOActivity) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "当前是LOGO页面，不允许显示弹窗")
            recordStep("当前是LOGO页面，不允许显示弹窗")
            return true
        }
        if (isOnLoginPage()) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "当前是登录页面，不允许显示弹窗")
            recordStep("当前是登录页面，不允许显示弹窗")
            return true
        }
        // Any top activity outside the "dalsanex.ixrovik" package blocks the popup.
        val neverShowPopupPage = !activity.javaClass.name.startsWith(PACKAGE_NAME_IXROVIK)
        if (neverShowPopupPage) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "当前不是self页面，不允许显示弹窗")
            recordStep("当前不是self页面，不允许显示弹窗")
            return true
        }
        return false
    }

    /**
     * Compares the player's current chapter with the delivered entity. For example, song id 123
     * matches entityId "123". For books, entityType and parentId must both match, with parentType
     * mapped like getMaterialResource (2 stays 2, else 1). Other material types never match.
     */
    fun isSameResource(serverInfo: TrafficDeliveryDialogInfo?): Boolean {
        val controller = PlayerManager.getInstance().getController()
        val chapterItem = controller?.getCurrentMusicItem()?.data as? ResourceChapterItem
        return when (serverInfo?.materialType) {
            "music" -> {
                // With no current chapter the left side is the string "null", which is compared as
                // text.
                chapterItem?.musicRadioSongId.toString() == serverInfo?.landingPageInfo?.entityId
            }
            "book" -> {
                val entityType = if (chapterItem?.parentType == 2) 2 else 1
                serverInfo?.landingPageInfo?.entityType == entityType &&
                    chapterItem?.parentId?.toString() == serverInfo?.landingPageInfo?.entityId
            }
            else -> false
        }
    }

    /**
     * Read-and-reset of the music channel flag, so only the first call after setOpenFlags sees
     * true.
     */
    fun consumeOpenedMusicChannel(): Boolean {
        val openMusicChannel = this.openMusicChannel
        this.openMusicChannel = false
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "打开音乐频道页=$openMusicChannel")
        return openMusicChannel
    }

    /**
     * Read-and-reset of the flag set by setOpenedDetailPage.
     */
    fun consumeOpenedDetailPage(): Boolean {
        val openedDetailPage = this.openedDetailPage
        this.openedDetailPage = false
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "打开详情页=$openedDetailPage")
        return openedDetailPage
    }

    fun isValidDeepLink(isColdStart: Boolean, schema: String?): Boolean {
        if (!isColdStart) {
            // 热启动需要判断是否是有效的外部拉起唤醒
            if (schema.isNullOrEmpty()) {
                return false
            }
            val uri = Uri.parse(schema)
            if (uri.getQueryParameter("channel") == null) {
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 非外部应用拉起")
                return false
            }
            if (uri.getQueryParameter("inner_source_code") != null) {
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 冷启动且跳到首页的pt")
                return false
            }
        }
        return true
    }

    /**
     * Posts NewUserEvent only when the delivered schema exists and its page id equals 30000.
     */
    private fun postNewUserEvent(paramFromServer: TrafficDeliveryDialogInfo) {
        val deepLink = paramFromServer.schema ?: return
        if (UriParser.getPageId(Uri.parse(deepLink)) == 30000) {
            EventBus.getDefault().post(NewUserEvent(paramFromServer.isNewUser()))
        }
    }

    /**
     * On a blocked page it returns without calling or clearing, so the callbacks stay registered.
     * Otherwise, active non-deep-link callbacks get the result, and then the whole map is cleared,
     * including deep-link and inactive callbacks.
     */
    private fun handleAllCallbacks(
        paramFromServer: TrafficDeliveryDialogInfo?,
        commonDialogInfo: CommonDialogInfo?,
        dialogShowSuccess: Boolean
    ) {
        if (isOnBlockedPage()) {
            return
        }
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "执行所有回调")
        for (callback in callbacks.values) {
            if (callback.isActive() && callback !is DeepLinkCallback) {
                callback.onResult(CallbackResult(paramFromServer, commonDialogInfo, dialogShowSuccess))
            }
        }
        callbacks.clear()
    }

    /**
     * Calls every DeepLinkCallback, whether or not it is active, with the cached dialog data and a
     * false show flag. It does not remove them.
     */
    private fun dispatchDeepLinkCallbacks(paramFromServer: TrafficDeliveryDialogInfo?) {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "执行deepLink跳转回调")
        for (callback in callbacks.values) {
            if (callback is DeepLinkCallback) {
                callback.onResult(CallbackResult(paramFromServer, cachedCommonDialogInfo, false))
            }
        }
    }

    /**
     * Acts only when the money popup is showing with type "money". It clears both fields before
     * posting, so the event carries "money" and is posted once.
     */
    fun postMoneyEventIfShowing() {
        if (moneyPopupShowing && moneyPopupType == "money") {
            val status = moneyPopupType
            moneyPopupShowing = false
            moneyPopupType = null
            EventBus.getDefault().post(MoneyPopupEvent(status))
        }
    }

    /**
     * A status of 0 marks the money popup as showing, and any other value clears it; pageId is
     * stored as the popup type.
     */
    fun setMoneyPopupShowing(status: Int, pageId: String?) {
        moneyPopupShowing = status == 0
        moneyPopupType = pageId
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 网赚页通知 展示了网赚弹窗=$moneyPopupShowing")
    }

    /**
     * A page registers once per hash code; a repeat registration keeps the stored callback but may
     * still call the passed one. Pages left at the default pageHashCode of 0 share one slot. With
     * a null lifecycle, nothing removes the entry on destroy.
     */
    fun registerCallback(callbackParam: CallbackParam, callback: Callback) {
        val cached = callbacks[callbackParam.pageHashCode] != null
        LogFactory.consoleLogger(LogConfig.DEFAULT).d(
            TAG,
            "注册回调 已注册=$cached 弹窗流程结束=$fetchFinish 有网=${NetWorkUtil.isInternetAvailable()} 拉新拉活接口数据=$cachedServerInfo 弹窗数据=$cachedCommonDialogInfo 有弹窗在显示中=$isShowing"
        )
        if (!cached) {
            val hashcode = callbackParam.pageHashCode
            callbacks[hashcode] = callback
            callbackParam.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    removeCallback(hashcode)
                }
            })
        }
        // While a fetch is running with network available, the callback is only stored and waits
        // for the dispatch at the end of the flow.
        if (!fetchFinish && NetWorkUtil.isInternetAvailable()) {
            recordStep("fetchFinish=$fetchFinish isInternetAvailable=${NetWorkUtil.isInternetAvailable()}")
        } else {
            // Otherwise the cached data is returned at once, with isShowing standing in as the
            // show flag.
            callback.onResult(CallbackResult(cachedServerInfo, cachedCommonDialogInfo, isShowing))
        }
    }

    private fun reportPopupChain(info: TrafficPopupReportInfo) {
        LogFactory.consoleLogger(LogConfig.DEFAULT).d(TAG, "拉新拉活上报 调用链=${info.desc} 设备类型=${AccountManager.isNewDevice()}")
        if (AccountManager.isNewDevice()) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "拉新拉活上报 调用链=${info.desc} 设备类型=${AccountManager.isNewDevice()}")
            ReportManager.getReporter().report(
                9,
                mapOf("lr_popup_state" to info.state, "lr_popup_chain" to info.desc)
            )
        }
    }

    private fun clearDialogInfo() {
        cachedServerInfo = null
        cachedCommonDialogInfo = null
    }

    /**
     * Overwrites both flags that consumeOpenedMusicChannel and consumeOpenedHomeFlag later read
     * and reset.
     */
    fun setOpenFlags(openMusicChannel: Boolean, openHomePage: Boolean) {
        this.openMusicChannel = openMusicChannel
        this.openHomePage = openHomePage
    }

    private fun showHippyPopup(info: CommonDialogInfo, paramFromServer: TrafficDeliveryDialogInfo) {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 显示hippy弹窗并保存记录")
        CommonDialogHelper.showHippyDialog(info, info.templateUrl, null)
    }

    /**
     * Returns false without showing anything when entityId is empty, entityType is null or the
     * detail request fails, and each of these cases posts NewUserEvent. It also returns false,
     * without the event, when no FragmentActivity is on top.
     */
    private suspend fun showPopup(paramFromServer: TrafficDeliveryDialogInfo): Boolean {
        if (paramFromServer.landingPageInfo?.entityId.isNullOrEmpty()) {
            postNewUserEvent(paramFromServer)
            return false
        }
        if (paramFromServer.landingPageInfo?.entityType == null) {
            postNewUserEvent(paramFromServer)
            return false
        }
        val resourceDetail = getMaterialResource(paramFromServer)
        if (resourceDetail == null) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "资源信息获取失败")
            postNewUserEvent(paramFromServer)
            return false
        }
        val activity = getTopFragmentActivity()
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager == null) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, "页面不存在")
            return false
        }
        // isShowing is set on the main thread just before the popup is shown, so canShowHippyPopup
        // refuses other popups from then on.
        withContext(Dispatchers.Main) {
            isShowing = true
            CommonDialogHelper.showResourcePopup(fragmentManager, paramFromServer, resourceDetail)
        }
        return true
    }

    /**
     * Marking the fetch as unfinished makes registerCallback hold new callbacks instead of
     * answering with stale data.
     */
    fun resetState() {
        fetchFinish = false
        cachedServerInfo = null
        cachedCommonDialogInfo = null
    }

    fun appendInnerSourceCode(schema: String?, isColdStart: Boolean): String? {
        var result = schema
        if (isColdStart && !schema.isNullOrEmpty()) {
            val pageId = UriParser.getPageId(Uri.parse(schema))
            val newSchema = if (RouteTable.getInstance().getPath(pageId) == "/app/home") {
                val appended = if (schema.contains("?")) "$schema&inner_source_code=1" else "$schema?inner_source_code=1"
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, "schema添加参数 $schema")
                appended
            } else {
                schema
            }
            // The link is passed through Uri.parse and back to a string; if that throws, result
            // keeps the original schema.
            try {
                result = Uri.parse(newSchema).toString()
            } catch (e: Exception) {
                // 解析失败时保留原链接
            }
        }
        return result
    }

    /**
     * Entry point of the flow. The cache is cleared before the validity checks, but fetchFinish is
     * reset only after they pass. After an early return, callbacks registered while fetchFinish is
     * still true are answered at once with null data.
     */
    fun asyncFetchServerDpParam(schema: String?, isColdStart: Boolean, isInnerSchema: Boolean) {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "deepLink链接: $schema 冷启动=$isColdStart 请求结束=$fetchFinish")
        cachedServerInfo = null
        cachedCommonDialogInfo = null
        if (!isValidDeepLink(isColdStart, schema)) {
            LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 无效的热启动链接")
            return
        }
        if (hasShowingOtherPopup()) {
            return
        }
        resetState()
        ioScope().launchSafely {
            val serverInfo = getFilterServerParam(isColdStart, schema, isInnerSchema)
            setServerInfo(serverInfo)
            // The dialog request happens only when the delivery info says a popup is needed.
            val dialogInfo = if (hasPopupToShow(serverInfo)) getCommonDialogInfo(serverInfo, schema) else null
            setCommonDialogInfo(dialogInfo)
            // Both caches are set before the fetch is marked finished, so a page registering right
            // after sees the new data.
            setFetchFinished()
            withContext(Dispatchers.Main) {
                // Deep-link callbacks run before any popup decision.
                dispatchDeepLinkCallbacks(serverInfo)
            }
            // During a hot start with audio playing, this may suspend until a signal arrives on
            // the channel.
            val blocked = blockHotStartAndChangeRes(serverInfo, isColdStart)
            var showSuccess = false
            // The Hippy popup needs the hot-start path not to have succeeded, both results to be
            // present, and canShowPopup to pass at this moment.
            if (!blocked && serverInfo != null && dialogInfo != null && canShowPopup()) {
                withContext(Dispatchers.Main) {
                    isShowing = true
                    showHippyPopup(dialogInfo, serverInfo)
                }
                showSuccess = true
            }
            withContext(Dispatchers.Main) {
                // Run last so every page learns whether the delivered popup was shown.
                handleAllCallbacks(serverInfo, dialogInfo, showSuccess)
            }
        }
    }

    /**
     * Fetches the song detail on an IO coroutine and starts playback on the main thread. A null
     * response or null data ends the coroutine without playing.
     */
    fun asyncRequestAndPlay(paramFromServer: TrafficDeliveryDialogInfo) {
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "请求歌曲信息并播放")
        ioScope().launchSafely {
            val musicResult = MusicRepository.getMusicDetail(paramFromServer.landingPageInfo?.entityId)
            val music = musicResult?.data ?: return@launchSafely
            withContext(Dispatchers.Main) {
                MusicRepository.play(music)
            }
        }
    }

    /**
     * 热启动且播放器在播放时，若弹窗物料与当前播放资源不同，则展示弹窗并挂起，等待弹窗关闭的唤醒信号
     */
    private suspend fun blockHotStartAndChangeRes(serverInfo: TrafficDeliveryDialogInfo?, isColdStart: Boolean): Boolean {
        // A cold start never takes this path.
        if (isColdStart) {
            return false
        }
        val player = PlayerManager.getInstance().getController()
        // The player counts as busy when it is playing or loading; with no controller it does not.
        val shouldBlockHotStart = player?.isPlaying == true || player?.isLoading == true
        if (!shouldBlockHotStart) {
            return false
        }

        val isSameResource = isSameResource(serverInfo)
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "是同一个资源：$isSameResource")

        var isSuccess = false
        // Only a different, non-null delivered resource gets the resource popup.
        if (!isSameResource && serverInfo != null) {
            val needShowingPopup = showPopup(serverInfo)
            if (needShowingPopup) {
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, "即将暂停，等待唤醒信号...")
                // The channel has no buffer, so receive suspends until another caller sends
                // through getChannel().
                val signal = channel.receive()
                // Only the string "success" counts; any other signal returns false, and the caller
                // then goes on to its Hippy popup check.
                if ((signal as? String) == "success") {
                    isSuccess = true
                }
                LogFactory.logger(LogConfig.DEFAULT).d(TAG, "被唤醒，继续执行")
            }
        }
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "弹窗拦截返回，拦截成功：$isSuccess")
        return isSuccess
    }

    /**
     * 弹窗前先检查物料信息，有了物料信息再去判断能否显示弹窗
     */
    private fun canShowPopup(): Boolean {
        // Rechecked right before showing, since pages or popups may have changed during the
        // requests.
        val presentPage = !hasShowingOtherPopup()
        val canShow = presentPage && !isOnBlockedPage()
        if (!canShow) {
            reportPageInfo.append("显示了其它的弹窗").append("_")
        }
        LogFactory.logger(LogConfig.DEFAULT).d(TAG, "能展示弹窗=$canShow")
        return canShow
    }

    /**
     * When the callback accepts the link's pt, it rebuilds the query without ptKey and appends
     * ptKey=ptValue last. It then writes the new link back into paramFromServer. It returns false
     * for a null schema, a null callback or a rejected pt.
     */
    fun appendPtKeyToSchema(
        paramFromServer: TrafficDeliveryDialogInfo,
        ptKey: String,
        ptValue: Int,
        pageMatchCallback: ((String) -> Boolean)?
    ): Boolean {
        val schema = paramFromServer.schema ?: return false
        val uri = Uri.parse(schema)
        val pt = UriParser.getPt(uri)
        var handled = false
        if (pageMatchCallback != null && pageMatchCallback.invoke(pt)) {
            val uriBuilder = uri.buildUpon().clearQuery()
            uri.queryParameterNames.forEach { key ->
                // 排除 ptKey，之后统一追加
                if (key != ptKey) {
                    uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key))
                }
            }
            uriBuilder.appendQueryParameter(ptKey, ptValue.toString())

            paramFromServer.schema = uriBuilder.build().toString()
            handled = true
        }

        LogFactory.logger(LogConfig.DEFAULT).d(TAG, " 旧链接=$schema 新链接=${paramFromServer.schema}")
        return handled
    }

    fun isNewUser(isNewUser: Int): Boolean {
        return TrafficDeliveryDialogInfo.isNewUser(isNewUser)
    }

    /**
     * Exposed so the popup's dismiss side can send the signal that blockHotStartAndChangeRes waits
     * for. A send suspends until that receive is waiting.
     */
    fun getChannel(): Channel<Any> {
        return channel
    }

    /**
     * True only while logged out and the login page is showing.
     */
    fun isOnLoginPage(): Boolean {
        return !AccountManager.isLogin() && LoginPageHelper2.isLoginPageShowing()
    }

    private fun hasPopupToShow(dialogInfo: TrafficDeliveryDialogInfo?): Boolean {
        return dialogInfo != null && dialogInfo.needShowPopup()
    }

    /**
     * Clears isShowing on an IO coroutine. When unlockCoolDown is true, it also runs the remaining
     * callbacks with empty data and a false show flag and then clears them, unless the top page is
     * blocked.
     */
    fun notifyWhenDialogDismiss(unlockCoolDown: Boolean) {
        ioScope().launch {
            isShowing = false
            if (unlockCoolDown) {
                // 执行所有回调
                handleAllCallbacks(null, null, false)
            }
        }
    }

    /**
     * A blocking request for hot-start delivery info; a null response gives null.
     */
    private fun getServerInfoByUrl(url: String?): TrafficDeliveryDialogInfo? {
        val result = PopupServerApi.requestServerInfo(url)
        return if (result != null) {
            result.data
        } else {
            null
        }
    }

    fun setCommonDialogInfo(info: CommonDialogInfo?) {
        cachedCommonDialogInfo = info
    }

    fun setServerInfo(info: TrafficDeliveryDialogInfo?) {
        cachedServerInfo = info
    }

    fun setOpenedDetailPage(openedDetailPage: Boolean) {
        this.openedDetailPage = openedDetailPage
    }

    private fun recordStep(s: String) {
    }

    /**
     * Returns null when the top activity is missing or not a FragmentActivity, and showPopup then
     * shows nothing.
     */
    fun getTopFragmentActivity(): FragmentActivity? {
        val activity = ActivityStack.getTopActivity()
        return if (activity is FragmentActivity) {
            activity
        } else {
            null
        }
    }

    /**
     * Called from the lifecycle observer's onDestroy that registerCallback adds.
     */
    private fun removeCallback(hashCode: Int) {
        callbacks.remove(hashCode)
    }

    /**
     * A blocking request for the first-launch delivery info; a null response gives null.
     */
    private fun getDialogInfoByUrl(url: String?): TrafficDeliveryDialogInfo? {
        val result = PopupServerApi.requestFirstLaunchInfo(url)
        return if (result != null) {
            result.data
        } else {
            null
        }
    }

    /** A page opened from a delivered link reports its exit. */
    fun shouldReportPageExit(): Boolean = cachedServerInfo != null

    /**
     * resetState sets this to false, and the flow sets it back to true once both caches are
     * filled.
     */
    fun setFetchFinished(finished: Boolean = true) {
        fetchFinish = finished
    }

    /**
     * pageHashCode is the key in callbacks, and lifecycle, when given, removes that key on
     * destroy.
     */
    data class CallbackParam(
        val lifecycle: Lifecycle? = null,
        val pageHashCode: Int = 0
    )

    /**
     * In registerCallback's immediate answer, dialogShowSuccess is the current isShowing flag
     * rather than the outcome of a popup attempt.
     */
    data class CallbackResult(
        val paramFromServer: TrafficDeliveryDialogInfo?,
        val commonDialogInfo: CommonDialogInfo?,
        val dialogShowSuccess: Boolean
    ) {
        /** A delivered dialog is showing, so the page's own popup gives way this round. */
        fun isIntercepted(): Boolean = dialogShowSuccess
    }

    /**
     * isActive is checked only by handleAllCallbacks; dispatchDeepLinkCallbacks calls deep-link
     * callbacks regardless.
     */
    interface Callback {
        fun onResult(result: CallbackResult)
        fun isActive(): Boolean
    }

    /**
     * deepLink 跳转回调，不参与“执行所有回调”
     */
    abstract class DeepLinkCallback : Callback
}
