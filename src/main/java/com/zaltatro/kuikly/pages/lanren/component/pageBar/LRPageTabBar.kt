/*
 * Draws a row of tappable tabs from an observable list of PageBarItem and styles each one by
 * comparing its index with selectedIndex under a PageTabBarStyle. A tap first moves the selection
 * through selectIndex and then passes the index to the onSelect handler. Because items, style,
 * selectedIndex and each item's count are observable, changing any of them redraws the affected
 * tabs. The style's own fields are plain properties, so a change to one field is only seen once
 * the style is reassigned or the tab redraws for another reason.
 */
package com.zaltatro.kuikly.pages.lanren.component.pageBar

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.EdgeInsets
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/** One tab of a page tab bar: its title and an optional icon. */
data class PageBarItem(val title: String, val icon: String = "") {
    /** The count shown after the title; none while empty. */
    var count by observable("")

    /**
     * Setting count redraws the tab's text; an empty value drops the count from the title.
     */
    fun updateCount(value: String) {
        count = value
    }
}

/** How a page tab bar looks: tab height, text and indicator colours and sizes, spacing and corners. */
class PageTabBarStyle {
    var height: Float = 40f
    var textColor: Color = Color(0xFF999999)
    var selectedTextColor: Color = Color(0xFF222222)
    /**
     * This is the background of unselected tabs; being transparent by default, only the selected
     * tab shows a colour.
     */
    var indicatorColor: Color = Color.TRANSPARENT
    var selectedIndicatorColor: Color = Color(0xFFF39C11)
    var fontSize: Float = 14f
    var selectedFontSize: Float = 14f
    var fontWeight: Int = 400
    var selectedFontWeight: Int = 500
    /**
     * Applied as a right margin after every tab, the last one included.
     */
    var itemSpacing: Float = 0f
    var indicatorRadius: Float = 0f
    var indicatorBottomMargin: Float = 0f
    var showIndicator: Boolean = true
    /**
     * Padding goes around the whole row, while itemPadding goes inside each tab.
     */
    var padding: EdgeInsets = EdgeInsets.zero
    var itemPadding: EdgeInsets = EdgeInsets.zero
    var cornerRadius: Float = 0f
}

class LRPageTabBarAttr : ComposeAttr() {
    val items: ObservableList<PageBarItem> by observableList()
    var style: PageTabBarStyle by observable(PageTabBarStyle())
    /**
     * Only selectIndex checks the range; a value set here that matches no index leaves no tab in
     * the selected style.
     */
    var selectedIndex: Int by observable(0)
}

/** A tap on tab [index]: [onSelect] gets it. */
class LRPageTabBarEvent : ComposeEvent() {
    /**
     * Holds a single handler, so a later onSelect replaces the earlier one; it stays null until
     * onSelect is called.
     */
    internal var selectHandler: ((Int) -> Unit)? = null

    fun onSelect(handler: (index: Int) -> Unit) { selectHandler = handler }
}

/** A row of tabs; the selected one shows in the selected style (and, when shown, over the indicator colour). */
class LRPageTabBar : ComposeView<LRPageTabBarAttr, LRPageTabBarEvent>() {
    override fun createAttr() = LRPageTabBarAttr()
    override fun createEvent() = LRPageTabBarEvent()

    /** Makes tab [index] the selected one. */
    fun selectIndex(index: Int, animated: Boolean = false) {
        // An index outside the items, whether negative or any index while the list is empty, is
        // ignored and the selection stays as it was.
        if (index in attr.items.indices) attr.selectedIndex = index
    }

    fun setCurrentIndex(index: Int, animated: Boolean = false) = selectIndex(index, animated)
    fun selectTab(index: Int, animated: Boolean = false) = selectIndex(index, animated)

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                alignItemsCenter()
                padding(ctx.attr.style.padding)
            }
            vforIndex({ ctx.attr.items }) { item, index, _ ->
                View {
                    attr {
                        val style = ctx.attr.style
                        // Read inside attr so the tab restyles when selectedIndex changes.
                        val selected = ctx.attr.selectedIndex == index
                        height(style.height)
                        marginRight(style.itemSpacing)
                        padding(style.itemPadding)
                        borderRadius(style.cornerRadius)
                        justifyContentCenter()
                        // With showIndicator false, no background colour is set on any tab.
                        if (style.showIndicator) backgroundColor(if (selected) style.selectedIndicatorColor else style.indicatorColor)
                    }
                    Text {
                        attr {
                            val style = ctx.attr.style
                            val selected = ctx.attr.selectedIndex == index
                            // For example, title "Comments" with count "12" shows "Comments 12",
                            // and with an empty count it shows just "Comments".
                            text(if (item.count.isEmpty()) item.title else "${item.title} ${item.count}")
                            fontSize(if (selected) style.selectedFontSize else style.fontSize)
                            fontWeight(if (selected) style.selectedFontWeight else style.fontWeight)
                            color(if (selected) style.selectedTextColor else style.textColor)
                        }
                    }
                    event {
                        click {
                            // Selecting first means a handler that reads attr.selectedIndex sees
                            // the new value; a tap on the already selected tab still calls the
                            // handler.
                            ctx.selectIndex(index)
                            ctx.event.selectHandler?.invoke(index)
                        }
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LRPageTabBar(init: LRPageTabBar.() -> Unit) {
    addChild(LRPageTabBar(), init)
}
