package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ImageView

/**
 * 背景装饰图片视图构建器
 * 
 * 功能：
 * - 绑定背景装饰图片样式
 * - 关联 LabelHomeBackImageAttr 的样式配置
 */
internal val LabelHomeBackImageView: ImageView.() -> Unit = {
    attr(LabelHomeBackImageAttr)
}
