// Stand-in for Kuikly's compose widgets (the maker's Kuikly core is not served): Button (a
// container with a title and an image) and SliderPage (a sideways pager of items).
package com.tencent.kuikly.core.views.compose

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageAttr
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.View

open class ButtonAttr : ComposeAttr() {
    internal var titleAttrInit: (TextAttr.() -> Unit)? by observable(null)
    internal var imageAttrInit: (ImageAttr.() -> Unit)? by observable(null)

    fun titleAttr(init: TextAttr.() -> Unit) {
        titleAttrInit = init
    }

    fun imageAttr(init: ImageAttr.() -> Unit) {
        imageAttrInit = init
    }

    /**
     * Only stored as a prop in this stub, which never changes the button's background on press,
     * unlike Kuikly's Button, which shows this color while it is pressed.
     */
    fun highlightBackgroundColor(color: Color) = apply { setProp("highlightBackgroundColor", color) }
}

open class ButtonEvent : ComposeEvent()

open class ButtonView : ComposeView<ButtonAttr, ButtonEvent>() {
    override fun createAttr() = ButtonAttr()
    override fun createEvent() = ButtonEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                if (props["flexDirection"] == null) flexDirectionRow()
                if (props["alignItems"] == null) alignItemsCenter()
                if (props["justifyContent"] == null) justifyContentCenter()
            }
            View {
                attr {
                    visibility(ctx.attr.imageAttrInit != null)
                }
                Image {
                    attr {
                        ctx.attr.imageAttrInit?.invoke(this)
                    }
                }
            }
            Text {
                attr {
                    ctx.attr.titleAttrInit?.invoke(this)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.Button(init: ButtonView.() -> Unit) {
    addChild(ButtonView(), init)
}

open class SliderPageAttr : ComposeAttr() {
    var horizontal: Boolean = true
    /**
     * Nothing in this stub reads this value, so the pages never turn by themselves, unlike
     * Kuikly's SliderPage, which moves to the next page every this many milliseconds when it is
     * set.
     */
    var loopPlayIntervalTimeMs: Int = 0
    var pageItemWidth: Float = 0f
    var pageItemHeight: Float = 0f
    internal var items: List<Any?> = emptyList()
    internal var itemCreator: (ViewContainer<*, *>.(Any?) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> initSliderItems(items: List<T>, itemCreator: ViewContainer<*, *>.(item: T) -> Unit) {
        this.items = ArrayList(items)
        this.itemCreator = { item -> itemCreator(this, item as T) }
    }
}

open class SliderPageEvent : ComposeEvent()

/** Pages through its items; turns to the next one every loopPlayIntervalTimeMs ms when set. */
open class SliderPageView : ComposeView<SliderPageAttr, SliderPageEvent>() {
    private var list: PageListView<*, *>? = null

    override fun createAttr() = SliderPageAttr()
    override fun createEvent() = SliderPageEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            PageList {
                ctx.list = this
                attr {
                    flex(1f)
                    pageDirection(ctx.attr.horizontal)
                    pageItemWidth(ctx.attr.pageItemWidth)
                    pageItemHeight(ctx.attr.pageItemHeight)
                    showScrollerIndicator(false)
                }
                ctx.attr.items.forEach { item ->
                    View {
                        attr { size(ctx.attr.pageItemWidth, ctx.attr.pageItemHeight) }
                        ctx.attr.itemCreator?.invoke(this, item)
                    }
                }
            }
        }
    }

    fun scrollToPage(index: Int, animated: Boolean = true) {
        list?.scrollToPageIndex(index, animated)
    }
}

fun ViewContainer<*, *>.SliderPage(init: SliderPageView.() -> Unit) {
    addChild(SliderPageView(), init)
}
