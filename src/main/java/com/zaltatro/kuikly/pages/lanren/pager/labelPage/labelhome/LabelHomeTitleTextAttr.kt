/*
 * Styles the label title text at size 24 and weight 600, using the name from the page's label
 * detail. While that detail is null, no text is set and the title stays empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.colorOf

/**
 * 标签标题文本样式属性委托
 * 
 * 功能：
 * - 设置标签名称的文本样式
 * - 字体大小 24px
 * - 字重 600（粗体）
 * - 从标签详情数据设置文本内容（如果数据不为空）
 * - 颜色从主题颜色获取
 */
internal class LabelHomeTitleTextAttr(private val ctx: LabelHomePage) : (TextAttr) -> Unit {

    override fun invoke(it: TextAttr) {
        it.fontSize(24f)
        it.fontWeight600()
        
        // 从标签详情数据设置文本内容（如果数据不为空）
        ctx.readLabelDetail()?.let { followInfo ->
            it.text(followInfo.name())
        }
        
        // 设置文本颜色
        it.color(Color.colorOf("", ""))
    }
}
