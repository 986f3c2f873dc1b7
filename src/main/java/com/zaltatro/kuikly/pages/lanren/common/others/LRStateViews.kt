/*
 * Builds the shared loading, empty and error state views as compose views with observable attrs,
 * so a page can change a text, offset or height after building and the view redraws. The loading
 * and empty views lay out their box with the same stateBox rule and read ctx.attr inside their
 * attr blocks. ErrorViewAttr and ErrorViewEvent hold what the error view draws and its retry
 * handler. Each ViewContainer function adds its view as a child and then runs its init block.
 */
package com.zaltatro.kuikly.pages.lanren.common.others

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.Text

/**
 * What a list's loading, empty and error states show: a text, how far down it sits ([topOffset])
 * and the height of the state's box ([loadingHeight]; 0 fills the parent).
 */
open class LoadingViewAttr : ComposeAttr() {
    /**
     * The setter gets another JVM name because a setter called setText(String) would clash with
     * the setText function below; topOffset and loadingHeight have the same clash.
     */
    @set:JvmName("assignText")
    var text: String by observable("")
    @set:JvmName("assignTopOffset")
    var topOffset: Float by observable(0f)
    @set:JvmName("assignLoadingHeight")
    var loadingHeight: Float by observable(0f)
    /**
     * Private and observable, so only setBackgroundColor changes it, and a stateBox that reads it
     * through backgroundColor applies the colour again.
     */
    private var background: Color? by observable<Color?>(null)
    val backgroundColor: Color? get() = background

    fun setText(text: String) { this.text = text }
    fun setTopOffset(offset: Float) { topOffset = offset }
    fun loadingHeight(height: Float) { loadingHeight = height }
    fun setLoadingHeight(height: Float) = loadingHeight(height)
    fun setBackgroundColor(color: Color) { background = color }
}

class LoadingViewEvent : ComposeEvent()

/** A state's box: [LoadingViewAttr.loadingHeight] high (else filling the parent), its content below the offset or centred. */
private fun ContainerAttr.stateBox(a: LoadingViewAttr) {
    /**
     * A positive loadingHeight, e.g. 200, fixes the box at 200; 0 or a negative value lets
     * flex(1f) take the parent's free space instead.
     */
    if (a.loadingHeight > 0f) height(a.loadingHeight) else flex(1f)
    alignItemsCenter()
    /**
     * With topOffset 40 the content starts 40 below the box's top; at 0 it is centred along the
     * main axis instead of padded.
     */
    if (a.topOffset > 0f) paddingTop(a.topOffset) else justifyContentCenter()
    a.backgroundColor?.let { backgroundColor(it) }
}

/** The pages' loading state: a spinning animation over an optional text. */
class LRLoadingView : ComposeView<LoadingViewAttr, LoadingViewEvent>() {
    override fun createAttr() = LoadingViewAttr()
    override fun createEvent() = LoadingViewEvent()

    override fun body(): ViewBuilder {
        // Inside the returned builder, this is the view being built, so the compose view is kept
        // as ctx to reach its attr.
        val ctx = this
        return {
            attr { stateBox(ctx.attr) }
            PAG {
                attr {
                    size(36f, 36f)
                    src(ImageUri.commonAssets("animation_loading.pag"))
                    repeatCount(0)
                }
            }
            Text {
                attr {
                    marginTop(8f)
                    fontSize(12f)
                    color(Color(0xFF999999))
                    text(ctx.attr.text)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LRLoadingView(init: LRLoadingView.() -> Unit) {
    addChild(LRLoadingView(), init)
}

/**
 * Adds nothing, so the empty view takes the same text, topOffset, loadingHeight and background as
 * the loading view.
 */
open class EmptyViewAttr : LoadingViewAttr()

class EmptyViewEvent : ComposeEvent()

/** The pages' empty state: a grey text where the list would be; a tap runs the page's click handler. */
class LREmptyView : ComposeView<EmptyViewAttr, EmptyViewEvent>() {
    override fun createAttr() = EmptyViewAttr()
    override fun createEvent() = EmptyViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { stateBox(ctx.attr) }
            Text {
                attr {
                    fontSize(14f)
                    color(Color(0xFF999999))
                    text(ctx.attr.text)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LREmptyView(init: LREmptyView.() -> Unit) {
    addChild(LREmptyView(), init)
}

/** What [LRErrorView] shows: an optional image, title, subtitle and button, below [topOffset]. */
class ErrorViewAttr : ComposeAttr() {
    @set:JvmName("assignTopOffset")
    var topOffset: Float by observable(0f)
    var contentTop: Float by observable(0f)
    var imageUri: ImageUri? by observable<ImageUri?>(null)
    /**
     * Another name for imageUri: both read and write the same observable value.
     */
    var icon: ImageUri?
        get() = imageUri
        set(value) { imageUri = value }
    @set:JvmName("assignTitle")
    var title: String by observable("")
    @set:JvmName("assignSubtitle")
    var subtitle: String by observable("")
    var isDark: Boolean by observable(false)
    var showButton: Boolean by observable(true)
    var buttonText: String by observable("重试")
    /**
     * Applies the colour to this attr at once; null is stored but applies nothing, leaving any
     * colour set before.
     */
    var backgroundColor: Color? = null
        set(value) {
            field = value
            value?.let { backgroundColor(it) }
        }

    fun setTopOffset(offset: Float) { topOffset = offset }
    fun setTitle(title: String) { this.title = title }
    fun setSubTitle(subtitle: String) { this.subtitle = subtitle }
    fun setSubtitle(subtitle: String) { this.subtitle = subtitle }
    /**
     * Sets this attr's own height directly, not an observable field.
     */
    fun errorHeight(height: Float) { height(height) }
}

/** The error view's button: [onButtonClick] runs on a tap (retry). */
class ErrorViewEvent : ComposeEvent() {
    /**
     * Null until onRetry, onRetryClick or retry stores a handler; a later call replaces the
     * earlier handler.
     */
    var onButtonClick: (() -> Unit)? = null

    fun onRetry(handler: () -> Unit) { onButtonClick = handler }
    fun onRetryClick(handler: () -> Unit) = onRetry(handler)
    fun retry(handler: () -> Unit) = onRetry(handler)
}

/**
 * Adds the view as a child of this container and runs init on it.
 */
fun ViewContainer<*, *>.LRErrorView(init: LRErrorView.() -> Unit) {
    addChild(LRErrorView(), init)
}

fun ViewContainer<*, *>.LRErrorview(init: LRErrorView.() -> Unit) = LRErrorView(init)

/** Puts the shared state views into a page's vif branches. */
object EmptyStateViewHelper {
    fun addLoadingView(container: ViewContainer<*, *>, init: LRLoadingView.() -> Unit) = container.LRLoadingView(init)
    fun loadingState(container: ViewContainer<*, *>, init: LRLoadingView.() -> Unit) = container.LRLoadingView(init)
    fun addEmptyView(container: ViewContainer<*, *>, init: LREmptyView.() -> Unit) = container.LREmptyView(init)
    fun addErrorView(container: ViewContainer<*, *>, init: LRErrorView.() -> Unit) = container.LRErrorView(init)
    // Despite its name, show adds a loading view, the same as addLoadingView and loadingState.
    fun show(container: ViewContainer<*, *>, init: LRLoadingView.() -> Unit) = container.LRLoadingView(init)
}
