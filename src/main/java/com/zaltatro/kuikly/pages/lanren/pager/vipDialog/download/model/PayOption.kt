/*
 * Maps the pay method strings stored in PayType.payType to enum constants.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model

enum class PayOption(val value: String) {// 支付方式
    UNDEFINE(""),
    APPLE_PAY("applePay"),//苹果支付
    COIN("coin"),          //KB币
    ALIPAY("alipay"),        //支付宝
    WXPAY("wxpay"),         //微信支付
    JDPAY("jdpay");      //京东支付

    companion object {
        // 提供一个方法来根据字符串值获取枚举实例
        fun fromString(value: String): PayOption {
            // A string that matches no constant yields UNDEFINE, so callers never get null.
            return PayOption.values().firstOrNull { it.value == value } ?: UNDEFINE
        }
    }
}
