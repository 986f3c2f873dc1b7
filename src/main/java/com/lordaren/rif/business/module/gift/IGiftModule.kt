package com.lordaren.rif.business.module.gift

import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.module.gift.model.GiftSceneType
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.data.PayRspWrapper
import io.reactivex.Single
import proto_gift_webapp.GetGiftPanelRsp
import proto_gift_webapp.GiftFinishComboRsp
import proto_pay_rsp_extra_webapp.PaySendGiftExtraData

/**
 * In GiftModule, sendGift returns null when no IDataModule is available. totalPrice is sent as the
 * expected price, and taskId and totalComboCount are used only for combo gifts.
 */
interface IGiftModule : ListenableModule<GiftListener> {
    /**
     * 便捷送礼状态
     */
    var convenientGiftSendState : Boolean
    /**
     * 礼物面板数据请求
     */
    fun requestGiftData() : Single<GetGiftPanelRsp>?

    /**
     * 发送礼物
     * @param receiverUid 礼物接收者
     * @param model 礼物信息
     * @param count 礼物数量
     * @param totalPrice 总价
     * @param taskId combo任务id
     * @param totalComboCount 礼物combo次数
     * @param scene 送礼场景
     */
    fun sendGift(receiverUid : Long, model: GiftItemModel, count: Long, totalPrice: Long, taskId: Long, totalComboCount: Long, @GiftSceneType scene: Int) : Single<PayRspWrapper<PaySendGiftExtraData>>?
    /**
     * 停止发送combo
     */
    fun stopSendingCombo(model: GiftItemModel, taskId: Long, totalComboCount: Long) : Single<GiftFinishComboRsp>

}
