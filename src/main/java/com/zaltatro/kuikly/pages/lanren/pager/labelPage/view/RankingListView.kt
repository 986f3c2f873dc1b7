/*
 * Shows a ranking as a non-scrolling multi-column waterfall list inside a Kuikly compose view.
 * When the view is created, it builds a LabelRankingModule and launches a coroutine that loads
 * rankings for the rank id taken from the attr and appends them to an observable list. The body
 * renders one row per item with a cover, a 1-based rank, the title and the author, and adds a heat
 * tag over the cover when the item's heat is above zero. Tapping a row routes to a book or program
 * detail page, depending on the item type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.WaterfallList
import sn.colorFrom
import sn.colorFromOrNull
import unnamed.LabelRankingModule

/**
 * 排行榜列表组件
 * ## 布局方式：瀑布流（WaterfallList）
 * 每个排行项显示封面、排名、标题和作者。
 *
 * ## 热度标签
 * - 位置：封面图左下角，绝对定位
 * - 显示条件：仅当热度百分比大于 0 时显示
 * - 热度不低于 98 时使用红色火焰图标
 *
 */
internal class RankingListView : ComposeView<RankingListViewAttr, RankingListViewEvent>() {
    /**
     * Column count, column spacing and line spacing are observable, so assigning a new value
     * re-runs the attr blocks that read them in body().
     */
    var column: Int by observable(2) // 列数（2 列、3 列等）
    var itemSpacing: Float by observable(12f) // 列间距
    var lineSpacing: Float by observable(20f) // 行间距

    /**
     * Only this class can reassign the list; the loader mutates it with addAll, and vforIndex
     * re-renders the rows whenever its contents change.
     */
    internal var rankingsList: ObservableList<RankingItem> by observableList() // 排行项列表
        private set



    /**
     * Assigned on each getRankingList call, which created() makes, so it must not be read before
     * the view is created.
     */
    private lateinit var viewModel: LabelRankingModule

    /**
     * 初始化排行项数据
     *
     * 通过 LabelRankingModule 加载排行列表，并追加到 rankingsList。
     */
    private fun getRankingList() {
        // 使用 RankingModule 获取当前的排行列表
        viewModel = LabelRankingModule(PageContextHelper.pageContext(this))
        // 获取rankingInfo参数
        val rankingInfo = attr.rankingInfo
        // A missing rankingInfo, or a null rankId from it, falls back to 0L, so a load is still
        // requested.
        val rankId = rankingInfo?.rankId()?:0L
        // The coroutine runs in the pager's lifecycle scope, which ties the request to the page.
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                // The callback appends and never clears, so rows already in rankingsList stay; an
                // empty result leaves the list, and therefore the UI, as it was.
                viewModel.loadRankings(
                    rankId, 6,
                    1
                ) { rankings ->
                    if (rankings.isNotEmpty()) {
                        // 在回调内部更新
                        rankingsList.addAll(rankings)
                    }
                }
            }catch (e: Exception){
                // Any exception from the load is only logged; appending "" turns a null message
                // into the text "null" instead of failing, and the list stays unchanged.
                LogUtils.error("RankingListView",e.message+"")
            }

        }
    }

    /**
     * 跳转到详情页
     *
     */
    internal fun gotoDetail(item: RankingItem) {
        // Only type 1 opens a book detail; every other value, such as 0 or 2, opens a program
        // detail.
        val targetType = if (item.type() == 1) {
            PT.BOOK_DETAIL
        } else {
           PT.PROGRAM_DETAIL
        }
        // The chosen page type and the item's id are handed to the router with this view's routing
        // context.
        LRRouter.navigate(PageContextHelper.routerContext(this),targetType,item.itemId())

    }

    /**
     * created() runs before the list is shown, so the data load starts as soon as the view exists.
     */
    override fun created() {
        super.created()
        getRankingList()
    }

    override fun createAttr(): RankingListViewAttr {
        return RankingListViewAttr()
    }

    override fun createEvent(): RankingListViewEvent {
        return RankingListViewEvent()
    }

    override fun body(): ViewBuilder {
        // Inside the builder lambdas, this refers to the child views, so ctx keeps a handle on the
        // component for its fields and gotoDetail.
        val ctx = this

        return build@{
            // 瀑布流列表
            WaterfallList {
                attr {
                    // 容器样式
                    marginTop(10f) // 上边距
                    flex(1f) // 占满剩余空间
                    TextStyles.applyPadding(this,15f)
                    columnCount(ctx.column) // 列数
                    // The width follows the page width minus 50, so a 375-wide page gives a
                    // 325-wide list.
                    listWidth(ctx.pagerData.pageViewWidth- 50f) // 列表宽度

                    itemSpacing(ctx.itemSpacing) // 列间距
                    lineSpacing(ctx.lineSpacing) // 行间距
                    // 内容加载配置
                    firstContentLoadMaxIndex(12) // 首次加载最多 12 项
                    showScrollerIndicator(false) // 隐藏滚动条
                    overflow(false)
                    // Scrolling and overflow are turned off, so the list does not scroll on its
                    // own and is laid out inside the page around it.
                    scrollEnable(false)
                }
                // 遍历渲染排行项
                vforIndex({ ctx.rankingsList }) { item, index, _ ->
                    // 单个排行项容器（封面 + 排名 + 标题 + 作者 + 标签）
                    View {
                        attr {
                            flexDirectionRow()
                        }
                        event {
                            // The click handler is on the whole row, so a tap on the cover, rank
                            // or text all open the same detail page.
                            click {
                                ctx.gotoDetail(item)
                            }
                        }
                        Image {
                            attr {
                                // 封面图片
                                width(56f)
                                height(56f)
                                borderRadius(10f) // 圆角
                                src(item.coverUrl())
                            }
                        }
                        Text{
                            attr {
                                // vforIndex gives zero-based indexes, so the first item shows rank
                                // "1" and the fifth shows "5".
                                text((index+1).toString())
                                fontSize(14f)
                                margin(5f,5f,right = 5f)
                                fontWeight600()
                                color(Color.colorFrom("", ""))
                            }
                        }
                        View {
                            attr {
                                flex(1f)
                                margin(5f)
                            }
                            Text {
                                attr {
                                    text(item.title())
                                    fontSize(14f)
                                    lines(2) // 最多两行
                                    fontWeight600()
                                    color(Color.colorFrom("", ""))

                                }
                            }
                            Text {
                                attr {
                                    text(item.author())
                                    fontSize(10f)
                                    fontWeight400()
                                    margin(10f)
                                    color(Color.colorFromOrNull("" ))
                                }
                            }
                        }
                        //标签
                        vif({
                            // The tag is shown only when the heat is above zero; a value of 0 or
                            // below hides it.
                            item.hotPercent() > 0
                        }){
                            View{
                                attr {
                                    flex(1f)
                                    // Absolute positioning takes the tag out of the row's flow and
                                    // places it relative to the row; because the cover sits at the
                                    // row's left edge, the tag lands over the cover's lower-left
                                    // corner.
                                    positionAbsolute()
                                    flexDirectionRow()
                                    alignItemsCenter()
                                    bottom(2f)
                                    left(7f)
                                    // zIndex 3 keeps the icon and percentage above the gradient
                                    // view declared after this one.
                                    zIndex(3)
                                }
                                Image {
                                    attr {
                                        width(7f)
                                        height(9f)
                                        // The threshold includes 98, so a heat of 98 gives the red
                                        // icon and 97 gives the white one.
                                        if(item.hotPercent()>=98){
                                            //火焰图标
                                            src(ImageUri.pageAssets("icon_fire_red.webp").toUrl("LabelHomePage"  ))
                                        }else{
                                            //火焰图标
                                            src(ImageUri.pageAssets("icon_fire_white.webp").toUrl("LabelHomePage"  ))
                                        }
                                    }
                                }
                                Text{
                                    attr {
                                        // The number is shown as is with a percent sign, so a heat
                                        // of 75 reads "75%".
                                        text(item.hotPercent().toString()+"%")
                                        fontSize(9f)
                                        marginLeft(2f)
                                        fontWeight700()
                                        // The same 98 threshold as the icon picks the text color,
                                        // so the icon and the text always switch together.
                                        if(item.hotPercent()>=98){
                                            color(Color.colorFromOrNull("" ))
                                        }else{
                                            color(Color.colorFromOrNull("#ffeeeeee" ))
                                        }

                                    }
                                }
                            }
                            // This overlay has the cover's 56 width and covers its bottom 30
                            // units, with rounded bottom corners, so it shades the area behind the
                            // tag.
                            View {
                                attr {
                                    positionAbsolute()
                                    bottom(0f)
                                    left(0f)
                                    width(56f)
                                    borderRadius(0f,0f,8f,8f)
                                    height(30f)
                                    // With TO_TOP, the first color stop sits at the overlay's
                                    // bottom edge and blends into the second stop at its top.
                                    backgroundLinearGradient(
                                        Direction.TO_TOP,
                                        ColorStop(Color(0x80000000L),0f),
                                        ColorStop(Color(0L),1f),
                                    )
                                }
                            }
                        }

                    }
                }
            }
        }
    }
}
