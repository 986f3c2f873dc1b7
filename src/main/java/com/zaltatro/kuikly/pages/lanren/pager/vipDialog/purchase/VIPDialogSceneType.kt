package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 开VIP弹窗原因类别
 * @param rawValue 原因类别
 */
enum class VIPDialogSceneType(val rawValue: String) {
    /**
     * rawValue keeps the camel-case string, while the constant name is uppercase.
     */
    AUDIOEFFECT("audioEffect"),
}
