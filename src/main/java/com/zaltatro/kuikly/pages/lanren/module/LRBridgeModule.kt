/*
 * Forwards page requests to the host app as named method calls and hands back the host's answers.
 * Nearly every public method names a host method, packs its arguments into a JSON object, a JSON
 * string or a raw string, and ends in the module's `toNative` with `isSync` false. The answer then
 * arrives later in a callback, and the shared `CALLBACK` only logs it. A few getters instead call
 * `invokeNativeSync`, then parse the returned string and fall back to a default or null when
 * parsing yields nothing. The three lazily built sub-bridges use this module's `toNative` channel,
 * and the companion helpers reach the module through a page or by its registered name.
 */
package com.zaltatro.kuikly.pages.lanren.module

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.network.NetWorkType
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.QuestionDetailModel
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * One module instance serves a page, and every call below goes through it. Its name from
 * `moduleName()` is also the key the companion uses to look it up, so the two strings must stay
 * equal.
 */
class LRBridgeModule : Module() {


    /**
     * Helpers for callers that hold a page, or the module itself, but want a one-line call. Each
     * one passes a callback that only logs the host's answer.
     */
    companion object {
        /** A toast through [bridge]. */
        fun showToast(bridge: LRBridgeModule, msg: String) = bridge.showToast(msg)
        /** A toast through the bridge of [page]. */
        fun showToast(page: com.zaltatro.kuikly.pages.lanren.base.BasePage, msg: String) = page.lrBridgeModule.showToast(msg)
        /** Opens the app's player with [params] (the song's fields, where it was opened from). */
        fun openPlayerPage(page: com.zaltatro.kuikly.pages.lanren.base.BasePage, params: Map<String, Any?>) =
            page.lrBridgeModule.invokeNative("openPlayerPage", JSONObject(params.filterValues { it != null }), CALLBACK)
        /** Plays or pauses the app's music player (its play button). */
        fun playMusic(page: com.zaltatro.kuikly.pages.lanren.base.BasePage) = page.lrBridgeModule.invokeNative("playMusic", null, CALLBACK)
        /** Tells the host of [pageContext] [message] (what the page asks of it); the answer is only logged. */
        fun notifyNative(pageContext: Pager, message: String) {
            // Looks the module up by the literal "LRBridgeModule", which has to match
            // `moduleName()`. The message is sent raw, without being wrapped in JSON.
            pageContext.acquireModule<LRBridgeModule>("LRBridgeModule").invokeNativeWithData("notifyNative", message, CALLBACK)
        }

        /**
         * Default callback for fire-and-forget calls. It only logs the answer, so a caller using
         * it never sees success or failure. The synchronous getters also pass it in, alongside
         * reading their return value.
         */
        private val CALLBACK: (callbackResult: JSONObject?) -> Unit = { callbackResult ->
            KLog.d("LRBridgeModule", "callback result: $callbackResult")
        }

        private val DEFAULT_SUCCESS_CALLBACK: (callbackResult: Any?) -> Unit =
            { callbackResult ->
                KLog.d("LRBridgeModule", "success callback: $callbackResult")
            }

        private val DEFAULT_ERROR_CALLBACK: (callbackResult: Any?) -> Unit = { callbackResult ->
            KLog.d("LRBridgeModule", "error callback: $callbackResult")
        }
    }

    /**
     * This name must stay identical to the string used in `notifyNative`'s `acquireModule` call,
     * or that lookup targets a different module.
     */
    override fun moduleName() = "LRBridgeModule"

    /**
     * 历史记录
     */
    val historyModule by lazy {
        // Built on first access of `historyModule`, not when the bridge is created. The invoker
        // forwards the plugin's `isSync` flag unchanged and stringifies its data, so history calls
        // share this module's channel to the host.
        LRHistoryBridgePlugin().apply {
            setNativeInvoker { isSync, method, data, callback ->
                this@LRBridgeModule.toNative(isSync, method, data.toString(), callback, false)
            }
        }
    }

    /**
     * 收藏
     */
    val collectModule by lazy {
        // Same wiring as the history plugin: the invoker is built lazily and forwards `isSync` and
        // the stringified data through this module's `toNative`.
        LRCollectBridgeModule().apply {
            setNativeInvoker { isSync, method, data, callback ->
                this@LRBridgeModule.toNative(isSync, method, data.toString(), callback, false)
            }
        }
    }

    /**
     * 音效模块
     */
    val audioEffectModule by lazy {
        // Same wiring again. `getAudioEffectModule()` returns this same lazy instance, so both
        // access paths share one plugin.
        LRAudioEffectBridgeModule().apply {
            setNativeInvoker { isSync, method, data, callback ->
                this@LRBridgeModule.toNative(isSync, method, data.toString(), callback, false)
            }
        }
    }


    /**
     * 通用invokeNative方法
     * @param methodName 方法名
     * @param data 参数数据
     * @param callback 回调函数
     */
    fun invokeNative(
        methodName: String,
        data: JSONObject?,
        callback: ((callbackResult: JSONObject?) -> Unit)?
    ) {
        // Every asynchronous JSON call ends here. A null `data` is sent as a null string rather
        // than as "{}", and `isSync` is always false, so the answer comes only through the
        // callback.
        toNative(false, methodName, data?.toString(), callback, false)
    }

    /**
     * 通用invokeNative方法（使用Map参数）
     * @param methodName 方法名
     * @param params 参数数据
     * @param callback 回调函数
     */
    private fun invokeNativeWithParams(
        methodName: String,
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)?
    ) {
        // Converts the map with `JsonColorUtils.toJsonObject` and then stringifies it. Callers
        // that build a map therefore get the same wire form as callers that build a `JSONObject`.
        toNative(false, methodName, JsonColorUtils.toJsonObject(params).toString(), callback, false)
    }

    /**
     * 通用invokeNative方法（使用字符串参数）
     * @param methodName 方法名
     * @param data 字符串参数
     * @param callback 回调函数
     */
    fun invokeNativeWithData(
        methodName: String,
        data: String,
        callback: ((callbackResult: JSONObject?) -> Unit)?
    ) {
        // Sends `data` exactly as given, so the caller decides its format. `showToast` passes a
        // JSON string, while `reportUser` and `openPtUrl` pass a bare id or URL.
        toNative(false, methodName, data, callback, false)
    }

    /**
     * 通用invokeNativeSync方法（同步调用）
     * @param methodName 方法名
     * @param data 参数数据
     * @param callbackFn 回调函数
     * @return 同步调用结果
     */
    fun invokeNativeSync(
        methodName: String,
        data: JSONObject?,
        callbackFn: ((callbackResult: JSONObject?) -> Unit)?
    ): String {
        // Blocks for the host's answer and returns it as a string. Callers must parse it
        // themselves, as the getters further down do.
        return syncToNativeMethod(methodName, data, callbackFn)
    }


    /** The module itself, under the name the dialog pages call it by. */
    val bridge: LRBridgeModule get() = this

    /** The sleep-sound timer's saved start and end (data: startHour, startMinute, endHour, endMinute). */
    fun loadTimeSettings(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("loadTimeSettings", null, callback)
    }

    /**
     * Sends all four values as strings, under the same keys that `loadTimeSettings` reads back.
     */
    fun saveTimeSettings(
        startHour: String, startMinute: String, endHour: String, endMinute: String,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNative("saveTimeSettings", JSONObject().apply {
            put("startHour", startHour)
            put("startMinute", startMinute)
            put("endHour", endHour)
            put("endMinute", endMinute)
        }, callback)
    }

    /**
     * The callback is null, so the host's answer is dropped without even being logged.
     */
    fun closePage(pageName: String, pageType: String) {
        invokeNative("closePage", JSONObject().apply {
            put("pageName", pageName)
            put("pageType", pageType)
        }, null)
    }


    fun handleVipPay(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNativeWithParams("handleVipPay", params, callback)
    }


    /**
     * Copies each order field one-to-one into the request. The answer goes only to the logging
     * callback, so the caller cannot learn the payment result from here.
     */
    fun handleVipOrderPay(orderId: Long, name: String, remark: String, discountTotalFee: Int, totalFee: Int, payType: Int, status: Int, createTime: Long) {
        invokeNative("handleVipOrderPay", JSONObject().apply {
            put("orderId", orderId)
            put("name", name)
            put("remark", remark)
            put("discountTotalFee", discountTotalFee)
            put("totalFee", totalFee)
            put("payType", payType)
            put("status", status)
            put("createTime", createTime)
        }, CALLBACK)
    }

    /**
     * The Kotlin name differs from the host method "aliAuthorization". `authInfo` travels as a raw
     * string, not inside JSON.
     */
    fun authorizeAli(authInfo: String, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithData("aliAuthorization", authInfo, callback)
    }

    fun jumpPhoneSettingPage(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("jumpPhoneSettingPage", null, callback)
    }

    /**
     * 检测是否开启消息推送
     */
    fun getPushSwitch(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("getPushSwitch", null, callback)
    }

    /**
     * 跳转消息通知设置
     */
    fun openPushSettingPage(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("openPushSettingPage", null, callback)
    }

    /**
     * A null `s` returns before any host call, and the callback is never invoked. A caller waiting
     * on the callback therefore never hears back.
     */
    fun loadMagicColor(s: String?, callback: ((callbackResult: JSONObject?) -> Unit)) {
        if (s == null) return
        invokeNativeWithData("loadMagicColor", s, callback)
    }

    /**
     * Same null short-circuit as `loadMagicColor`: nothing is sent and the callback never fires.
     */
    fun loadMagicLevelColor(s: String?, callback: ((callbackResult: JSONObject?) -> Unit)) {
        if (s == null) return
        invokeNativeWithData("loadMagicLevelColor", s, callback)
    }

    /**
     * Same null short-circuit. Only a non-null string reaches the host.
     */
    fun loadMagicHistoryColor(s: String?, callback: ((callbackResult: JSONObject?) -> Unit)) {
        if (s == null) return
        invokeNativeWithData("loadMagicHistoryColor", s, callback)
    }

    fun showLoading(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("showLoading", null, callback)
    }

    /** dismissLoading under the name the user home page's book list calls. */
    fun hideLoading() = dismissLoading()

    /**
     * `hideLoading()` also lands here, always with the logging callback.
     */
    fun dismissLoading(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("dismissLoading", null, callback)
    }

    /**
     * Builds the JSON first and sends it as a string. For example, `showToast("Saved")` sends
     * {"msg":"Saved","position":0}, because `position` defaults to 0.
     */
    fun showToast(msg: String, position: Int = 0, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithData("showToast", JSONObject().apply {
            put("msg", msg)
            put("position", position)
        }.toString(), callback)
    }

    fun getUserInfo(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("getUserInfo", null, callback)
    }

    fun getPlayerStatus(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("getPlayerStatus", null, callback)
    }

    /**
     * Forwards the caller's map unchanged, under the host method name "handleBack".
     */
    fun handleBack(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("handleBack", params, callback)
    }

    /**
     * 分享
     */
    fun handleShare(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("handleShare", params, callback)
    }

    /**
     * 获取历史记录
     */
    fun requestHistoryRecord(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        // The host method is "historyRecord", not the Kotlin name.
        invokeNativeWithParams("historyRecord", params, callback)
    }

    /**
     * 获取是否登录
     */
    fun login(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        // Sends "login" with no data. Whatever the host reports comes only through the callback.
        invokeNative("login", null, callback)
    }

    /**
     * 登录（带参数）
     */
    fun loginWithParams(map: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("loginWithParams", map, callback)
    }

    /**
     * 登录（wxppi授权）
     */
    fun wxAuthorization(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("wxAuthorization", null, callback)
    }

    /**
     * 检测资源收藏状态
     */
    fun getResCollectStatus(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        // Uses `invokeNative` with the converted object instead of `invokeNativeWithParams`. The
        // string sent is the same either way, since both stringify `toJsonObject(params)`.
        invokeNative("getResCollectStatus", JsonColorUtils.toJsonObject(params), callback)
    }

    /**
     * 收藏/取消资源收藏
     */
    fun collectItems(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        // The host method is "collection"; whether an item is added or removed is decided by the
        // contents of `params`.
        invokeNativeWithParams("collection", params, callback)
    }

    /**
     * 自动删除已读完书籍设置
     */
    fun autoDeleteCompletedBooks(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("autoDeleteCompletedBooks", params, callback)
    }

    /**
     * 批量获取历史记录和收藏记录的数量
     */
    fun getAllAlbumRecordsAndCount(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("getAllAlbumRecordsAndCount", params, callback)
    }

    /**
     * 原生回调
     */
    fun sendNativeRequest(params: String, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        // The string goes to the host's "nativeRequest" method without any wrapping.
        invokeNativeWithData("nativeRequest", params, callback)
    }

    /**
     * 校验是否是已读完的书籍
     */
    fun isAutoDeleteCompletedBooks(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("isAutoDeleteCompletedBooks", null, callback)
    }

    /**
     * 获取自定义打点
     */
    fun reportCustomEvent(
        params: Map<String, String>,
        callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK
    ) {
        // A `Map<String, String>` is accepted by the `Map<String, Any>` parameter because Kotlin's
        // read-only `Map` is covariant in its values.
        invokeNativeWithParams("reportCustomEvent", params, callback)
    }

    /**
     * 获取自定义点击打点
     */
    fun reportCustomClickEvent(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK
    ) {
        invokeNativeWithParams("reportCustomClickEvent", params, callback)
    }

    fun postEvent(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("postEvent", params, callback)
    }

    fun resumeDownloadTask(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("resumeDownloadTask", params, callback)
    }

    fun pauseDownloadTask(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("pauseDownloadTask", params, callback)
    }

    fun showDownloadTopView(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("showDownloadTopView", params, callback)
    }

    fun deleteDownloadTask(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("deleteDownloadTask", params, callback)
    }

    fun deleteDownloadedResources(
        params: JSONObject,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        // Unlike the other download calls, this one takes a ready-made `JSONObject` and sends it
        // as is.
        invokeNative("deleteDownloadedResources", params, callback)
    }

    fun getSingleDownloadRecord(
        params: Map<String, Any>,
        callback: ((callbackResult: JSONObject?) -> Unit)
    ) {
        invokeNativeWithParams("getSingleDownloadRecord", params, callback)
    }

    fun moreDownloadDialogOut(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("moreDownloadDialogOut", null, callback)
    }

    fun showContact(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("showContact", null, callback)
    }

    fun startAllDownloadTasks(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("startAllDownloadTasks", null, callback)
    }

    fun pauseAllDownloadTasks(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("pauseAllDownloadTasks", null, callback)
    }

    fun deleteAllDownloadTasks(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("deleteAllDownloadTasks", null, callback)
    }

    fun getDownloadRecordList(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("getDownloadRecordList", null, callback)
    }

    fun getAvailableDownloadCount(callback: ((callbackResult: JSONObject?) -> Unit)) {
        invokeNative("getAvailableDownloadCount", null, callback)
    }

    /** Calls the app's [method] with [params]; [callback] gets its answer. */
    fun callNative(method: String, params: JSONObject, callback: ((callbackResult: JSONObject?) -> Unit)?) {
        // Generic escape hatch: any host method name can be passed, which also bypasses the fixed
        // names used elsewhere in this class.
        invokeNative(method, params, callback)
    }

    /**
     * Alias that delegates to `callNative` with the same arguments.
     */
    fun callMethod(method: String, params: JSONObject, callback: ((callbackResult: JSONObject?) -> Unit)?) =
        callNative(method, params, callback)

    /**
     * Shows a toast at the default position with the logging callback.
     */
    fun toast(msg: String) = showToast(msg)

    fun openPtUrl(url: String, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        // The URL is sent raw to the host method "jumpPt".
        invokeNativeWithData("jumpPt", url, callback)
    }

    fun startPlayer(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("startPlayer", params, callback)
    }

    fun startMusicRadioPlayer(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("startMusicRadioPlayer", params, callback)
    }

    fun startVideoPlayer(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("startVideoPlayer", params, callback)
    }

    fun pausePlayer(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("pausePlayer", null, callback)
    }

    fun resumePlayer(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("resumePlayer", null, callback)
    }

    fun pauseMusicRadioPlayer(callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNative("pauseMusicRadioPlayer", null, callback)
    }

    fun updateRecentlyUpdateState(params: Map<String, Any>, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithParams("updateRecentlyUpdateState", params, callback)
    }

    /**
     * 上报用户
     */
    fun reportUser(userId: String, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithData("reportUser", userId, callback)
    }

    fun getAppOpConfig(key: String, callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK) {
        invokeNativeWithData("getAppOpConfig", key, callback)
    }

    /**
     * 播放资源
     */
    fun playGoldSoundEffects(
        callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK
    ) {
        invokeNative("playGoldSoundEffects", null, callback)
    }

    /**
     * 跳转到播放页
     */
    fun openPlayerPage(
        type: BaseEntityType,
        openEffectSettingDialog: Boolean = false, // 是否打开音质音效弹窗
        callback: (callbackResult: JSONObject?) -> Unit = CALLBACK
    ) {
        // Sends the entity type's `rawValue`, not the enum itself. With the default,
        // `openEffectSettingDialog` goes out as false, so the host does not open the
        // quality/effect dialog.
        invokeNative(
            methodName = "openPlayerPage",
            data = JSONObject().apply {
                put("type", type.rawValue)
                put("openEffectSettingDialog", openEffectSettingDialog)
            },
            callback = callback
        )
    }


    /**
     * 检测ip点击情况
     */
    fun notifyChildrenIpClick(userId: Long) {
        // The id goes out under the key "id", not "userId".
        invokeNative("notifyChildrenIpClick", JSONObject().apply {
            put("id", userId)
        }, callback = CALLBACK)
    }

    /**
     * 打开正版特权弹窗
     */
    fun openAnchorRightsGuidePayVipDialog(
        isFollow: Boolean,
        anchorUserId: Long,
        callback: (callbackResult: JSONObject?) -> Unit = CALLBACK
    ) {
        // `anchorUserId` is sent under the key "userId", together with the follow state.
        invokeNative("openAnchorRightsGuidePayVipDialog", JSONObject().apply {
            put("isFollow", isFollow)
            put("userId", anchorUserId)
        }, callback = callback)
    }

    fun followUser(
        userId: Long,
        isFollowAction: Boolean,
        callback: (callbackResult: JSONObject?) -> Unit
    ) {
        // `isFollowAction` tells the host which direction to apply. The answer reaches the
        // caller's callback.
        invokeNative("followUser", JSONObject().apply {
            put("isFollowAction", isFollowAction)
            put("userId", userId)
        }, callback = callback)
    }

    fun getFreeModeRemainTime(callback: (callbackResult: JSONObject?) -> Unit) {
        invokeNative("getFreeModeRemainTime", null, callback = callback)
    }

    fun cancelSubscription(infoId: Long) {
        // The answer is only logged, so this is fire-and-forget for the caller.
        invokeNative("cancelSubscription", JSONObject().apply {
            put("infoId", infoId)
        }, callback = CALLBACK)
    }

    /** The network the device is on now; NONE when the app answers none. */
    fun currentNetworkType(): NetWorkType = getNetworkType() ?: NetWorkType.NONE

    /** The audio quality and effect calls (the call form of [audioEffectModule]). */
    @JvmName("audioEffectModuleOf")
    fun getAudioEffectModule(): LRAudioEffectBridgeModule = audioEffectModule

    /**
     * Makes one synchronous call. If parsing yields null, the `return` inside `let` exits the
     * whole function with null, which `currentNetworkType()` turns into NONE.
     */
    fun getNetworkType(): NetWorkType? {
        var networkType: NetWorkType? = null
        invokeNativeSync("getNetworkType", null, CALLBACK).let { result ->
            val json = parseJsonObject(result.normalizeResult()) ?: return null
            // A missing "type" key becomes 0 before `NetWorkType.fromValue` maps it.
            val type = json.optInt("type", 0)
            networkType = NetWorkType.fromValue(type)
        }
        return networkType
    }

    /**
     * Returns 1 only when the answer cannot be parsed. A parsed answer without "productType"
     * yields `optInt`'s default instead of 1.
     */
    fun getSVipProductType(): Int {
        var productType = 1
        invokeNativeSync("getSVipMiniPrice", null, CALLBACK).let { result ->
            val json = parseJsonObject(result.normalizeResult()) ?: return productType
            productType = json.optInt("productType")
        }
        return productType
    }


    /**
     * The original and discounted price (cents) of the cheapest member suite the app knows
     * ("getSVipMiniPrice": totalFee, discountTotalFee); null when it answers nothing readable.
     */
    fun getPricePair(): Pair<Int, Int>? {
        // Makes its own synchronous "getSVipMiniPrice" call. `getSVipProductType` and
        // `getSVipDiscountPrice` each make a separate call of the same kind, so using all three
        // costs three round trips.
        val json = parseJsonObject(invokeNativeSync("getSVipMiniPrice", null, CALLBACK).normalizeResult()) ?: return null
        // Null only when both keys are absent. If just one is present, the other side of the pair
        // comes from `optInt`'s default.
        if (!json.has("totalFee") && !json.has("discountTotalFee")) return null
        return json.optInt("totalFee") to json.optInt("discountTotalFee")
    }

    fun getSVipDiscountPrice(): Int {
        // 1000 is returned only when parsing fails. A parsed answer lacking "discountTotalFee"
        // yields `optInt`'s default, not 1000.
        var discountPrice = 1000
        invokeNativeSync("getSVipMiniPrice", null, CALLBACK).let { result ->
            val json = parseJsonObject(result.normalizeResult()) ?: return discountPrice
            discountPrice = json.optInt("discountTotalFee")
        }
        return discountPrice
    }

    /**
     * 返回SVip月卡抵扣价
     */
    fun getMiniPriceSuitPrice(): Int {
        // Same fallback rule as `getSVipDiscountPrice`, but for the host method
        // "getMiniPriceSuit".
        var discountPrice = 1000
        invokeNativeSync("getMiniPriceSuit", null, CALLBACK).let { result ->
            val json = parseJsonObject(result.normalizeResult()) ?: return discountPrice
            discountPrice = json.optInt("discountTotalFee")
        }
        return discountPrice
    }

    /**
     * 获取当前音质
     */
    fun getCurrentEffectQuality(callback: (callbackResult: JSONObject?) -> Unit = CALLBACK): Pair<Int, Int>? {
        // The caller's callback is handed to the synchronous call, while the pair is built from
        // the returned string. For example, {"quality":2} gives Pair(2, 0), and an unparseable
        // answer gives null.
        var qualityId: Int? = null
        var effectId: Int? = null
        invokeNativeSync("getCurrentEffectQualityType", null, callback).let { result ->
            val json = parseJsonObject(result.normalizeResult())?: return null
            qualityId = json.optInt("quality", 0)
            effectId = json.optInt("effect", 0)
        }
        return Pair(qualityId?:0, effectId?:0)
    }

    fun getVipInfo(): VipModel? {
        // The `return` inside `let` leaves the function directly: it gives null when parsing
        // fails, otherwise whatever `VipModel.decode` builds from the object.
        invokeNativeSync("getVipInfo", null, CALLBACK).let { result ->
            val json = parseJsonObject(result.normalizeResult())?: return null
            return VipModel.decode(json)
        }
    }

    /**
     * 设置装扮
     */
    fun setUserEquippedDecoration(
        type: Int,
        decoration: EquippedDecoration?,
        callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK
    ) {
        // With a decoration, "decorations" holds its four fields as a nested object. With a null
        // decoration, the elvis branch still writes the "decorations" key, with a null value.
        invokeNative("setUserEquippedDecoration", JSONObject().apply {
            put("type", type)
            decoration?.let {
                put("decorations", JSONObject().apply {
                    put("announcerId", it.announcerId)
                    put("decoId", it.decoId)
                    put("announcerName", it.announcerName)
                    put("picUrl", it.picUrl)
                })
            } ?: put("decorations", null)
        }, callback = callback)
    }

    /** The rights view's name for openDecorationRuleDialog. */
    fun openAvatarDecorationRule(data: AnnouncerDecorations, rule: QuestionDetailModel) =
        openDecorationRuleDialog(data, rule)

    fun openDecorationRuleDialog(
        data: AnnouncerDecorations,
        rule: QuestionDetailModel,
        callback: ((callbackResult: JSONObject?) -> Unit) = CALLBACK
    ) {
        // Sends two nested objects: "decorations" carries five fields of the announcer decoration,
        // and "rule" carries the id, title, question and answer of the rule text.
        invokeNative("openDecorationRuleDialog", JSONObject().apply {
            put("decorations", JSONObject().apply {
                put("id", data.id)
                put("picUrl", data.picUrl)
                put("available", data.available)
                put("equipType", data.equipType)
                put("equipStatus", data.equipStatus)
            })
            put("rule", JSONObject().apply {
                put("id", rule.id)
                put("title", rule.title)
                put("answer", rule.answer)
                put("question", rule.question)
            })
        }, callback = callback)
    }
}
