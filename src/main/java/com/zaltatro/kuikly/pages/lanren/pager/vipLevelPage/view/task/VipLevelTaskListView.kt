/*
 * Draws a vertical block made of two parts: a header row, and one task row for each entry in
 * attr.filterTasks. The header row holds a title, a spacer and a "growth details" button. The
 * title and button colors and the arrow image come from attr getters. The button checks login
 * state first, then the VIP flag, and only then opens the details page with userId. Each task row
 * gets its task plus the shared currentDefinition, targetDefinition and traceId from attr, and its
 * clicks are passed on to this view's onClickTask event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import sn.parseColor
import vo.VipLevelTask

class VipLevelTaskListView : ComposeView<VipLevelTaskListViewAttr, VipLevelTaskListViewEvent>() {

    override fun createAttr(): VipLevelTaskListViewAttr {
        return VipLevelTaskListViewAttr()
    }

    override fun createEvent(): VipLevelTaskListViewEvent {
        return VipLevelTaskListViewEvent()
    }

    override fun body(): ViewBuilder {
        // Nested builders change what this refers to, so ctx keeps a handle on this component and
        // its attr and event inside child blocks.
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
            }

            // 标题区域
            View {
                attr {
                    marginTop(0f)
                    marginRight(0f)
                    marginLeft(0f)
                    // The header row has a fixed height of 56, and the title and button are
                    // centered vertically within it.
                    height(56f)
                    flexDirectionRow()
                    alignItemsCenter()
                    justifyContentFlexStart()
                }

                // 主标题
                Text {
                    attr {
                        text("会员成长加速任务")
                        TextStyles.applyFontSize(this, 18f)
                        color(Color.parseColor(ctx.attr.getTitleColor()))
                        lineHeight(26f)
                    }
                }

                // 占位 flex
                View {
                    // Because flex(1f) takes up all leftover width in the row, the details button
                    // ends up at the right edge.
                    attr {
                        flex(1f)
                    }
                }

                // "成长值明细" 按钮
                Button {

                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                    }

                    Text {

                        attr {
                            text("成长值明细")
                            fontWeight400()
                            fontSize(12f)
                            color(Color.parseColor(ctx.attr.getSubtitleColor()))
                        }
                    }

                    // 右箭头
                    Image {

                        attr {
                            marginLeft(4f)
                            // The arrow file name comes from attr and is resolved against the page
                            // assets for "VipLevelPage".
                            src(ImageUri.pageAssets(ctx.attr.getArrowImage()).toUrl("VipLevelPage"))
                            size(6f, 8f)
                        }
                    }

                    // 处理点击增长值明细页面
                    event {
                        click {

                            // The check compares against true, so a null userManger or a null
                            // isLogin counts as logged out and sends the user to the login jump.
                            if (ctx.attr.userManger?.isLogin != true) {
                                // 未登录跳转登录页
                                LRRouter.jump(
                                    PageContextHelper.getPager(ctx),
                                    PT.OUTSIDE_JUMP_LOGIN
                                )
                                return@click
                            }

                            // This point is only reached when the user is logged in, so a
                            // logged-in non-VIP user gets a toast and no navigation.
                            if (!ctx.attr.isVip) {
                                // 未开通会员：toast 提示
                                PageContextHelper.getBridgeModule(ctx).showToast(
                                    "请开通会员后查看"
                                )
                                return@click
                            }

                            // The page opens only when the user is logged in and isVip is true,
                            // and userId is passed under the key "id".
                            val mineExt = mapOf("id" to ctx.attr.userId)
                            PageNavigator.openPage(
                                PageContextHelper.getPager(ctx),
                                "VipGrowthFeedPager",
                                mineExt
                            )
                        }
                    }
                }
            }

            // 任务列表
            vforIndex({ ctx.attr.filterTasks }) { task: VipLevelTask, index: Int, count: Int ->
                VipLevelTaskItem {

                    attr {
                        marginLeft(0f)
                        marginRight(0f)
                        marginBottom(20f)
                        // Each task row is 40 high with a 20 bottom margin, so every row takes up
                        // 60 units of vertical space.
                        height(40f)
                        this.task = task
                        this.currentDefinition = ctx.attr.currentDefinition
                        this.targetDefinition = ctx.attr.targetDefinition
                        this.traceId = ctx.attr.traceId
                    }

                    // 手动传递 事件回调
                    event {
                        // The item's own task and traceId are passed through as they are, and when
                        // the parent has not set onClickTask, ?.invoke skips the call.
                        onClickTask = { task, traceId ->
                            ctx.event.onClickTask?.invoke(task, traceId)
                        }
                    }
                }
            }
        }
    }
}
