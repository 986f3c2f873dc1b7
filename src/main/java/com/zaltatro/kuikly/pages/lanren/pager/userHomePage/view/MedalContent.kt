/*
 * Fills a given DivView with a tappable medal badge: a centered row holding a tinted background,
 * the medal icon and its white name, tagged for tracking with the medal id. Tapping it finds the
 * page that owns the header and opens the medal info page through the router. The header view is
 * used only to find that page, and everything shown comes from the equipped medal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.EquippedMedal
import com.zaltatro.kuikly.pages.lanren.utils.toDynamicColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 勋章内容
 */
class MedalContent(private val equippedMedal: EquippedMedal, private val ctx: UserHeaderView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        with(view) {
            attr {
                flexDirectionRow()
                allCenter()
                alignItems(FlexAlign.CENTER)
                marginRight(12f)
                // The negative bottom margin shifts the badge down by one unit.
                marginBottom(-1f)
                // 添加埋点
                dtElement {
                    setEventName("medal_entrance")
                    setParams(mapOf("lr_medal_id" to equippedMedal.medalId))
                }
            }

            // 背景
            View {
                attr {
                    // The background is absolutely positioned with insets of 1 at the top and
                    // bottom, 9 on the left and 0 on the right. It therefore begins under the
                    // middle of the 16-wide icon, and because it is declared first it is drawn
                    // beneath the icon.
                    absolutePosition(1f, 9f, 1f, 0f)
                    val radius = 7f
                    // Only the top-right and bottom-right corners get radius 7, so just the right
                    // end is rounded.
                    borderRadius(0f, radius, 0f, radius)
                    backgroundColor(Color.toDynamicColor(equippedMedal.picBgColor))
                }
            }

            // 当前佩戴勋章图标
            Image {
                attr {
                    size(16f, 16f)
                    src(equippedMedal.picUrl)
                }
            }

            Text {
                attr {
                    fontSize(10f)
                    color(Color.WHITE)
                    marginLeft(2f)
                    marginRight(5f)
                    fontWeight400()
                    text(equippedMedal.name)
                }
            }

            event {
                click {
                    // 点击勋章跳转
                    val activityId = PageContextHelper.pageOf(ctx)
                    // Page name, target page and medal id are passed as key=value strings.
                    LRRouter.open(
                        activityId,
                        PT.HIPPY_PAGE,
                        null,
                        "pageName=medal",
                        "targetPage=info",
                        "medalId=${equippedMedal.medalId}"
                    )
                }
            }
        }
    }
}
