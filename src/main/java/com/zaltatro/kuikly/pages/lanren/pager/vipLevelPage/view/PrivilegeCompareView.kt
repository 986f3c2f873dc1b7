/*
 * Renders a VIP level privilege comparison table: a fixed first column of privilege names beside a
 * horizontally scrolling block of one column per further level. Once layout is done,
 * `viewDidLayout` calls `initData`, which copies columns and rows from `attr.privilegeComparison`
 * into observable lists. It then calls `initView`, which derives the scroller height from the row
 * count. `body` binds to those observables, so the header and cells rebuild when the lists change.
 * `showPrivilegeRows` picks each cell's content, and `getColor` derives translucent tints of
 * `attr.color` for borders, headers and the current level's highlight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import colors.parse
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Scroller
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import privilege.ComparisonRow
import privilege.PrivilegeLevelColumn

internal class PrivilegeCompareView : ComposeView<PrivilegeCompareViewAttr, PrivilegeCompareViewEvent>() {
    /**
     * Shared by every cell in both column groups, so the fixed and scrolling columns stay
     * row-aligned.
     */
    val cellWidth = 110f
    val cellHeight = 40f

    /**
     * Observable because the Scroller and the right spacer bind their height to it and must resize
     * once `initView` runs.
     */
    var scrollerHeight: Float by observable(0f)
        private set
    var levelTitleFirst: String by observable("")
        private set
    /**
     * Holds every column after the first, since the first column's title is shown in the fixed
     * left column instead.
     */
    var levelScrollTitles: ObservableList<PrivilegeLevelColumn> by observableList()
        private set
    var comparisonRow: ObservableList<ComparisonRow> by observableList()
        private set

    /**
     * Prepends a two-digit alpha prefix to `attr.color` with its leading '#' removed, e.g.
     * `attr.color` "#FF0000" with 40 gives "#66FF0000". Any value without its own branch, such as
     * 100, falls through to fully opaque.
     */
    fun getColor(transparency: Int): Color {
        val opacityHex = when (transparency) {
            5 -> "0D"   // 约5% 不透明度
            40 -> "66"  // 约40% 不透明度
            60 -> "99"  // 约60% 不透明度
            80 -> "CC"  // 约80% 不透明度
            else -> "FF" // 100% 非透明
        }
        val transparentColorHex = "#$opacityHex${attr.color.removePrefix("#")}"
        return Color.parse(transparentColorHex)
    }

    /**
     * A row with no value map is a yes/no privilege, which is marked "✔" when the level is in
     * `levels()`. A row with a map shows the mapped text, and a level missing from it shows "-".
     * For example, levels `[v2, v3]` with no map gives "✔" for v3 and "-" for v1.
     */
    fun showPrivilegeRows(level: VipLevel, item: ComparisonRow): String {
        // `isNullOrEmpty` means an empty map is treated like a missing one, so the row falls back
        // to `levels()`.
        return if (item.valueMap().isNullOrEmpty()) {
            if (item.levels().contains(level)) "✔" else "-"
        } else {
            item.valueMap()?.get(level) ?: "-"
        }
    }

    /**
     * With no columns, `levelTitleFirst` keeps its previous value and only the scrolling titles
     * are cleared.
     */
    fun initData() {
        if (attr.privilegeComparison.columns().isNotEmpty()) {
            levelTitleFirst = attr.privilegeComparison.columns()[0].title()
            // `drop(1)` removes the column already used for `levelTitleFirst`; for three columns,
            // two become scrolling columns.
            levelScrollTitles.diffUpdate(attr.privilegeComparison.columns().drop(1))
        } else {
            levelScrollTitles.diffUpdate(emptyList())
        }

        // On OhOs pages, three rows are removed by exact name match, so a renamed row would no
        // longer be filtered.
        val rows = if (attr.pagerData.isOhOs) {
            attr.privilegeComparison.rows().filter { 
                !(it.name() == "音质音效" || it.name() == "会员礼券" || it.name() == "生日特权")
            }
        } else {
            attr.privilegeComparison.rows()
        }
        comparisonRow.diffUpdate(rows)
    }

    /**
     * `initData` must run before `initView`, because the scroller height is computed from the row
     * list it fills.
     */
    override fun viewDidLayout() {
        super.viewDidLayout()
        initData()
        initView()
    }

    override fun createAttr(): PrivilegeCompareViewAttr {
        return PrivilegeCompareViewAttr()
    }

    override fun createEvent(): PrivilegeCompareViewEvent {
        return PrivilegeCompareViewEvent()
    }

    private fun initView() {
        // For example, 5 rows give (5 + 1) * 40 = 240.
        scrollerHeight = (comparisonRow.size + 1) * cellHeight //表头行也占一行，所以+1
    }


    override fun body(): ViewBuilder {
        return {
            attr {
                flexDirectionColumn()
            }
            //标题
            Text {
                attr {
                    text("会员等级特权对比")
                    TextStyles.applyFontSize(this, 18f)
                    color(Color.parse(this@PrivilegeCompareView.attr.titleColor))
                    lineHeight(26f)
                }
            }
            //对比
            View {
                attr {
                    marginTop(15f)
                    flexDirectionRow()
                    // Spans the page width so the Scroller's `flex(1f)` gets the width left after
                    // the 110 fixed column and the 12 spacer.
                    width(this@PrivilegeCompareView.pagerData.pageViewWidth)
                }
                //第一列
                View {
                    attr {
                        width(cellWidth)
                        flexDirectionColumn()
                    }

                    View {
                        attr {
                            height(cellHeight)
                            allCenter()
                            border(Border(0.3f, BorderStyle.SOLID, getColor(60)))
                            backgroundColor(getColor(40))
                            // Rounds only the header cell of the fixed column, at one corner, as
                            // the table's outer edge.
                            borderRadius(4f, 0f, 0f, 0f)
                        }
                        Text {
                            attr {
                                text("${levelTitleFirst}")
                                fontSize(12f)
                                fontWeight600()
                                color(Color.parse(this@PrivilegeCompareView.attr.titleColor))
                            }
                        }
                    }

                    // Reading `comparisonRow` inside the lambda lets the row list rebuild when
                    // `initData` updates it.
                    vforIndex({ comparisonRow }) { item, index, _ ->
                        View {
                            attr {
                                height(cellHeight)
                                allCenter()
                                border(Border(0.3f, BorderStyle.SOLID, getColor(60)))
                                backgroundColor(Color.parse(this@PrivilegeCompareView.attr.bacColor))
                                // Only the last name cell gets a rounded corner; an empty row list
                                // draws no name cells at all.
                                if (index == comparisonRow.size-1){
                                    borderRadius(0f, 0f, 4f, 0f)
                                }
                            }
                            Text {
                                attr {
                                    text("${item.name()}")
                                    fontSize(12f)
                                    color(Color.parse(this@PrivilegeCompareView.attr.titleColor))
                                }
                            }
                        }
                    }
                }
                //其他列
                Scroller {
                    attr {
                        flex(1f)
                        // The height is set explicitly from `scrollerHeight`, which equals the
                        // header plus all rows, so the table scrolls horizontally only.
                        height(scrollerHeight)
                        bouncesEnable(false)
                        flexDirection(FlexDirection.ROW)
                        showScrollerIndicator(false)
                    }
                    View {
                        attr {
                            flexDirectionRow()
                            // Gives the scrolled content a right margin of the same 12 as the
                            // spacer.
                            marginRight(12f)
                        }
                        vforIndex({ levelScrollTitles }) { column, levelIndex, _ ->
                            View {
                                attr {
                                    width(cellWidth)
                                    flexDirectionColumn()
                                }
                                View {
                                    attr {
                                        width(cellWidth)
                                        height(cellHeight)
                                        allCenter()
                                        border(Border(0.3f, BorderStyle.SOLID, getColor(60)))
                                        backgroundColor(getColor(40))
                                        // Only the last scrolling column's header gets the rounded
                                        // corner, which closes the header row on the far edge.
                                        if (levelIndex == levelScrollTitles.size - 1){
                                            borderRadius(0f, 4f, 0f, 0f)
                                        }
                                    }
                                    Text {
                                        attr {
                                            text("${column.title()}")
                                            fontSize(12f)
                                            fontWeight600()
                                            color(Color.parse(this@PrivilegeCompareView.attr.titleColor))
                                        }
                                    }
                                }
                                vforIndex({ comparisonRow }) { row, rowIndex, _ ->
                                    View {
                                        attr {
                                            height(cellHeight)
                                            width(cellWidth)
                                            allCenter()
                                            border(Border(0.3f, BorderStyle.SOLID, getColor(60)))
                                            // The column whose level equals `currentVipLevel` is
                                            // tinted with the 5% colour, and other columns use
                                            // `attr.bacColor`.
                                            backgroundColor(if (this@PrivilegeCompareView.attr.currentVipLevel == column.level()) getColor(5) else Color.parse(this@PrivilegeCompareView.attr.bacColor))
                                            // Only the bottom cell of the last column is rounded,
                                            // as the table's last outer corner.
                                            if (levelIndex == levelScrollTitles.size - 1 && rowIndex == comparisonRow.size-1){
                                                borderRadius(0f, 0f, 0f, 4f)
                                            }
                                        }
                                        // Computed once per cell while it is built; the `vif`
                                        // below compares this captured value rather than
                                        // re-reading the row.
                                        val text = showPrivilegeRows(column.level(), row)
                                        // Tick cells show an icon and all other cells show their
                                        // text, so "✔" is never drawn as a glyph.
                                        vif({ text == "✔" }) {
                                            Image {
                                                attr {
                                                    size(13f, 13f)
                                                    if (this@PrivilegeCompareView.attr.currentVipLevel == column.level()) {
                                                        // Picks the current level's tick icon: trial gives
                                                        // `icon_tick_0.webp`, v1 to v5 share
                                                        // `icon_tick_1_5.webp`, and other levels use their
                                                        // raw value, e.g. 7 gives `icon_tick_7.webp`.
                                                        src(ImageUri.pageAssets("icon_tick_${when(column.level()) {
                                                            VipLevel.trial -> "0"
                                                            VipLevel.v1,VipLevel.v2,VipLevel.v3,VipLevel.v4,VipLevel.v5 -> "1_5"
                                                            else -> column.level().rawValue.toString()
                                                        }}.webp").toUrl("VipLevelPage"))
                                                    }else{
                                                        // Columns that are not the current level always use
                                                        // the gray tick.
                                                        src(ImageUri.pageAssets("icon_tick_gray.webp").toUrl("VipLevelPage"))
                                                    }
                                                }
                                            }
                                        }
                                        velse {
                                            Text {
                                                attr {
                                                    text("${text}")
                                                    fontSize(12f)
                                                    if (this@PrivilegeCompareView.attr.currentVipLevel == column.level()) {
                                                        // 100 has no branch of its own in `getColor`, so
                                                        // this is `attr.color` at full opacity.
                                                        color(getColor(100))
                                                    }else{
                                                        color(Color.parse(this@PrivilegeCompareView.attr.titleColor))
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Keeps a 12-wide strip to the right of the Scroller at the same height, so the
                // table stops short of the page edge.
                View {
                    attr {
                        width(12f)
                        height(scrollerHeight)
                    }
                }
            }
        }
    }

}
