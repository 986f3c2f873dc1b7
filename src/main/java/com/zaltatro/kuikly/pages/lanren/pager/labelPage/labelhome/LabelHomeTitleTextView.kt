package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TextView

/**
 * 标签标题文本视图构建器（响应式）
 * 
 * 功能：
 * - 绑定标签标题文本样式
 * - 关联 LabelHomeTitleTextAttr 的样式配置
 * - 文本内容会随着 labelDetail 数据变化而更新
 */
internal class LabelHomeTitleTextView(private val ctx: LabelHomePage) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        it.attr(LabelHomeTitleTextAttr(ctx))
    }
}
