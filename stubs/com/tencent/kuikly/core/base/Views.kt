// Stand-in for Kuikly's view tree (the maker's Kuikly core is not served). A view holds its attr
// and event blocks and, for containers, its children; attr {} blocks are reactive effects. The
// tree lives in one page (Pager) and is drawn by the Android renderer stand-in.
package com.tencent.kuikly.core.base

import com.tencent.kuikly.core.layout.Frame
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.pager.PageData
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.reactive.ReactiveEffect
import com.tencent.kuikly.core.reactive.ReactiveObserver

typealias ViewBuilder = ViewContainer<*, *>.() -> Unit

abstract class AbstractBaseView<A : Attr, E : Event> {
    /** The view's id within the process, as the renderer knows it. */
    val nativeRef: Int = nextNativeRef++

    /** A view made while a page builds belongs to that page (so its initializers may read pagerData). */
    var pagerId: String = PagerManager.currentPagerId()
    var parent: ViewContainer<*, *>? = null
        internal set

    /** Set by the renderer after layout. */
    var frame: Frame = Frame.zero
        private set

    private var attrOrNull: A? = null
    private var eventOrNull: E? = null
    internal val effects = ArrayList<ReactiveEffect>()

    val attr: A
        get() = attrOrNull ?: createAttr().also { it.view = this; attrOrNull = it }

    val event: E
        get() = eventOrNull ?: createEvent().also { it.view = this; eventOrNull = it }

    fun getViewAttr(): A = attr
    @JvmName("attrOf")
    fun getAttr(): A = attr

    abstract fun createAttr(): A
    abstract fun createEvent(): E

    open fun viewName(): String = javaClass.simpleName

    fun getPager(): Pager = PagerManager.getPager(pagerId)

    open fun <T : com.tencent.kuikly.core.module.Module> acquireModule(name: String): T = getPager().acquireModule(name)

    val pagerData: PageData get() = getPager().pageData

    /** The page this view belongs to. */
    @get:JvmName("pagerOfView")
    val pager: Pager get() = getPager()

    /** Runs [init] on the attr now and again whenever an observable that it reads changes. */
    open fun attr(init: A.() -> Unit) {
        effects.add(ReactiveObserver.bindValueChange { attr.init() })
    }

    open fun event(init: E.() -> Unit) {
        event.init()
    }

    open fun willInit() {}
    open fun didInit() {}
    open fun didMoveToParentView() {}
    open fun willRemoveFromParentView() {}
    open fun didRemoveFromParentView() {}

    /** Called by the renderer with the laid-out frame; fires layoutFrameDidChange on a change. */
    fun setFrameFromRenderer(newFrame: Frame) {
        if (newFrame == frame) return
        frame = newFrame
        event.onFireEvent(Event.LAYOUT_FRAME_DID_CHANGE, newFrame)
    }

    internal open fun onPropChanged(key: String) {
        PagerManager.findPager(pagerId)?.setNeedsRender()
    }

    /** Stops this view's effects; the view no longer follows its observables. */
    internal open fun dispose() {
        effects.forEach { it.dispose() }
        effects.clear()
    }

    companion object {
        private var nextNativeRef = 1
    }
}

open class ViewRef<out T : DeclarativeBaseView<*, *>>(private val target: T) {
    val nativeRef: Int get() = target.nativeRef
    val pagerId: String get() = target.pagerId
    val view: T? get() = target
}

abstract class DeclarativeBaseView<A : Attr, E : Event> : AbstractBaseView<A, E>() {

    /** Hands a reference to this view to [ref] (callers keep it to call the view later). */
    fun <T : DeclarativeBaseView<*, *>> T.ref(ref: (viewRef: ViewRef<T>) -> Unit) {
        ref(ViewRef(this))
    }

    @JvmName("refOf")
    fun <T : DeclarativeBaseView<*, *>> ref(view: T, ref: (viewRef: ViewRef<T>) -> Unit) {
        ref(ViewRef(view))
    }

    /** This view's frame in the coordinates of [toView] (or of the page). */
    fun convertFrame(frame: Frame, toView: ViewContainer<*, *>?): Frame {
        var x = frame.x
        var y = frame.y
        var p = parent
        while (p != null && p !== toView) {
            x += p.frame.x
            y += p.frame.y
            p = p.parent
        }
        return Frame(x, y, frame.width, frame.height)
    }
}

abstract class ViewContainer<A : ContainerAttr, E : Event> : DeclarativeBaseView<A, E>() {
    /** The children in order. */
    val children = ArrayList<DeclarativeBaseView<*, *>>()

    /** A virtual container (a vif branch, a vfor loop) is not drawn; its children are drawn in its place. */
    open val isVirtual: Boolean get() = false

    fun <T : DeclarativeBaseView<*, *>> addChild(child: T, init: T.() -> Unit) = addChild(child, init, -1)

    fun <T : DeclarativeBaseView<*, *>> addChild(child: T, init: T.() -> Unit, index: Int) {
        child.pagerId = pagerId
        child.parent = this
        if (index < 0 || index > children.size) children.add(child) else children.add(index, child)
        child.willInit()
        child.init()
        child.didInit()
        child.didMoveToParentView()
        // The stand-in lays nothing out: a view counts as on screen once it joins the tree.
        child.event.onFireEvent(Event.WILL_APPEAR, null)
        child.event.onFireEvent(Event.DID_APPEAR, null)
        onPropChanged("children")
    }

    fun insertChild(child: DeclarativeBaseView<*, *>, index: Int) {
        child.pagerId = pagerId
        child.parent = this
        children.add(index.coerceIn(0, children.size), child)
        onPropChanged("children")
    }

    fun removeChild(child: DeclarativeBaseView<*, *>) {
        if (!children.contains(child)) return
        child.event.onFireEvent(Event.WILL_DISAPPEAR, null)
        child.willRemoveFromParentView()
        children.remove(child)
        child.dispose()
        child.parent = null
        child.didRemoveFromParentView()
        child.event.onFireEvent(Event.DID_DISAPPEAR, null)
        onPropChanged("children")
    }

    fun removeAllChildren() {
        children.toList().forEach { removeChild(it) }
    }

    /** Children as drawn: the children of virtual containers stand in their container's place. */
    fun renderChildren(): List<DeclarativeBaseView<*, *>> {
        val out = ArrayList<DeclarativeBaseView<*, *>>()
        children.forEach { c ->
            if (c is ViewContainer<*, *> && c.isVirtual) out.addAll(c.renderChildren()) else out.add(c)
        }
        return out
    }

    override fun dispose() {
        super.dispose()
        children.forEach { it.dispose() }
    }
}

/**
 * A view made of other views: [body] builds its children once its init block has set its attr.
 */
abstract class ComposeView<A : ComposeAttr, E : ComposeEvent> : ViewContainer<A, E>() {
    abstract fun body(): ViewBuilder

    open fun created() {}
    open fun viewDidLoad() {}
    open fun viewDidLayout() {}
    open fun viewWillUnload() {}
    open fun viewDidUnload() {}
    open fun viewDestroyed() {}

    override fun didInit() {
        super.didInit()
        // The init block (ref, attr, event) has run: created() sees the attrs the parent set.
        created()
        buildBody()
    }

    private var renderViewLoaded = false
    private val renderViewTasks = ArrayList<() -> Unit>()

    /** Runs [task] once the body is built (its refs set): now, or right after the build. */
    fun performTaskWhenRenderViewDidLoad(task: () -> Unit) {
        if (renderViewLoaded) task() else renderViewTasks.add(task)
    }

    /** Builds the body; called once the view sits in its page. */
    protected fun buildBody() {
        val builder = body()
        builder(this)
        renderViewLoaded = true
        renderViewTasks.toList().forEach { it() }
        renderViewTasks.clear()
        viewDidLoad()
        // The stand-in lays nothing out itself: the first layout counts as done once built.
        viewDidLayout()
    }

    override fun willRemoveFromParentView() {
        super.willRemoveFromParentView()
        viewWillUnload()
    }

    override fun didRemoveFromParentView() {
        super.didRemoveFromParentView()
        viewDidUnload()
        viewDestroyed()
    }
}
