package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import codec.JsonCodec
import codec.TypeReference
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayOption
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import request.RequestTarget
import request.SuiteRequestTarget

/**
 * The VIP level-up offer: the suite that brings the user the growth points still missing, the
 * pay types the app offers for it (Apple Pay only on iOS), and the one chosen.
 */
class VipLevelUpgradeViewModel(private val bridge: LRBridgeModule) {
    private var isIOS = false
    private var growthPointForYear = 0
    private var payTypeList: List<PayType> = emptyList()
    private var payTypes: List<PayType> = emptyList()
    private var selectedPayOption: PayOption? = null

    fun setIOS(isIOS: Boolean) {
        this.isIOS = isIOS
    }

    /** The growth points a year of VIP brings; sent with the suite request. */
    fun setGrowthPointForYear(points: Int) {
        growthPointForYear = points
    }

    /** The suite of group [groupId] for [remainingPoints] missing points; throws when there is none. */
    suspend fun fetchSuite(groupId: String, remainingPoints: Int): VipGoodSuite = suspendCoroutine { continuation ->
        val target = SuiteRequestTarget().apply {
            params["groupId"] = groupId
            params["remainingPoints"] = remainingPoints
            params["growthPointForYear"] = growthPointForYear
        }
        BaseRequest(bridge).withTarget(target).request { rep ->
            val array = if (rep.isSuccess()) rep.data?.optJSONArray("goodsSuits") else null
            val suite = array?.let { JsonCodec.decodeList(TypeReference(VipGoodSuite), it.toString()).firstOrNull() }
            if (suite != null) continuation.resume(suite) else continuation.resumeWithException(RepException(rep))
        }
    }

    /** The pay types configured for VIP pages; the defaults when there are none. */
    suspend fun fetchPayTypeList(): List<PayType> = suspendCoroutine { continuation ->
        val target = RequestTarget().apply { pageType = "vip" }
        BaseRequest(bridge).withTarget(target).request { rep ->
            var result: List<PayType> = emptyList()
            val list = if (rep.isSuccess()) rep.data?.optJSONArray("list") else null
            for (i in 0 until (list?.length() ?: 0)) {
                val section = list?.optJSONObject(i) ?: continue
                if (section.optString("pageType") == target.pageType) {
                    result = section.optJSONArray("payTypes")?.let {
                        JsonCodec.decodeList(TypeReference(PayType), it.toString())
                    }.orEmpty().filter { it.payOption != PayOption.UNDEFINE }
                    break
                }
            }
            continuation.resume(result.ifEmpty { defaultPayTypes() })
        }
    }

    private fun defaultPayTypes(): List<PayType> =
        if (isIOS) listOf(PayType(PayOption.APPLE_PAY.value))
        else listOf(PayType(PayOption.ALIPAY.value), PayType(PayOption.WXPAY.value))

    fun setPayTypeList(list: List<PayType>) {
        payTypeList = list
    }

    /** The pay types shown: Apple Pay alone on iOS, the others elsewhere. */
    fun updatePayTypes() {
        payTypes = if (isIOS) {
            payTypeList.filter { it.payOption == PayOption.APPLE_PAY }.ifEmpty { defaultPayTypes() }
        } else {
            payTypeList.filter { it.payOption != PayOption.APPLE_PAY }.ifEmpty { defaultPayTypes() }
        }
    }

    fun getPayTypes(): List<PayType> = payTypes

    fun selectPayOption(option: PayOption) {
        selectedPayOption = option
    }

    /** The chosen pay type; the first shown one until the user picks. */
    fun selectedPayWay(): PayOption =
        selectedPayOption ?: payTypes.firstOrNull()?.payOption ?: if (isIOS) PayOption.APPLE_PAY else PayOption.ALIPAY
}
