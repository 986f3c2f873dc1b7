package com.lordaren.rif.service.webpage.core.view.header

/**
 * 右边响应按钮
 */
interface IRightActionBarAction {

    /**
     * 设置右侧按钮展示内容
     */
    fun setActionBtnContent(actionTvContent: String?, callback: (() -> Unit)? = null)

    /**
     * 设置右侧按钮隐藏类型
     * 0 隐藏通知按钮；1 显示通知按钮
     */
    fun setActionBtnHidden(hide: Int)

    /**
     * 设置右侧按钮类型
     * giftNumber 礼物数量
     * close 关闭按钮
     * service 客服按钮
     * textBtn 文字按钮
     * more 展开更多按钮
     */
    fun setActionBtnType(actionBtnType: String?)
}
