/*
 * Turns the callback-based equip decoration request into a suspending call that returns a decoded
 * EmptyDataResult. The request carries decoId, equipType and opType as strings and a fixed
 * announcerId of 0. A response that fails to decode resumes the caller with an exception holding
 * the raw response.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.data.EmptyDataResult
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import api.EquipDecorationsApi
import json.JsonCodec

class VipLevelPrivilegeViewModel(private val bridge: LRBridgeModule) {
       /**
        * The coroutine stays suspended until exec invokes its callback. Each callback path resumes
        * exactly once, with a value or with an exception.
        */
       suspend fun wearVipEquipment(decoId: Long, opType: Int, equipType: Int): EmptyDataResult = suspendCoroutine { continuation ->
            BaseRequest(bridge).withTarget(
                EquipDecorationsApi().apply {
                    params.put("announcerId", 0L)
                    params.put("decoId", decoId.toString())
                    params.put("equipType", equipType.toString())
                    params.put("opType", opType.toString())
                }
            ).exec { rep ->
                try {
                    val resultType = JsonCodec.decode(EmptyDataResult, rep.toString())
                    continuation.resume(resultType)
                } catch (e: Exception) {
                    // The decode error is wrapped together with the raw response text, so the
                    // caller's catch sees both.
                    continuation.resumeWithException(
                        Exception(
                            "EquipDecorationsApi 请求失败，rep=$rep,error=$e"
                        )
                    )
                }
            }
        }
}
