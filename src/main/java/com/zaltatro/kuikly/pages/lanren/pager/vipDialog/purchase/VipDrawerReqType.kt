/*
 * Request kinds passed to GoodSuitRequest, each mapped to an integer rawValue: NORMAL is 0 and
 * FREE is 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 拉起支付相关枚举定义
 */

enum class VipDrawerReqType {
    NORMAL,      // 正常支付请求
    FREE;        // 免费领取

    val rawValue: Int
        get() = when (this) {
            NORMAL -> 0
            FREE -> 1
        }

    companion object
}
