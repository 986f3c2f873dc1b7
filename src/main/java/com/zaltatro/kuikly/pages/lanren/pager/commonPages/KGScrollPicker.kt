/*
 * A vertical wheel picker: a Scroller holds a spacer, one row per string of items, and a second
 * spacer, sized so the first and last rows can reach the middle. The view is itemHeight times
 * countPerScreen tall and each spacer is itemHeight times countPerScreen/2, so with the defaults
 * (30, 5) the view is 150 high with 60-high spacers, and an offset of n rows puts row n in the
 * centre. When scrolling ends, the offset is rounded to the nearest row and passed to select, as a
 * tap on a row is. select sets the observable selected index, which restyles the rows, and calls
 * the dragEnd handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Scroller
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * How a scroll picker looks: each row's size, how many rows it shows at once, and the text colour
 * and size of the rows and of the selected (centre) row.
 */
class KGScrollPickerAttr : ComposeAttr() {
    /**
     * Each setter gets another JVM name so the property's generated setItemWidth-style setters do
     * not clash with the explicit set... functions below, which have the same JVM signatures.
     */
    @set:JvmName("assignItemWidth")
    var itemWidth: Float by observable(100f)
    @set:JvmName("assignItemHeight")
    var itemHeight: Float by observable(30f)
    @set:JvmName("assignCountPerScreen")
    var countPerScreen: Int by observable(5)
    @set:JvmName("assignItemTextColor")
    var itemTextColor: Color by observable(Color(0xFF999999))
    @set:JvmName("assignSelectedItemTextColor")
    var selectedItemTextColor: Color by observable(Color(0xFF222222))
    /**
     * Another name for selectedItemTextColor; reading or writing either one uses the same
     * observable value.
     */
    var itemSelectedTextColor: Color
        get() = selectedItemTextColor
        set(value) { selectedItemTextColor = value }
    @set:JvmName("assignItemFontSize")
    var itemFontSize: Float by observable(16f)
    @set:JvmName("assignSelectedItemFontSize")
    var selectedItemFontSize: Float by observable(18f)

    fun setItemWidth(v: Float) { itemWidth = v }
    fun setItemHeight(v: Float) { itemHeight = v }
    fun setCountPerScreen(v: Int) { countPerScreen = v }
    fun setItemTextColor(v: Color) { itemTextColor = v }
    fun setSelectedItemTextColor(v: Color) { selectedItemTextColor = v }
    fun selectedItemTextColor(v: Color) { selectedItemTextColor = v }
    fun setItemFontSize(v: Float) { itemFontSize = v }
    fun itemFontSize(v: Float) { itemFontSize = v }
    fun setSelectedItemFontSize(v: Float) { selectedItemFontSize = v }
    fun selectedItemFontSize(v: Float) { selectedItemFontSize = v }
}

/** The picker's choice: [dragEndEvent]'s handler gets the value and index that stopped in the centre. */
class KGScrollPickerEvent : ComposeEvent() {
    /**
     * Null until dragEndEvent is called; select calls it with ?.invoke, so choosing a row with no
     * handler only moves the selection.
     */
    internal var dragEndHandler: ((String, Int) -> Unit)? = null

    fun dragEndEvent(handler: (centerValue: String, index: Int) -> Unit) {
        dragEndHandler = handler
    }
}

/**
 * A wheel of [items] with [start] selected. Choosing a row (a tap, or the list stopping on it)
 * makes it the selected one and hands its value and index to the dragEnd handler.
 */
class KGScrollPickerView(private val items: Array<String>, start: Int) :
    ComposeView<KGScrollPickerAttr, KGScrollPickerEvent>() {
    /**
     * start is clamped into the rows' range: with 5 items a start of 9 becomes 4 and -1 becomes 0;
     * with no items the range is 0..0, so selected is 0 though there is no row.
     */
    private var selected: Int by observable(start.coerceIn(0, (items.size - 1).coerceAtLeast(0)))
    private val rows: ObservableList<String> by observableList()

    val selectedIndex: Int get() = selected

    override fun createAttr() = KGScrollPickerAttr()
    override fun createEvent() = KGScrollPickerEvent()

    override fun created() {
        super.created()
        // rows is filled from items once, when the view is created; select still checks indexes
        // and reads values from items, not from rows.
        rows.addAll(items)
    }

    /** Makes row [index] the selected one and reports it. */
    fun select(index: Int) {
        // An index outside the items leaves the selection as it was and calls no handler.
        if (index !in items.indices) return
        selected = index
        event.dragEndHandler?.invoke(items[index], index)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                width(ctx.attr.itemWidth)
                height(ctx.attr.itemHeight * ctx.attr.countPerScreen)
            }
            Scroller {
                attr {
                    flex(1f)
                }
                event {
                    // offsetY/itemHeight rounded half up: with itemHeight 30, an offset of 44
                    // gives 1.47+0.5=1.97, row 1, and 46 gives 2.03, row 2; a small negative
                    // offset such as -20 gives -0.17, which toInt truncates to 0.
                    scrollEnd { ctx.select((it.offsetY / ctx.attr.itemHeight + 0.5f).toInt()) }
                }
                View {
                    attr {
                        // countPerScreen/2 is integer division: with 5 rows on screen this is 2
                        // rows of space, so row 0 sits in the middle slot when the offset is 0.
                        size(ctx.attr.itemWidth, ctx.attr.itemHeight * (ctx.attr.countPerScreen / 2))
                    }
                }
                vforIndex({ ctx.rows }) { value, index, _ ->
                    View {
                        attr {
                            size(ctx.attr.itemWidth, ctx.attr.itemHeight)
                            allCenter()
                        }
                        Text {
                            attr {
                                text(value)
                                // Read inside attr, so each row restyles itself when selected
                                // changes.
                                val isSelected = ctx.selected == index
                                fontSize(if (isSelected) ctx.attr.selectedItemFontSize else ctx.attr.itemFontSize)
                                color(if (isSelected) ctx.attr.selectedItemTextColor else ctx.attr.itemTextColor)
                            }
                        }
                        event {
                            // A tap selects the row the same way a scroll end does, and reports it
                            // to the handler.
                            click { ctx.select(index) }
                        }
                    }
                }
                // Matches the top spacer, so the last row can scroll up into the centre.
                View {
                    attr {
                        size(ctx.attr.itemWidth, ctx.attr.itemHeight * (ctx.attr.countPerScreen / 2))
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.KGScrollPicker(items: Array<String>, start: Int, pickerFun: KGScrollPickerView.() -> Unit) {
    // The picker is built from items and start first; pickerFun then sets its attr and event.
    addChild(KGScrollPickerView(items, start), pickerFun)
}
