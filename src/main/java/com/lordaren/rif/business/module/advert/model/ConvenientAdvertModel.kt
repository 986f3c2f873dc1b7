/*
 * Native advert model for a quick-gift bubble, filled from a QuickToastBubbleItem by obtain and
 * started through AdvertModel.performStart. Each null string in the item becomes an empty string,
 * so the text fields are never null, and cGInfo comes from ConvenientGiftInfo.obtain. On start, a
 * hosted dialog is shown only when popLimit is positive.
 */
package com.lordaren.rif.business.module.advert.model

import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.service.log.Logger
import proto_quick_gift_toast.QuickToastBubbleItem

/**
 * 便捷礼物展示
 */
internal class ConvenientAdvertModel(delayMillis: Long) :
    AdvertModel(AdvertType.NATIVE, AdvertStrategyType.CONVENIENT_GIFT, delayMillis) {

    companion object {
        private const val TAG = "ConvenientAdvertModel"
        /**
         * Returns null for a null item, so callers must handle a missing bubble; otherwise a new
         * model is built with the given delay and every field is copied.
         */
        fun obtain(rsp: QuickToastBubbleItem?, delayMillis: Long): ConvenientAdvertModel? {
            if (rsp == null) {
                return null
            }
            val model = ConvenientAdvertModel(delayMillis)
            model.avatarURL = rsp.strAvatar ?: ""
            model.aboveTitle = rsp.strAboveTitle ?: ""
            model.belowTitle = rsp.strBelowTitle ?: ""
            model.btnMsg = rsp.strButtonMsg ?: ""
            model.btnIcon = rsp.strButtonIcon ?: ""
            model.duration = rsp.uDuration
            model.popLimit = rsp.uPopLimit
            model.cGInfo = ConvenientGiftInfo.obtain(rsp.qgInfo)
            return model
        }
    }

    var duration: Long = 0 // 广告展示时长

    var popLimit: Long = 0 // 广告弹窗的最大次数, >0 弹窗 , 否则不进行弹窗

    var avatarURL: String = "" // 主播头像

    var aboveTitle: String = "" //主标题

    var belowTitle: String = "" // 副标题

    var btnMsg: String = "" // 按钮文案描述

    var btnIcon: String = "" // 按钮icon

    var cGInfo: ConvenientGiftInfo? = null // 礼物信息

    /**
     * 是否允许弹窗
     */
    private val popLimitState: Boolean
        get() = popLimit > 0

    /**
     * Relies on performStart having set fragment first. With popLimit 0, nothing is shown and only
     * an info log is written; with popLimit 3, the dialog is created on the fragment and shown.
     * popLimit itself is not changed here.
     */
    override fun onStart() {
        Logger.debug(TAG, "[onStart]")
        if (popLimitState) {
            HostingDialogManager.instance
                .create(fragment, "ConvenientGiftBubbleFragment").show()
        } else {
            Logger.info(TAG, "[onStart] Maximum number of pop-ups ")
        }
    }
}
