// Stand-in for Kuikly's directives (the maker's Kuikly core is not served): vif/velseif/velse show
// the first branch whose condition holds and switch branches when what the conditions read
// changes; vfor/vforIndex/vforLazy build one item per list element and rebuild when the
// observable list changes. Both are virtual containers: their children are drawn in their place.
package com.tencent.kuikly.core.directives

import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.ReactiveObserver
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.views.ScrollerView

abstract class VirtualView : ViewContainer<ContainerAttr, Event>() {
    override val isVirtual: Boolean get() = true
    override fun createAttr() = ContainerAttr()
    override fun createEvent() = Event()
}

class ConditionView(
    private val condition: () -> Any?,
    private val previous: ConditionView?,
    private val isElse: Boolean,
) : VirtualView() {
    private var creator: (ConditionView.() -> Unit)? = null
    private var shown: Boolean? = null
    private var closed = false

    /** Whether this branch or one before it in the chain holds (a condition holds when true, or non-null and not a Boolean). */
    internal fun chainHolds(): Boolean = isActive() || (previous?.chainHolds() ?: false)

    private fun isActive(): Boolean {
        if (previous?.chainHolds() == true) return false
        if (isElse) return true
        return when (val v = condition()) {
            null -> false
            is Boolean -> v
            else -> true
        }
    }

    internal val canChain: Boolean get() = !isElse && !closed

    internal fun start(creator: ConditionView.() -> Unit) {
        this.creator = creator
        effects.add(ReactiveObserver.bindValueChange { update() })
    }

    internal fun close() { closed = true }

    private fun update() {
        val active = isActive()
        if (shown == active) return
        shown = active
        ReactiveObserver.untracked {
            removeAllChildren()
            if (active) creator?.invoke(this)
        }
    }
}

fun ViewContainer<*, *>.vif(condition: () -> Any?, creator: ConditionView.() -> Unit) {
    lastConditionView()?.close()
    val view = ConditionView(condition, null, false)
    addChild(view, {})
    view.start(creator)
}

fun ViewContainer<*, *>.velseif(condition: () -> Any?, creator: ConditionView.() -> Unit) {
    val previous = lastConditionView()?.takeIf { it.canChain } ?: throw IllegalStateException("velseif without vif")
    val view = ConditionView(condition, previous, false)
    addChild(view, {})
    view.start(creator)
}

fun ViewContainer<*, *>.velse(creator: ConditionView.() -> Unit) {
    val previous = lastConditionView()?.takeIf { it.canChain } ?: throw IllegalStateException("velse without vif")
    val view = ConditionView({ true }, previous, true)
    addChild(view, {})
    view.start(creator)
}

private fun ViewContainer<*, *>.lastConditionView(): ConditionView? = children.lastOrNull() as? ConditionView

open class LoopDirectivesView<T>(
    private val itemList: () -> List<T>,
    private val itemCreator: LoopDirectivesView<T>.(item: T, index: Int, count: Int) -> Unit,
) : VirtualView() {

    internal fun start() {
        effects.add(ReactiveObserver.bindValueChange { rebuild() })
    }

    /**
     * Every change of the list removes and rebuilds all items here, unlike Kuikly's vfor, which
     * updates only the items that changed.
     */
    private fun rebuild() {
        val items = ArrayList(itemList())
        ReactiveObserver.untracked {
            removeAllChildren()
            items.forEachIndexed { index, item -> itemCreator(this, item, index, items.size) }
        }
    }
}

class LazyLoopDirectivesView<T>(
    itemList: () -> List<T>,
    itemCreator: LazyLoopDirectivesView<T>.(item: T, index: Int, count: Int) -> Unit,
) : LoopDirectivesView<T>(itemList, { item, index, count -> itemCreator(this as LazyLoopDirectivesView<T>, item, index, count) })

fun <T> ViewContainer<*, *>.vfor(itemList: () -> ObservableList<T>, itemCreator: LoopDirectivesView<T>.(item: T) -> Unit) {
    vforIndex(itemList) { item, _, _ -> itemCreator(item) }
}

fun <T> ViewContainer<*, *>.vforIndex(itemList: () -> ObservableList<T>, itemCreator: LoopDirectivesView<T>.(item: T, index: Int, count: Int) -> Unit) {
    val view = LoopDirectivesView(itemList, itemCreator)
    addChild(view, {})
    view.start()
}

/**
 * maxLoadItem is ignored here and every item is built at once, unlike Kuikly's vforLazy, which
 * builds its items lazily.
 */
fun <T> ViewContainer<*, *>.vforLazy(
    itemList: () -> ObservableList<T>,
    maxLoadItem: Int = 30,
    itemCreator: LazyLoopDirectivesView<T>.(item: T, index: Int, count: Int) -> Unit,
) {
    val view = LazyLoopDirectivesView(itemList, itemCreator)
    addChild(view, {})
    view.start()
}

/** Builds [creator] again each time what [valueBlock] reads changes. */
fun ViewContainer<*, *>.vbind(valueBlock: () -> Any?, creator: ViewContainer<*, *>.() -> Unit) {
    val view = BindDirectivesView(valueBlock, creator)
    addChild(view, {})
    view.start()
}

class BindDirectivesView(private val valueBlock: () -> Any?, private val creator: ViewContainer<*, *>.() -> Unit) : VirtualView() {
    internal fun start() {
        effects.add(ReactiveObserver.bindValueChange {
            valueBlock()
            ReactiveObserver.untracked {
                removeAllChildren()
                creator()
            }
        })
    }
}

/** Scrolls this list so that its child [index] shows, [offset] dp further. */
fun ScrollerView<*, *>.scrollToPosition(index: Int, offset: Float = 0f, animate: Boolean = false) {
    scrollToChildIndex(index, offset, animate)
}
