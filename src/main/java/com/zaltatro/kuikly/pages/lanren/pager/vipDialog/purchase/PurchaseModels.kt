package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.base.ComposeAttr
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import serialization.JsonType
import tn.JsonCodec2

/** The product types of the member goods on sale. */
object GoodSuitProductType {
    const val VIP = 1
    const val SUBSCRIPTION = 2
    const val SVIP = 3
    const val SVIP_SUBSCRIPTION = 4
    const val MUSIC = 5
    const val AUDIO_AND_MUSIC_SUBSCRIPTION = 6
    const val SVIP_UPGRADE = 7
}

/** A part of a combined good (typeId 17: the music months that come with it). */
class SubGood(val typeId: Int, val videoMonthCount: Int, val musicMonthCount: Int)

/** A gift the buyer may pick. */
class Gift(val id: Long, val name: String, val icon: String)

/** The gifts that come with a good: [pickCount] to choose (-1: any number), and the ones chosen. */
class GiftPicker(val gifts: List<Gift>, val pickCount: Int) {
    var selectedGifts: List<Gift> = emptyList()
}

class Bonus(val name: String, val amount: Int)

class BonusInfo(val bonusList: List<Bonus>)

class Privilege(val privilegeKey: String?)

/**
 * A member good on sale in the purchase panel: price (cents), renewal, countdown, gifts, bonuses
 * and the flags that decide the panel's parts. Its JSON is kept whole, so what is sent to pay is
 * what the server gave, with the buyer's choices (trace id, months, gifts) written back.
 */
class ProductInfo(private val raw: JSONObject) {
    val goodsId: Long = raw.optLong("goodsId")
    val productType: Int = raw.optInt("productType")
    val productName: String = raw.optString("productName")
    val totalFee: Int = raw.optInt("totalFee")
    val discountTotalFee: Int = raw.optInt("discountTotalFee")
    val renewPrice: Int = raw.optInt("renewPrice")
    val isAutoRenew: Boolean = raw.optBoolean("isAutoRenew")
    val isSvip: Boolean = raw.optBoolean("isSvip")
    val hasCountdown: Boolean = raw.optBoolean("hasCountdown")
    val needAgreementConfirm: Boolean = raw.optBoolean("needAgreementConfirm")
    val limitedDiscount: Int = raw.optInt("limitedDiscount")
    val defaultFlag: Int = raw.optInt("defaultFlag")
    val hasRenewal: Boolean = raw.optBoolean("hasRenewal")
    val hasPromotion: Boolean = raw.optBoolean("hasPromotion")
    val hasDiscount: Boolean = raw.optBoolean("hasDiscount")
    val marketActivity: String = raw.optString("marketActivity")
    var traceId: String = raw.optString("traceId")
    var videoMonthCount: Int = raw.optInt("videoMonthCount")
    var musicMonthCount: Int = raw.optInt("musicMonthCount")
    val privilege: Privilege? = raw.optJSONObject("privilege")?.let { Privilege(it.optString("privilegeKey").ifEmpty { null }) }
    val subGoods: List<SubGood> = objects(raw.optJSONArray("subGoods")).map {
        SubGood(it.optInt("typeId"), it.optInt("videoMonthCount"), it.optInt("musicMonthCount"))
    }
    val giftPicker: GiftPicker? = raw.optJSONObject("giftPicker")?.let { picker ->
        GiftPicker(objects(picker.optJSONArray("gifts")).map { Gift(it.optLong("id"), it.optString("name"), it.optString("icon")) },
            picker.optInt("pickCount", -1))
    }
    val bonusInfo: BonusInfo? = raw.optJSONObject("bonusInfo")?.let { info ->
        BonusInfo(objects(info.optJSONArray("bonusList")).map { Bonus(it.optString("name"), it.optInt("amount")) })
    }

    companion object : JsonCodec2<ProductInfo> {
        private fun objects(array: JSONArray?): List<JSONObject> =
            List(array?.length() ?: 0) { i -> array?.optJSONObject(i) ?: JSONObject() }

        override fun fromJson(json: String): ProductInfo = ProductInfo(JSONObject(json))

        override fun toJson(obj: ProductInfo): String {
            val o = JSONObject(obj.raw.toString())
            o.put("traceId", obj.traceId)
            o.put("videoMonthCount", obj.videoMonthCount)
            o.put("musicMonthCount", obj.musicMonthCount)
            obj.giftPicker?.let { picker ->
                val selected = JSONArray()
                picker.selectedGifts.forEach { selected.put(JSONObject().put("id", it.id).put("name", it.name)) }
                (o.optJSONObject("giftPicker") ?: JSONObject()).put("selectedGifts", selected).let { o.put("giftPicker", it) }
            }
            return o.toString()
        }
    }
}

/** The goods of the panel under the names its parts use. */
typealias GoodsSuit = ProductInfo
typealias VipGoodSuite = ProductInfo

/** The goods reply: {"goodsSuits": [...]}. */
class ProductInfoList(val items: List<ProductInfo>)

object ProductInfoListType : JsonType<ProductInfoList> {
    override fun decode(json: String): ProductInfoList {
        val array = JSONObject(json).optJSONArray("goodsSuits")
        return ProductInfoList(List(array?.length() ?: 0) { i -> ProductInfo(array?.optJSONObject(i) ?: JSONObject()) })
    }
}

/** The member goods for the purchase panel, for a paid ([VipDrawerReqType.NORMAL]) or free claim. */
class GoodSuitRequest(reqType: VipDrawerReqType) : RequestTarget() {
    override var url: String = "/yyting/vip/goodsSuits"

    init {
        params["reqType"] = reqType.rawValue
    }
}

/**
 * What a purchase dialog is opened with: the resource it is for (mediaId, entityType), its title
 * and subtitle, the colours of its background, and the prices to show (cents).
 */
class PurchaseDialogParams(private val params: JSONObject) {
    val mediaId: Int? = params.optInt("mediaId").takeIf { it != 0 }
    val entityType: BaseEntityType? = params.optString("entityType").toIntOrNull()?.let { BaseEntityType.fromValue(it) }
    val colors: List<String> = params.optJSONArray("colors")?.let { a -> List(a.length()) { a.optString(it) } }.orEmpty()
    val originalPrice: Int? = params.optString("originalPrice").toIntOrNull()
    val discountPrice: Int? = params.optString("discountPrice").toIntOrNull()

    fun title(): String = params.optString("title")

    fun subtitle(): String = params.optString("subtitle")
}

/** The panel's settings from its page: the report scene, the sound the user tried, the prices to show. */
class PurchaseVIPPanelAttr : ComposeAttr() {
    var sceneId: String = "A33"
    var reportId: String
        get() = sceneId
        set(value) {
            sceneId = value
        }
    var soundQuality: Int = 0
    var soundEffect: Int = 0
    var originalPrice: Int? = null
    var discountPrice: Int? = null
    var showDiscount by observable(false)
}

/** The online switches the host passes with the page ("onlineParams"): a value by key, null when unset. */
class OnlineParams(private val values: JSONObject?) {
    fun getValue(key: String): String? = values?.optString(key)?.takeIf { it.isNotEmpty() }
}

internal val PurchaseVIPPanel.onlineParams: OnlineParams
    get() = OnlineParams(pagerData.params.optJSONObject("onlineParams"))

/** The good's report string ("lr_vip_respend"): its type, prices and ids. */
object RespendUtils {
    fun getRespend(suit: ProductInfo): String = JSONObject().apply {
        put("lr_vip_type", suit.productName)
        put("lr_vip_val", suit.discountTotalFee)
        put("lr_vip_origin_val", suit.totalFee)
        put("lr_act_label", suit.marketActivity)
    }.toString()
}

/**
 * A countdown of [seconds] for a limited offer, timed through the given start/stop functions: it
 * hands "mm:ss.SS" to [onTick] every 10 ms and calls [onFinish] at 0.
 */
class GoodsSuitCountDown(
    private val seconds: Int,
    private val startTimer: (Int, () -> Unit) -> String,
    private val stopTimer: (String) -> Unit,
    private val onTick: (String) -> Unit,
    private val onFinish: () -> Unit,
) {
    private var timer: String? = null
    private var leftMs = 0

    fun start() {
        stop()
        leftMs = seconds * 1000
        tick()
    }

    private fun tick() {
        onTick(format(leftMs))
        if (leftMs <= 0) {
            timer = null
            onFinish()
            return
        }
        timer = startTimer(STEP_MS) {
            leftMs -= STEP_MS
            tick()
        }
    }

    fun stop() {
        timer?.let { stopTimer(it) }
        timer = null
    }

    private fun format(ms: Int): String {
        val m = ms / 60000
        val s = ms / 1000 % 60
        val cs = ms / 10 % 100
        return "%02d:%02d.%02d".format(m, s, cs)
    }

    companion object {
        private const val STEP_MS = 10
    }
}
