package dalsanex.ixrovik.listen.kuikly.module

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cl.LogConfig
import cl.LogFactory
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.expand.module.sendKuiklyEvent
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import com.tencent.qqlive.module.videoreport.VideoReport
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.kuikly.viewmodel.KuiklyNetworkViewModel
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import router.ActionRouter
import com.lordaren.kuikly.common.knative.KnativeContext
import dalsanex.ixrovik.listen.kuikly.Pulgin.DownloadPlugin
import plugin.KuiklyPlugin
import org.json.JSONArray
import org.json.JSONObject
import java.util.TreeMap

/**
 * The app's side of the pages' LRBridgeModule: each method the pages call is answered by the
 * app's own classes; a method one of the app's plug-ins names (downloads) goes to that plug-in.
 * A method the app does not answer yet is logged and left without a reply.
 */
class LRBridgeModuleExport : KuiklyRenderBaseModule() {

    /** The plug-ins of this page's bridge, by the methods they answer; made at the first call. */
    private val pluginsLazy = lazy {
        DownloadPlugin().let { download -> download.getMethodNames().associateWith<String, KuiklyPlugin> { download } }
    }
    private val plugins by pluginsLazy

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val json = params?.toString()?.let { text -> try { JSONObject(text) } catch (e: Exception) { null } }
        return when (method) {
            "showToast" -> {
                ToastUtil.showToast(json?.optString("msg") ?: params?.toString())
                callback?.invoke(JSONObject().put("code", 0).toString())
                null
            }
            "closePage" -> {
                activity?.finish()
                null
            }
            "getNetworkType" -> JSONObject().put("type", networkType()).toString()
            "getUserInfo" -> reply(callback, userInfo())
            "getVipInfo" -> reply(callback, vipInfo())
            "getSVipMiniPrice" -> reply(callback, suitePrice(VipSuiteManager.getRecommendInfo()?.minPriceSvipSuite))
            "getMiniPriceSuit" -> reply(callback, suitePrice(VipSuiteManager.getRecommendInfo()?.minPriceVipSuite))
            "getPlayerStatus" -> reply(callback, playerStatus())
            "queryCurQuality" -> reply(callback, JSONObject().put("type", KeyValueStore.getInt(KEY_DOWNLOAD_QUALITY, QUALITY_STANDARD)))
            "applyQuality" -> {
                KeyValueStore.putInt(KEY_DOWNLOAD_QUALITY, json?.optInt("type", QUALITY_STANDARD) ?: QUALITY_STANDARD)
                reply(callback, JSONObject().put("code", 0))
            }
            "updatePlayQuality" -> {
                val key = if (json?.optBoolean("isWifi") == true) KEY_PLAY_QUALITY_WIFI else KEY_PLAY_QUALITY_MOBILE
                KeyValueStore.putInt(key, json?.optInt("type", QUALITY_STANDARD) ?: QUALITY_STANDARD)
                reply(callback, JSONObject().put("code", 0))
            }
            "jumpPt" -> {
                openPt(params?.toString().orEmpty())
                null
            }
            "nativeRequest" -> {
                nativeRequest(json, callback)
                null
            }
            "getResCollectStatus" -> reply(callback, JSONObject().put("status", if (isCollected(json)) 1 else 0))
            "collection" -> {
                KeyValueStore.putBoolean(collectKey(json), json?.optInt("type") == 1)
                reply(callback, JSONObject().put("status", 0))
            }
            "historyRecord" -> reply(callback, JSONObject().put("data", historyRecords(json)))
            "followUser" -> {
                val follow = JSONObject().put("userId", json?.optLong("userId") ?: 0L)
                    .put("type", if (json?.optBoolean("isFollowAction") == true) 1 else 0)
                nativeRequest(JSONObject().put("method", "POST").put("url", FOLLOW_URL).put("params", follow), callback)
                null
            }
            "startPlayer" -> {
                startPlayer(json)
                null
            }
            "loadTimeSettings" -> reply(callback, JSONObject().put("code", 0).put("data", JSONObject().apply {
                SLEEP_TIMER_KEYS.forEach { (name, default) -> put(name, KeyValueStore.getInt(KEY_SLEEP_TIMER + name, default)) }
            }))
            "saveTimeSettings" -> {
                SLEEP_TIMER_KEYS.forEach { (name, default) -> KeyValueStore.putInt(KEY_SLEEP_TIMER + name, json?.optString(name)?.toIntOrNull() ?: default) }
                reply(callback, JSONObject().put("code", 0))
            }
            "notifyNative" -> {
                context?.sendKuiklyEvent(params?.toString().orEmpty())
                reply(callback, JSONObject().put("code", 0))
            }
            "reportCustomEvent" -> {
                val event = json ?: JSONObject()
                VideoReport.reportEvent(event.optString("eventId"), event.keys().asSequence().filter { it != "eventId" }.associateWith { event.opt(it) })
                reply(callback, JSONObject().put("code", 0))
            }
            "handleVipPay", "handleVipOrderPay" -> {
                callback?.invoke(billing.VipPayStandIn.pay(json))
                null
            }
            in plugins -> plugins.getValue(method).call(KnativeContext(activity), method, params?.toString(), callback)
            else -> {
                LogFactory.getLogger(LogConfig.DEFAULT).w(TAG, "no answer for $method")
                null
            }
        }
    }

    /**
     * A page's server request ({method, url, hostVersion, params}, url a path on the app's server),
     * made by the screen's KuiklyNetworkViewModel, which drops it when the screen goes. The reply
     * is the server's JSON answer, or status -1 with msg when no answer came.
     */
    private fun nativeRequest(json: JSONObject?, callback: KuiklyRenderCallback?) {
        val params = TreeMap<String, String>()
        json?.optJSONObject("params")?.let { p -> p.keys().forEach { k -> params[k] = p.optString(k) } }
        networkViewModel().requestData(
            json?.optString("method").orEmpty().ifEmpty { "GET" },
            json?.optString("url").orEmpty(),
            json?.optString("hostVersion").orEmpty(),
            params,
            0,
        ) { code, data, msg ->
            callback?.invoke(if (code == 0) data else JSONObject().put("status", -1).put("msg", msg).toString())
        }
    }

    private var ownViewModel: KuiklyNetworkViewModel? = null

    /** The screen's network view model; one of this module's own when no screen holds the page. */
    private fun networkViewModel(): KuiklyNetworkViewModel =
        (activity as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[KuiklyNetworkViewModel::class.java] }
            ?: ownViewModel ?: KuiklyNetworkViewModel().also { ownViewModel = it }

    /** Hands [answer] to the page's callback (an asynchronous call) and returns it (a synchronous one). */
    private fun reply(callback: KuiklyRenderCallback?, answer: JSONObject): String {
        val text = answer.toString()
        callback?.invoke(text)
        return text
    }

    /** The signed-in account as the pages' UserInfo reads it; userId 0 when signed out. */
    private fun userInfo(): JSONObject {
        val user = AccountManager.getUser()
        return JSONObject()
            .put("userId", user.userId)
            .put("account", user.account ?: "")
            .put("token", user.token ?: "")
            .put("nickname", user.nickName ?: "")
            .put("cover", user.cover ?: "")
            .put("phone", user.phone ?: "")
            .put("userState", user.userState)
            .put("fcoin", user.fcoin.toDouble())
            .put("vipType", user.vipType)
            .put("vipExpireTime", user.vipExpireTime.toDouble())
            .put("vipBenefits", user.vipBenefits.toLong())
    }

    /** The account's membership as the pages' VipModel reads it, against this device's clock. */
    private fun vipInfo(): JSONObject {
        val user = AccountManager.getUser()
        return JSONObject()
            .put("vipType", user.vipType)
            .put("expireTime", user.vipExpireTime)
            .put("svipExpireTime", AccountManager.getStringProperty("svipExpireTime", "0").toLongOrNull() ?: 0L)
            .put("systemTime", System.currentTimeMillis())
    }

    /**
     * The cheapest suite the app keeps as the pages' price reads read it (productType, totalFee,
     * discountTotalFee in fen); an empty answer when the app keeps none.
     */
    private fun suitePrice(suite: VipSuiteManager.Suite?): JSONObject = if (suite == null) JSONObject() else JSONObject()
        .put("suiteId", suite.suiteId)
        .put("suiteGroupId", suite.suiteGroupId)
        .put("productType", suite.productType)
        .put("totalFee", suite.totalFee)
        .put("discountTotalFee", suite.discountTotalFee)

    /**
     * The app player's state as the pages' PlayerState reads it: the playing book or program
     * (entityId, entityType 1 book / 2 program), its chapter and the state ("type": 0 idle,
     * 1 loading, 2 playing, 3 paused). Nothing loaded gives an empty answer.
     */
    private fun playerStatus(): JSONObject {
        val controller = PlayerManager.getInstance().controller ?: return JSONObject()
        val chapter = controller.currentMusicItem?.data as? ResourceChapterItem ?: return JSONObject()
        val status = when (controller.playState) {
            PlayerController.STATE_LOADING -> 1
            PlayerController.STATE_PLAYING -> 2
            PlayerController.STATE_PAUSE -> 3
            else -> 0
        }
        return JSONObject()
            .put("entityId", chapter.parentId)
            .put("entityType", if (chapter.parentType == 0) 1 else 2)
            .put("sectionId", chapter.chapterId)
            .put("type", status)
    }

    /** The collection is kept on this device, by resource id and type (1 book, 2 program). */
    private fun collectKey(json: JSONObject?) = "kuikly_collect_${json?.optInt("entityType")}_${json?.optLong("entityId")}"

    private fun isCollected(json: JSONObject?) = KeyValueStore.getBoolean(collectKey(json), false)

    /**
     * The app's listen history of the page's resources ({resourceId, resourceType} with 1 a book,
     * 2 a program), one entry each for those listened to; the history keeps books as type 4 and
     * albums as type 2.
     */
    private fun historyRecords(json: JSONObject?): JSONArray {
        val records = JSONArray()
        val resources = json?.optJSONArray("resources") ?: return records
        for (i in 0 until resources.length()) {
            val resource = resources.optJSONObject(i) ?: continue
            val type = resource.optInt("resourceType")
            ListenRecordManager.getInstance().querySyncRecentListen(resource.optLong("resourceId"), if (type == 1) 4 else 2) ?: continue
            records.put(JSONObject().put("resourceId", resource.optLong("resourceId")).put("resourceType", type))
        }
        return records
    }

    /** Goes on playing the page's book or program when it is the one the app's player holds, paused. */
    private fun startPlayer(json: JSONObject?) {
        val playing = playerStatus()
        if (playing.optLong("entityId") != json?.optLong("entityId") || playing.optInt("entityType") != json?.optInt("entityType")) return
        if (playing.optInt("type") == 3) PlayerManager.getInstance().controller?.resume()
    }

    /**
     * Opens the app screen a page names as "pt=<type>&id=<id>&k=v...", through the app's jump by page
     * type: the id as the long the app's screens read, the other values as text.
     */
    private fun openPt(query: String) {
        val values = query.split('&').filter { it.contains('=') }.associate { it.substringBefore('=') to Uri.decode(it.substringAfter('=')) }
        val route = ActionRouter.getInstance().build(values["pt"]?.toIntOrNull() ?: return)
        values.forEach { (k, v) -> if (k != "pt") route.withParam(k, if (k == "id") v.toLongOrNull() ?: v else v) }
        route.navigation()
    }

    /** 0 none, 1 Wi-Fi, 4 mobile (the pages' NetWorkType values). */
    private fun networkType(): Int {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return 0
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 4
            else -> 0
        }
    }

    override fun onDestroy() {
        if (pluginsLazy.isInitialized()) plugins.values.toSet().forEach { it.onDestroy() }
    }

    companion object {
        const val MODULE_NAME = "LRBridgeModule"
        private const val TAG = "LRBridgeModuleExport"


        private const val FOLLOW_URL = "/user/follow"

        /** The settings the quality pages change: download quality, play quality on Wi-Fi and on mobile data. */

        const val KEY_DOWNLOAD_QUALITY = "kuikly_download_quality_type"
        const val KEY_PLAY_QUALITY_WIFI = "kuikly_play_quality_type_wifi"
        const val KEY_PLAY_QUALITY_MOBILE = "kuikly_play_quality_type_mobile"
        private const val QUALITY_STANDARD = 1

        /** The sleep-sound timer's window (start and end, hour and minute), 21:00 to 6:00 until one is saved. */
        const val KEY_SLEEP_TIMER = "kuikly_sleep_timer_"
        private val SLEEP_TIMER_KEYS = listOf("startHour" to 21, "startMinute" to 0, "endHour" to 6, "endMinute" to 0)
    }
}
