package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 背景装饰图片样式属性委托
 * 
 * 功能：
 * - 设置绝对定位的装饰图片
 * - positionAbsolute() - 绝对定位
 * - 固定在右侧（right = 0）
 * - 尺寸：102 x 177
 * - 使用 icon_back.webp 图片
 */
internal val LabelHomeBackImageAttr: ImageAttr.() -> Unit = {
    positionAbsolute()  // 绝对定位
    right(0f)  // 固定在右侧
    size(102f, 177f)  // 设置图片尺寸
    src(ImageUri.pageAssets("icon_back.webp").toUrl("LabelHomePage"))  // 设置图片源
}
