/*
 * Renders the trends list header: the container takes its attributes from ctx, then an optional
 * first block and an optional club entry row are added, both sized by one shared item width. The
 * club row shows a cover image beside the group name and member count, each read from
 * ctx.clupEnterInfo, and its taps go to ctx.clubRowEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors

// 动态列表头部：首区块与俱乐部入口
internal class BodyListContentItemLambda(
    private val ctx: UserPageTrendsList,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr { ctx.containerAttr(this) }
        // Two items share one row when club info exists and the platform is not OhOs: a 375 wide
        // screen gives (375 - 33) / 2 = 171 each, otherwise a single item spans 375 - 24 = 351.
        val itemWith =
            if (ctx.clupEnterInfo != null && !ctx.pagerData.isOhOs) {
                (ctx.pagerData.deviceWidth - 33f) / 2
            } else {
                ctx.pagerData.deviceWidth - 24f
            }
        view.vif({ ctx.firstBlockCondition() }) { view.firstBlockContent(this, itemWith, ctx) }
        // 俱乐部入口
        view.vif({ ctx.clubEnterCondition() }) {
            vif({ ctx.clubEnterPresentCondition() }) {
            }
            // This row is built whenever clubEnterCondition holds, whatever the inner vif above
            // decides.
            View {
                attr { ctx.clubRowAttr(this, itemWith) }
                event { ctx.clubRowEvent(this) }
                View { attr { ctx.clubRowBody(this) } }
                View {
                    attr {
                        flexDirectionRow()
                        top(6f)
                        height(36f)
                    }
                    Image {
                        attr {
                            size(36f, 36f)
                            borderRadius(4f)
                            placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                            // Without club info no src is set, so the placeholder cover stays
                            // visible.
                            ctx.clupEnterInfo?.let { src(it.cover) }
                        }
                    }
                    View {
                        attr {
                            flexDirectionColumn()
                            paddingLeft(8f)
                            justifyContentSpaceBetween()
                        }
                        Text {
                            attr {
                                height(17f)
                                // The name width is the item width minus 56 and 12, so 171 becomes
                                // 103, on a single line.
                                width(itemWith - 56 - 12)
                                lines(1)
                                lineBreakMargin(5f)
                                fontSize(12f)
                                fontWeight400()
                                ctx.clupEnterInfo?.let { text(it.groupName) }
                                color(ThemeColors.current.textPrimary)
                            }
                        }
                        Text {
                            attr {
                                height(14f)
                                fontSize(10f)
                                fontWeight400()
                                // A userCount of 120 shows as 120人加入.
                                ctx.clupEnterInfo?.let { text("${it.userCount}人加入") }
                                color(ThemeColors.current.textSecondary)
                            }
                        }
                    }
                }
            }
        }
    }
}
