/*
 * Renders an empty-data placeholder as a column that fills its parent's free space and centres a
 * fixed-size image above a main and a secondary text line. Both texts are read from
 * NoDataNewViewAttr's text and subText, and a null value is shown as an empty line. NoDataNew
 * builds the view and applies the caller's init block to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import colors.createColor

/**
 * 空页面视图组件，展示无数据状态
 * 显示一个图标、主要文本和次要文本的组合
 */
public class NoDataNewView : ComposeView<NoDataNewViewAttr, NoDataNewViewEvent>() {
    override fun createAttr(): NoDataNewViewAttr {
        return NoDataNewViewAttr()
    }

    override fun createEvent(): NoDataNewViewEvent {
        return NoDataNewViewEvent()
    }

    override fun body(): ViewBuilder {
        // Captures this view so the nested Text builders, whose receivers are the child views, can
        // still read this view's attributes.
        val ctx = this
        return {
            attr {
                // flex(1f) makes the container take its parent's remaining space, and allCenter
                // with a column direction stacks the three children in the middle.
                flex(1f)
                allCenter()
                flexDirectionColumn()
            }
            // 无数据提示图
            Image {
                attr {
                    alignSelfCenter()
                    size(160f, 120f)
                    src(ImageUri.commonAssets("err_no_data.webp"))  // 从公共资源加载图标
                }
            }
            // 主要提示文本
            Text {
                attr {
                    alignSelfCenter()
                    marginTop(12f)
                    text(ctx.attr.text ?: "")  // 使用可能的空值
                    color(Color.createColor("", ""))
                    fontSize(19F)
                    useDpFontSizeDim(true)
                }
            }
            // 次要说明文本
            Text {
                attr {
                    alignSelfCenter()
                    marginTop(12f)
                    text(ctx.attr.subText ?: "")  // 使用可能的空值
                    color(Color.createColor("", ""))
                    fontSize(14F)
                    useDpFontSizeDim(true)
                }
            }
        }
    }
}

/**
 * 扩展函数：添加NoDataNewView子视图
 * @param init 视图初始化配置闭包
 */
public fun ViewContainer<*, *>.NoDataNew(init: NoDataNewView.() -> Unit) {
    // The init block is passed as the child's configuration, so callers set text and subText
    // inside it.
    addChild(NoDataNewView(), init)
}
