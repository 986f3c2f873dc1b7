/*
 * Renders one privilege cell of a VIP level comparison as a centered column with an icon, a title
 * and a status line. All content comes from the attr: the comparisonRow supplies the icon, the
 * title and its levels, and the color strings set the tint and the text colors. The status line
 * depends on whether the row's levels contain currentVipLevel. If they do, it shows plain text; if
 * not, it shows a lock icon followed by faded text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.base.applyBaseTextStyle
import com.zaltatro.kuikly.pages.lanren.common.fontSizeAdapted
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageSpan
import com.tencent.kuikly.core.views.PlaceholderSpan
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import colorutils.fromColorString

class VipLevelPrivilegeItemView : ComposeView<VipLevelPrivilegeItemViewAttr, VipLevelPrivilegeItemViewEvent>() {

    override fun createAttr(): VipLevelPrivilegeItemViewAttr {
        return VipLevelPrivilegeItemViewAttr()
    }

    override fun createEvent(): VipLevelPrivilegeItemViewEvent {
        return VipLevelPrivilegeItemViewEvent()
    }

    override fun body(): ViewBuilder {
        // Captured because inside each child's attr block `this` is that child's attribute scope,
        // so the outer component's attr has to be reached through ctx.
        val ctx = this
        return {
            View {
                attr {
                    alignItemsCenter()
                    flexDirectionColumn()
                }
                Image {
                    attr {
                        size(32f, 32f)
                        src(ctx.attr.comparisonRow.iconSrc())
                        // The icon is tinted with attr.color whether or not the privilege is
                        // unlocked.
                        tintColor(Color.fromColorString(ctx.attr.color))
                        // Placeholder image comes from this page's own assets under the
                        // VipLevelPage asset path.
                        placeholderSrc(ImageUri.pageAssets("privilege_default_icon.webp").toUrl("VipLevelPage"))
                    }
                }
                Text {
                    attr {
                        marginTop(4f)
                        applyBaseTextStyle()
                        text(ctx.attr.comparisonRow.title())
                        fontSizeAdapted(12f)
                        color(Color.fromColorString(ctx.attr.titleColor))
                    }
                }
                // Shown when the current VIP level already includes this privilege
                vif({ ctx.attr.comparisonRow.levels().contains(ctx.attr.currentVipLevel) }) {
                    Text {
                        attr {
                            applyBaseTextStyle()
                            // A fixed 10-pt size, unlike the adapted 10-pt size used in the locked
                            // branch.
                            fontSize(10f)
                            text("已解锁")
                            color(Color.fromColorString(ctx.attr.titleColor))
                        }
                    }
                }
                // Taken when levels() lacks currentVipLevel, which includes an empty levels list.
                velse {
                    RichText {
                        attr {
                            // The 14-pt height equals the placeholder span height, so the line
                            // keeps a steady height.
                            height(14f)
                            alignSelfCenter()
                        }
                        ImageSpan {
                            size(8f, 9.5f)
                            src(ImageUri.pageAssets("vip_unlock.webp").toUrl("VipLevelPage"))
                        }
                        PlaceholderSpan {
                            // A 2-pt-wide blank span acts as the gap between the lock icon and the
                            // text.
                            placeholderSize(2f, 14f)
                        }
                        Span {
                            fontSizeAdapted(10f)
                            text("升级解锁")
                            // "#4D" prefix adds roughly 30% alpha to the title color
                            color(Color.fromColorString(ctx.attr.titleColor.replace("#", "#4D")))
                        }
                    }
                }
            }
        }
    }
}
