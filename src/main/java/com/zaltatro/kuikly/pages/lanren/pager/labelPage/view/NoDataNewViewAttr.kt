package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * 空页面视图属性配置类
 * 用于设置无数据视图的文本内容
 */
public class NoDataNewViewAttr : ComposeAttr() {
    // 主要显示文本（默认为空字符串）
    var text: String? by observable("")
    // 次要说明文本（默认为空字符串）
    var subText: String? by observable("")

    /**
     * 设置次要文本内容
     * @param text 要设置的文本内容
     */
    public fun subText(text: String) {
        subText = text
    }

    /**
     * 设置主要文本内容
     * @param text 要设置的文本内容
     */
    public fun text(text: String) {
        this.text = text
    }
}
