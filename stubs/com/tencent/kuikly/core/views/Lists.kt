// Stand-in for Kuikly's scrolling views (the maker's Kuikly core is not served): Scroller, List,
// PageList and WaterfallList, with pull-down Refresh and FooterRefresh. The Android renderer
// stand-in draws them in a scroll view and reports scrolls back through their events.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.layout.FlexDirection

class ScrollParams(
    val offsetX: Float,
    val offsetY: Float,
    val contentWidth: Float,
    val contentHeight: Float,
    val viewWidth: Float,
    val viewHeight: Float,
    val isDragging: Boolean,
)

enum class KRNestedScrollMode { SELF_ONLY, SELF_FIRST, PARENT_FIRST }

open class ScrollerAttr : ContainerAttr() {
    fun showScrollerIndicator(show: Boolean) = apply { setProp("showScrollerIndicator", show) }
    fun bouncesEnable(enable: Boolean) = apply { setProp("bouncesEnable", enable) }
    fun scrollEnable(enable: Boolean) = apply { setProp("scrollEnable", enable) }
    fun pagingEnable(enable: Boolean) = apply { setProp("pagingEnable", enable) }
    fun firstContentLoadMaxIndex(index: Int) = apply { setProp("firstContentLoadMaxIndex", index) }
    fun preloadViewDistance(distance: Float) = apply { setProp("preloadViewDistance", distance) }
    fun nestedScroll(forward: KRNestedScrollMode, backward: KRNestedScrollMode) = apply { setProp("nestedScroll", forward to backward) }

    /** Whether the list runs sideways. */
    val isHorizontal: Boolean get() = props["flexDirection"] == FlexDirection.ROW
}

open class ScrollerEvent : Event() {
    fun scroll(handler: (ScrollParams) -> Unit) = register(SCROLL) { handler(it as ScrollParams) }
    fun scrollEnd(handler: (ScrollParams) -> Unit) = register(SCROLL_END) { handler(it as ScrollParams) }
    fun dragBegin(handler: (ScrollParams) -> Unit) = register(DRAG_BEGIN) { handler(it as ScrollParams) }
    fun dragEnd(handler: (ScrollParams) -> Unit) = register(DRAG_END) { handler(it as ScrollParams) }
    fun willDragEnd(handler: (ScrollParams) -> Unit) = register(WILL_DRAG_END) { handler(it as ScrollParams) }
    fun contentSizeChanged(handler: (width: Float, height: Float) -> Unit) = register(CONTENT_SIZE_CHANGED) {
        val size = it as Pair<*, *>
        handler(size.first as Float, size.second as Float)
    }

    companion object {
        const val SCROLL = "scroll"
        const val SCROLL_END = "scrollEnd"
        const val DRAG_BEGIN = "dragBegin"
        const val DRAG_END = "dragEnd"
        const val WILL_DRAG_END = "willDragEnd"
        const val CONTENT_SIZE_CHANGED = "contentSizeChanged"
    }
}

open class ScrollerView<A : ScrollerAttr, E : ScrollerEvent> : ViewContainer<A, E>() {
    /** The scroll offset, as the renderer last reported it or as set here. */
    var curOffsetX: Float = 0f
        private set
    var curOffsetY: Float = 0f
        private set

    /** A request to scroll that the renderer carries out: (x, y, animated). */
    var pendingOffset: Triple<Float, Float, Boolean>? = null
        private set

    @Suppress("UNCHECKED_CAST")
    override fun createAttr(): A = ScrollerAttr() as A

    @Suppress("UNCHECKED_CAST")
    override fun createEvent(): E = ScrollerEvent() as E

    fun setContentOffset(offsetX: Float, offsetY: Float, animated: Boolean = false) {
        pendingOffset = Triple(offsetX, offsetY, animated)
        onPropChanged("contentOffset")
    }

    /** Called by the renderer when the view scrolled; fires the scroll event. */
    fun onScrollFromRenderer(params: ScrollParams) {
        curOffsetX = params.offsetX
        curOffsetY = params.offsetY
        pendingOffset = null
        event.onFireEvent(ScrollerEvent.SCROLL, params)
    }

    /** Scrolls so that the drawn child [index] shows, [offset] dp further. */
    fun scrollToChildIndex(index: Int, offset: Float, animated: Boolean) {
        val child = renderChildren().filter { it !is RefreshView }.getOrNull(index) ?: return
        if (attr.isHorizontal) setContentOffset(child.frame.x + offset, 0f, animated)
        else setContentOffset(0f, child.frame.y + offset, animated)
    }
}

fun ViewContainer<*, *>.Scroller(init: ScrollerView<ScrollerAttr, ScrollerEvent>.() -> Unit) {
    addChild(ScrollerView(), init)
}

open class ListAttr : ScrollerAttr()

open class ListEvent : ScrollerEvent()

open class ListView<A : ListAttr, E : ListEvent> : ScrollerView<A, E>() {
    @Suppress("UNCHECKED_CAST")
    override fun createAttr(): A = ListAttr() as A

    @Suppress("UNCHECKED_CAST")
    override fun createEvent(): E = ListEvent() as E
}

fun ViewContainer<*, *>.List(init: ListView<ListAttr, ListEvent>.() -> Unit) {
    addChild(ListView(), init)
}

open class PageListAttr : ListAttr() {
    fun pageItemWidth(width: Float) = apply { setProp("pageItemWidth", width) }
    fun pageItemHeight(height: Float) = apply { setProp("pageItemHeight", height) }
    /** true: the pages run sideways. */
    fun pageDirection(isHorizontal: Boolean) = apply {
        flexDirection(if (isHorizontal) FlexDirection.ROW else FlexDirection.COLUMN)
    }
    fun defaultPageIndex(index: Int) = apply { setProp("defaultPageIndex", index) }
    fun offscreenPageLimit(limit: Int) = apply { setProp("offscreenPageLimit", limit) }
    fun keepItemAlive(keep: Boolean) = apply { setProp("keepItemAlive", keep) }
}

open class PageListEvent : ListEvent() {
    /** The handler hears {"index": n} when another page shows. */
    fun pageIndexDidChanged(handler: (Any?) -> Unit) = register(PAGE_INDEX_DID_CHANGED, handler)

    companion object {
        const val PAGE_INDEX_DID_CHANGED = "pageIndexDidChanged"
    }
}

open class PageListView<A : PageListAttr, E : PageListEvent> : ListView<A, E>() {
    var currentPageIndex: Int = 0
        private set

    @Suppress("UNCHECKED_CAST")
    override fun createAttr(): A = PageListAttr() as A

    @Suppress("UNCHECKED_CAST")
    override fun createEvent(): E = PageListEvent() as E

    override fun didInit() {
        super.didInit()
        (attr.props["defaultPageIndex"] as? Int)?.let { currentPageIndex = it }
    }

    fun scrollToPageIndex(index: Int, animated: Boolean = false) {
        val count = renderChildren().size
        if (count == 0) return
        val target = index.coerceIn(0, count - 1)
        val w = (attr.props["pageItemWidth"] as? Float) ?: frame.width
        val h = (attr.props["pageItemHeight"] as? Float) ?: frame.height
        if (attr.isHorizontal) setContentOffset(target * w, 0f, animated) else setContentOffset(0f, target * h, animated)
        if (target != currentPageIndex) {
            currentPageIndex = target
            event.onFireEvent(PageListEvent.PAGE_INDEX_DID_CHANGED, com.tencent.kuikly.core.nvi.serialization.json.JSONObject().put("index", target))
        }
    }
}

fun ViewContainer<*, *>.PageList(init: PageListView<PageListAttr, PageListEvent>.() -> Unit) {
    addChild(PageListView(), init)
}

open class WaterfallListAttr : ListAttr() {
    fun columnCount(count: Int) = apply { setProp("columnCount", count) }
    fun itemSpacing(spacing: Float) = apply { setProp("itemSpacing", spacing) }
    fun lineSpacing(spacing: Float) = apply { setProp("lineSpacing", spacing) }
    fun listWidth(width: Float) = apply { setProp("listWidth", width) }
}

open class WaterfallListEvent : ListEvent()

open class WaterfallListView : ListView<WaterfallListAttr, WaterfallListEvent>() {
    override fun createAttr() = WaterfallListAttr()
    override fun createEvent() = WaterfallListEvent()
}

fun ViewContainer<*, *>.WaterfallList(init: WaterfallListView.() -> Unit) {
    addChild(WaterfallListView(), init)
}

enum class RefreshViewState { IDLE, PULLING, REFRESHING }

open class RefreshAttr : ContainerAttr()

open class RefreshEvent : Event() {
    fun refreshStateDidChange(handler: (RefreshViewState) -> Unit) = register(STATE) { handler(it as RefreshViewState) }
    fun pullingPercentageChanged(handler: (Float) -> Unit) = register("pullingPercentageChanged") { handler(it as Float) }

    companion object {
        const val STATE = "refreshStateDidChange"
    }
}

/** The pull-down header of a list; its handler hears each change of state. */
open class RefreshView : ViewContainer<RefreshAttr, RefreshEvent>() {
    var refreshState: RefreshViewState = RefreshViewState.IDLE
        private set

    override fun createAttr() = RefreshAttr()
    override fun createEvent() = RefreshEvent()

    /**
     * animated is ignored in this stub, and the call only moves the state to REFRESHING and fires
     * its event; in Kuikly the list also scrolls the header into view.
     */
    fun beginRefresh(animated: Boolean = true) = setState(RefreshViewState.REFRESHING)
    fun endRefresh() = setState(RefreshViewState.IDLE)

    /** Also called by the renderer when the user pulls the list down. */
    fun setState(state: RefreshViewState) {
        if (state == refreshState) return
        refreshState = state
        event.onFireEvent(RefreshEvent.STATE, state)
        onPropChanged("refreshState")
    }
}

fun ViewContainer<*, *>.Refresh(init: RefreshView.() -> Unit) {
    addChild(RefreshView(), init)
}

enum class FooterRefreshState { IDLE, REFRESHING, NONE_MORE_DATA, FAILURE }

enum class FooterRefreshEndState { SUCCESS, FAILURE, NONE_MORE_DATA }

open class FooterRefreshAttr : ContainerAttr() {
    fun preloadDistance(distance: Float) = apply { setProp("preloadDistance", distance) }
}

open class FooterRefreshEvent : Event() {
    fun refreshStateDidChange(handler: (FooterRefreshState) -> Unit) = register(STATE) { handler(it as FooterRefreshState) }

    companion object {
        const val STATE = "refreshStateDidChange"
    }
}

/** The load-more footer of a list: the renderer starts it when the list reaches its end. */
open class FooterRefreshView : ViewContainer<FooterRefreshAttr, FooterRefreshEvent>() {
    var refreshState: FooterRefreshState = FooterRefreshState.IDLE
        private set

    override fun createAttr() = FooterRefreshAttr()
    override fun createEvent() = FooterRefreshEvent()

    fun beginRefresh() = setState(FooterRefreshState.REFRESHING)

    fun endRefresh(endState: FooterRefreshEndState = FooterRefreshEndState.SUCCESS) = setState(
        when (endState) {
            FooterRefreshEndState.SUCCESS -> FooterRefreshState.IDLE
            FooterRefreshEndState.FAILURE -> FooterRefreshState.FAILURE
            FooterRefreshEndState.NONE_MORE_DATA -> FooterRefreshState.NONE_MORE_DATA
        },
    )

    fun resetRefreshState(state: FooterRefreshState = FooterRefreshState.IDLE) = setState(state)

    fun setState(state: FooterRefreshState) {
        if (state == refreshState) return
        refreshState = state
        event.onFireEvent(FooterRefreshEvent.STATE, state)
        onPropChanged("refreshState")
    }
}

fun ViewContainer<*, *>.FooterRefresh(init: FooterRefreshView.() -> Unit) {
    addChild(FooterRefreshView(), init)
}
