/*
 * Connects gift room messages with gift requests. After onCreate it is subscribed as an IM
 * handler. handleIM routes each message by type and subtype, parses the JSON under mapExtByte's
 * "data" key, and notifies every GiftListener. Outbound, it loads the panel and records the
 * balance, sends a gift by getting an order id and then paying, and ends combos with a separate
 * request.
 */
package com.lordaren.rif.business.module.gift

import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.data.IDataModule
import com.lordaren.rif.framework.module.data.PayRspWrapper
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import proto_gift_webapp.GetGiftPanelReq
import proto_gift_webapp.GetGiftPanelRsp
import proto_gift_webapp.GiftFinishComboReq
import proto_gift_webapp.GiftFinishComboRsp
import proto_gift_webapp.PanelUpdateIM
import proto_gift_webapp.SendGiftIM
import proto_im_webapp.RoomMsg
import proto_pay_rsp_extra_webapp.PaySendGiftExtraData
import proto_pay_webapp.PayCommonData
import proto_pay_webapp.PayGiftExtraData
import proto_pay_webapp.PayReq

/**
 * 1、礼物列表
 * 2、礼物数据更新，背包数变更
 * 3、发送礼物，停止combo
 */
internal class GiftModule : BaseModule<GiftListener, IGiftModule>(), IGiftModule, IMHandler {
    companion object {
        private const val TAG = "GiftModule"
    }

    /**
     * Plain stored flag; nothing in this class reads it.
     */
    override var convenientGiftSendState: Boolean = false

    /**
     * May be null. When it is, requestGiftData skips the balance update and sendGift returns null
     * instead of a Single.
     */
    private val dataModule by lazy {
        context.getModule(IDataModule::class.java)
    }

    /**
     * Listeners are called even when the payload fails to parse, so they may receive a null
     * SendGiftIM. onNormalGiftSend behaves the same way.
     */
    private fun onComboSendStop(roomMsg: RoomMsg) {
        val im = JsonUtils.parse(
            roomMsg.mapExtByte?.get("data"),
            SendGiftIM::class.java
        )
        for (listener in listeners) {
            listener.onComboSendStop(roomMsg, im)
        }
    }

    /**
     * Unlike the send handlers, an unparsable PanelUpdateIM stops here and no listener is
     * notified.
     */
    private fun onHandleNewGiftIM(msg: RoomMsg) {
        val im = JsonUtils.parse(
            msg.mapExtByte?.get("data"),
            PanelUpdateIM::class.java
        ) ?: return

        for (listener in listeners) {
            listener.onGiftPkgDataChanged(im)
        }
    }

    private fun onNormalGiftSend(roomMsg: RoomMsg) {
        val im = JsonUtils.parse(
            roomMsg.mapExtByte?.get("data"),
            SendGiftIM::class.java
        )
        for (listener in listeners) {
            listener.onNormalGiftSend(roomMsg, im)
        }
    }

    /**
     * Returns true only for type 200 with subtype 1, 2 or 4, after dispatch. For example, type 200
     * with subtype 3, or any other type, returns false and no listener runs.
     */
    override fun handleIM(msg: RoomMsg): Boolean {
        if (msg.iMsgType == 200) {
            when (msg.iMsgSubType) {
                1 -> {
                    onNormalGiftSend(msg)
                }
                2 -> {
                    onComboSendStop(msg)
                }
                4 -> {
                    onHandleNewGiftIM(msg)
                }
                else -> {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with unsubscribeIm in onDestroy, which ties the IM registration to the module's
        // lifetime.
        subscribeIm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeIm(this)
    }

    /**
     * Nothing is sent until the Single is subscribed. On success, lBalance is pushed to the data
     * module under the "GiftModule" tag.
     */
    override fun requestGiftData(): Single<GetGiftPanelRsp>? {
        val req = GetGiftPanelReq()
            .also {
                it.emPlatformId = context.platformId()
                it.strShowId = context.showId()
            }
        return GiftPanelRequest().create(req).doOnSuccess { response ->
            dataModule?.updateBalance("GiftModule", response.lBalance)
        }
    }

    override fun sendGift(
        receiverUid: Long,
        model: GiftItemModel,
        count: Long,
        totalPrice: Long,
        taskId: Long,
        totalComboCount: Long,
        scene: Int,
    ): Single<PayRspWrapper<PaySendGiftExtraData>>? {
        Logger.info(TAG, "[sendGift] uid:$receiverUid,model:$model,cnt:$count,tCnt:$totalComboCount")
        // totalPrice is used as given and is not recomputed from count and price. This same
        // commonData object is reused in the pay request.
        val commonData = PayCommonData()
            .also {
                it.strShowId = context.showId()
                it.lSenderId = context.uid()
                it.lReceiverId = receiverUid
                it.lMerchandiseId = model.id
                it.emMerchandiseType = 1
                it.lMerchandiseNum = count
                it.lExpectPrice = totalPrice
            }
        // Pay runs only after the order-id request succeeds, and it uses that response's
        // strOrderId. If the first step fails, the returned Single fails too.
        return dataModule?.requestOrderId(commonData)?.flatMap { response ->
            val req = PayReq()
                .also {
                    it.strOrderId = response.strOrderId
                    it.stCommonData = commonData
                    val extra = PayGiftExtraData().also {
                        it.giftScens = scene
                        // Combo fields are set only when bit 0 of typeMask is set. For other
                        // gifts, taskId and totalComboCount are ignored.
                        if (model.supportCombo()) {
                            it.uTotalComboCnt = totalComboCount
                            it.lComboTaskId = taskId
                        }
                    }
                    it.vecExt = JsonUtils.serialize(extra)
                }
            return@flatMap dataModule?.pay(req, PaySendGiftExtraData::class.java)
        }
    }

    override fun stopSendingCombo(
        model: GiftItemModel,
        taskId: Long,
        totalComboCount: Long,
    ): Single<GiftFinishComboRsp> {
        Logger.info(TAG, "[stopSendingCombo] model:$model,tCnt:$totalComboCount")
        // Combo data is sent whatever supportCombo returns. No payment is made and no balance is
        // updated here.
        val req = GiftFinishComboReq()
            .also {
                it.emPlatformId = context.platformId()
                val extra = PayGiftExtraData().also {
                    it.uTotalComboCnt = totalComboCount
                    it.lComboTaskId = taskId
                }
                it.stGiftExtra = extra
                it.uGiftId = model.id
                it.strShowId = context.showId()
            }
        return GiftComboRequest().create(req)
    }
}
