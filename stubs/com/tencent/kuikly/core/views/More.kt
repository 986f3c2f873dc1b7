// Stand-in for Kuikly's other views (the maker's Kuikly core is not served): rich text and spans,
// tabs, PAG animation, modal, hover, blur, input, alert dialog, action sheet and activity
// indicator. The renderer stand-in draws each as a plain Android view; animations show their
// first frame.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.ClickParams

// Rich text: a container of spans, drawn as one text.

open class RichTextAttr : ContainerAttr() {
    fun lines(lines: Int) = apply { setProp(TextAttr.LINES, lines) }
    fun fontSize(size: Float) = apply { setProp(TextAttr.FONT_SIZE, size) }
    fun color(color: Color) = apply { setProp(TextAttr.COLOR, color) }
    fun lineHeight(lineHeight: Float) = apply { setProp("lineHeight", lineHeight) }
    fun lineSpacing(spacing: Float) = apply { setProp("lineSpacing", spacing) }
    fun textAlignCenter() = apply { setProp(TextAttr.TEXT_ALIGN, "center") }
    fun textAlignRight() = apply { setProp(TextAttr.TEXT_ALIGN, "right") }
    fun textOverFlowTail() = apply { setProp("textOverflow", "tail") }
    fun fontWeight400() = apply { setProp(TextAttr.FONT_WEIGHT, 400) }
    fun fontWeight500() = apply { setProp(TextAttr.FONT_WEIGHT, 500) }
    fun fontWeightBold() = apply { setProp(TextAttr.FONT_WEIGHT, 700) }
    fun useDpFontSizeDim(useDp: Boolean = true) = apply { setProp("useDpFontSizeDim", useDp) }
}

open class RichTextEvent : Event()

open class RichTextView : ViewContainer<RichTextAttr, RichTextEvent>() {
    override fun createAttr() = RichTextAttr()
    override fun createEvent() = RichTextEvent()
}

fun ViewContainer<*, *>.RichText(init: RichTextView.() -> Unit) {
    addChild(RichTextView(), init)
}

/** A run of text in a RichText; its text attributes are set on the span itself. */
open class TextSpan : TextView() {
    fun text(text: String) = attr.text(text)
    fun fontSize(size: Float) = attr.fontSize(size)
    fun color(color: Color) = attr.color(color)
    fun fontWeight400() = attr.fontWeight400()
    fun fontWeight500() = attr.fontWeight500()
    fun fontWeight600() = attr.fontWeight600()
    fun fontWeightBold() = attr.fontWeightBold()
    fun marginLeft(margin: Float) = attr.marginLeft(margin)
    fun lineHeight(lineHeight: Float) = attr.lineHeight(lineHeight)
}

fun ViewContainer<*, *>.Span(init: TextSpan.() -> Unit) {
    addChild(TextSpan(), init)
}

/** An image in a RichText; it takes its attributes directly (ImageSpan { src(...) }). */
open class ImageSpan : ImageView() {
    fun size(width: Float, height: Float) = attr.size(width, height)
    fun src(src: String) = attr.src(src)
    fun src(uri: ImageUri) = attr.src(uri)
    fun borderRadius(radius: Float) = attr.borderRadius(radius)
}

fun ViewContainer<*, *>.ImageSpan(init: ImageSpan.() -> Unit) {
    addChild(ImageSpan(), init)
}

/** Room kept in a RichText for a view placed over it. */
open class PlaceholderSpan : DivView() {
    fun placeholderSize(width: Float, height: Float) = attr.size(width, height)
    fun spanFrameDidChanged(handler: (com.tencent.kuikly.core.layout.Frame) -> Unit) = event.layoutFrameDidChange(handler)
}

fun ViewContainer<*, *>.PlaceholderSpan(init: PlaceholderSpan.() -> Unit) {
    addChild(PlaceholderSpan(), init)
}

// Tabs: a row of TabItems over a PageList.

open class TabsAttr : ListAttr() {
    var indicatorBuilder: ViewBuilder? = null
        private set
    fun indicatorInTabItem(creator: ViewBuilder) = apply { indicatorBuilder = creator }
    fun indicatorAlignCenter() = apply { setProp("indicatorAlignCenter", true) }
    fun indicatorAlignAlignStart() = apply { setProp("indicatorAlignCenter", false) }
    fun defaultInitIndex(index: Int) = apply { setProp("defaultInitIndex", index) }
    /** Follows the scroll of the PageList that the tabs stand for. */
    fun scrollParams(params: ScrollParams) = apply { setProp("scrollParams", params) }
}

open class TabsEvent : ListEvent()

open class TabsView : ListView<TabsAttr, TabsEvent>() {
    override fun createAttr() = TabsAttr()
    override fun createEvent() = TabsEvent()

    /** The selected item: the default index, then the page the followed PageList shows. */
    internal fun selectedIndex(): Int {
        val params = attr.getProp("scrollParams") as? ScrollParams
        if (params != null && params.viewWidth > 0f) return kotlin.math.round(params.offsetX / params.viewWidth).toInt()
        return attr.getProp("defaultInitIndex") as? Int ?: 0
    }

    override fun onPropChanged(key: String) {
        super.onPropChanged(key)
        if (key == "scrollParams" || key == "defaultInitIndex" || key == "children") updateItemStates()
    }

    /** Marks the item at the selected index selected, in the order the items stand. */
    internal fun updateItemStates() {
        val selected = selectedIndex()
        tabItems(this).forEachIndexed { index, item -> item.state.selected = index == selected }
    }

    private fun tabItems(container: ViewContainer<*, *>): List<TabItemView> = container.renderChildren().flatMap {
        when (it) {
            is TabItemView -> listOf(it)
            is ViewContainer<*, *> -> tabItems(it)
            else -> emptyList()
        }
    }
}

fun ViewContainer<*, *>.Tabs(init: TabsView.() -> Unit) {
    addChild(TabsView(), init)
}

open class TabItemAttr : ContainerAttr() {
    /** Whether this item is the selected one. */
    var state: Boolean = false
}

open class TabItemEvent : Event()

open class TabItemView : ViewContainer<TabItemAttr, TabItemEvent>() {
    override fun createAttr() = TabItemAttr()
    override fun createEvent() = TabItemEvent()

    /** What an item's creator reads to draw itself: whether it is the selected item (observable). */
    class ItemState {
        var selected by com.tencent.kuikly.core.reactive.handler.observable(false)
    }

    val state = ItemState()

    override fun didInit() {
        super.didInit()
        (parent as? TabsView)?.attr?.indicatorBuilder?.invoke(this)
    }
}

/** A tab item; [init] builds it with its state, whose selected flag follows the tabs' selection. */
fun ViewContainer<*, *>.TabItem(init: TabItemView.(state: TabItemView.ItemState) -> Unit) {
    addChild(TabItemView()) { init(state) }
    var tabs: ViewContainer<*, *>? = this
    while (tabs != null && tabs !is TabsView) tabs = tabs.parent
    (tabs as? TabsView)?.updateItemStates()
}

// PAG animation: the renderer stand-in shows its first frame (or nothing).

enum class PAGScaleMode { NONE, STRETCH, LETTER_BOX, ZOOM }

open class PAGViewAttr : Attr() {
    fun src(src: String) = apply { setProp("src", src) }
    fun src(uri: ImageUri) = src(uri.toUrl(try { getPager().pageName } catch (e: Exception) { "" }))
    fun repeatCount(count: Int) = apply { setProp("repeatCount", count) }
    fun autoPlay(play: Boolean) = apply { setProp("autoPlay", play) }
    fun scaleMode(mode: PAGScaleMode) = apply { setProp("scaleMode", mode) }
    fun replaceImage(layerName: String, src: String) = apply { setProp("replaceImage.$layerName", src) }
}

open class PAGViewEvent : Event() {
    fun animationStart(handler: (Any?) -> Unit) = register("animationStart", handler)
    fun animationEnd(handler: (Any?) -> Unit) = register("animationEnd", handler)
    fun loadFailure(handler: (Any?) -> Unit) = register("loadFailure", handler)
}

open class PAGView : DeclarativeBaseView<PAGViewAttr, PAGViewEvent>() {
    var isPlaying: Boolean = false
        private set

    override fun createAttr() = PAGViewAttr()
    override fun createEvent() = PAGViewEvent()

    fun play() {
        isPlaying = true
        event.onFireEvent("animationStart", null)
    }

    fun stop() {
        isPlaying = false
    }

    fun setProgress(progress: Float) {
        attr.setProp("progress", progress)
    }
}

fun ViewContainer<*, *>.PAG(init: PAGView.() -> Unit) {
    addChild(PAGView(), init)
}

// Overlays.

enum class ModalDismissReason { BACK_PRESSED, CLICK_BACKGROUND, ACTION }

open class ModalAttr : ContainerAttr() {
    fun inWindow(inWindow: Boolean) = apply { setProp("inWindow", inWindow) }
}

open class ModalEvent : Event() {
    fun willDismiss(handler: (ModalDismissReason) -> Unit) = register(WILL_DISMISS) { handler(it as? ModalDismissReason ?: ModalDismissReason.ACTION) }

    companion object {
        const val WILL_DISMISS = "willDismiss"
    }
}

/** A layer over the whole page. */
open class ModalView : ViewContainer<ModalAttr, ModalEvent>() {
    override fun createAttr() = ModalAttr()
    override fun createEvent() = ModalEvent()
}

fun ViewContainer<*, *>.Modal(inWindow: Boolean = false, init: ModalView.() -> Unit) {
    addChild(ModalView(), init)
}

open class HoverAttr : ContainerAttr() {
    fun hoverMarginTop(marginTop: Float) = apply { setProp("hoverMarginTop", marginTop) }
    fun bringIndex(index: Int) = apply { setProp("bringIndex", index) }
}

open class HoverEvent : Event()

/** A header that stays at the top of its list once scrolled to. */
open class HoverView : ViewContainer<HoverAttr, HoverEvent>() {
    override fun createAttr() = HoverAttr()
    override fun createEvent() = HoverEvent()
}

fun ViewContainer<*, *>.Hover(init: HoverView.() -> Unit) {
    addChild(HoverView(), init)
}

open class BlurAttr : Attr() {
    fun blurRadius(radius: Float) = apply { setProp("blurRadius", radius) }
}

open class BlurView : DeclarativeBaseView<BlurAttr, Event>() {
    override fun createAttr() = BlurAttr()
    override fun createEvent() = Event()
}

fun ViewContainer<*, *>.Blur(init: BlurView.() -> Unit) {
    addChild(BlurView(), init)
}

// Input.

class InputParams(val text: String, val length: Int = text.length)

open class InputAttr : Attr() {
    fun text(text: String) = apply { setProp(TextAttr.TEXT, text) }
    fun placeholder(text: String) = apply { setProp("placeholder", text) }
    fun placeholderColor(color: Color) = apply { setProp("placeholderColor", color) }
    fun color(color: Color) = apply { setProp(TextAttr.COLOR, color) }
    fun tintColor(color: Color) = apply { setProp("tintColor", color) }
    fun fontSize(size: Float) = apply { setProp(TextAttr.FONT_SIZE, size) }
    fun fontWeight400() = apply { setProp(TextAttr.FONT_WEIGHT, 400) }
    fun maxTextLength(length: Int) = apply { setProp("maxTextLength", length) }
    fun autofocus(focus: Boolean) = apply { setProp("autofocus", focus) }
    fun returnKeyTypeSearch() = apply { setProp("returnKeyType", "search") }
    fun returnKeyTypeDone() = apply { setProp("returnKeyType", "done") }
    fun useDpFontSizeDim(useDp: Boolean = true) = apply { setProp("useDpFontSizeDim", useDp) }
}

open class InputEvent : Event() {
    fun textDidChange(handlerFn: (InputParams) -> Unit) = register(TEXT_DID_CHANGE) { handlerFn(it as InputParams) }
    fun inputReturn(handler: (InputParams) -> Unit) = register("inputReturn") { handler(it as InputParams) }
    fun inputFocus(handler: (InputParams) -> Unit) = register("inputFocus") { handler(it as InputParams) }
    fun inputBlur(handler: (InputParams) -> Unit) = register("inputBlur") { handler(it as InputParams) }
    fun textLengthBeyondLimit(handler: (InputParams) -> Unit) = register("textLengthBeyondLimit") { handler(it as InputParams) }

    companion object {
        const val TEXT_DID_CHANGE = "textDidChange"
    }
}

open class InputView : DeclarativeBaseView<InputAttr, InputEvent>() {
    override fun createAttr() = InputAttr()
    override fun createEvent() = InputEvent()

    fun setText(text: String) { attr.text(text) }
    fun focus() { attr.setProp("focus", true) }
    fun blur() { attr.setProp("focus", false) }
}

fun ViewContainer<*, *>.Input(init: InputView.() -> Unit) {
    addChild(InputView(), init)
}

// Alert dialog and action sheet: shown while their show flag is set.

open class AlertDialogAttr : ContainerAttr() {
    var contentBuilder: ViewBuilder? = null
        private set
    var backgroundBuilder: ViewBuilder? = null
        private set
    fun showAlert(show: Boolean) = apply { setProp(SHOW, show) }
    fun title(title: String) = apply { setProp("title", title) }
    fun message(message: String) = apply { setProp("message", message) }
    fun actionButtons(vararg titles: String) = apply { setProp("actionButtons", titles.toList()) }
    fun inWindow(inWindow: Boolean) = apply { setProp("inWindow", inWindow) }
    fun customContentView(creator: ViewBuilder) = apply { contentBuilder = creator }
    fun customBackgroundView(creator: ViewBuilder) = apply { backgroundBuilder = creator }

    /** The app's dialog names: showDialog shows or hides the dialog. */
    var showDialog: Boolean = false
        set(value) { field = value; showAlert(value) }
    /** Run with the button's index and title when the first action button is tapped. */
    var onCancelClick: ((Int, String) -> Unit)? = null
    /** Run with the button's index and title when another action button is tapped. */
    var onConfirmClick: ((Int, String) -> Unit)? = null

    companion object {
        const val SHOW = "showAlert"
    }
}

open class AlertDialogEvent : Event() {
    /** A tapped action button also runs the attr's onCancelClick (index 0) or onConfirmClick. */
    override fun onFireEvent(eventName: String, data: Any?): Boolean {
        val handled = super.onFireEvent(eventName, data)
        val attr = view?.attr as? AlertDialogAttr
        val index = (data as? Number)?.toInt()
        if (eventName != CLICK_ACTION_BUTTON || attr == null || index == null) return handled
        @Suppress("UNCHECKED_CAST")
        val title = ((attr.getProp("actionButtons") as? List<String>)?.getOrNull(index)).orEmpty()
        val callback = if (index == 0) attr.onCancelClick else attr.onConfirmClick
        callback?.invoke(index, title)
        return handled || callback != null
    }

    fun clickActionButton(handler: (index: Int) -> Unit) = register(CLICK_ACTION_BUTTON) { handler((it as Number).toInt()) }
    fun alertDidExit(handler: (Any?) -> Unit) = register("alertDidExit", handler)
    fun clickBackgroundMask(handler: (ClickParams) -> Unit) = register(CLICK_BACKGROUND_MASK) { handler(it as? ClickParams ?: ClickParams(0f, 0f, it)) }
    fun willDismiss(handler: (ModalDismissReason) -> Unit) = register(ModalEvent.WILL_DISMISS) { handler(it as? ModalDismissReason ?: ModalDismissReason.ACTION) }

    companion object {
        const val CLICK_ACTION_BUTTON = "clickActionButton"
        const val CLICK_BACKGROUND_MASK = "clickBackgroundMask"
    }
}

open class AlertDialogView : ViewContainer<AlertDialogAttr, AlertDialogEvent>() {
    override fun createAttr() = AlertDialogAttr()
    override fun createEvent() = AlertDialogEvent()
}

fun ViewContainer<*, *>.AlertDialog(init: AlertDialogView.() -> Unit) {
    addChild(AlertDialogView(), init)
}

open class ActionSheetAttr : ContainerAttr() {
    var contentBuilder: ViewBuilder? = null
        private set
    /** Whether the sheet is up: its custom content is built while it is. */
    internal var shown by observable(false)
    fun showActionSheet(show: Boolean) = apply { setProp(SHOW, show); shown = show }
    fun descriptionOfActions(text: String) = apply { setProp("description", text) }
    fun actionButtons(vararg titles: String) = apply { setProp("actionButtons", titles.toList()) }
    fun inWindow(inWindow: Boolean) = apply { setProp("inWindow", inWindow) }
    fun customContentView(creator: ViewBuilder) = apply { contentBuilder = creator }

    companion object {
        const val SHOW = "showActionSheet"
    }
}

open class ActionSheetEvent : Event() {
    fun clickActionButton(handler: (index: Int) -> Unit) = register(AlertDialogEvent.CLICK_ACTION_BUTTON) { handler((it as Number).toInt()) }
    fun clickBackgroundMask(handler: (ClickParams) -> Unit) = register(AlertDialogEvent.CLICK_BACKGROUND_MASK) { handler(it as? ClickParams ?: ClickParams(0f, 0f, it)) }
    fun actionSheetDidExit(handler: (Any?) -> Unit) = register("actionSheetDidExit", handler)
}

open class ActionSheetView : ViewContainer<ActionSheetAttr, ActionSheetEvent>() {
    override fun createAttr() = ActionSheetAttr()
    override fun createEvent() = ActionSheetEvent()

    override fun didInit() {
        super.didInit()
        vif({ attr.shown }) { this@ActionSheetView.attr.contentBuilder?.invoke(this) }
    }
}

fun ViewContainer<*, *>.ActionSheet(init: ActionSheetView.() -> Unit) {
    addChild(ActionSheetView(), init)
}

open class ActivityIndicatorAttr : Attr() {
    fun isGrayStyle(gray: Boolean) = apply { setProp("isGrayStyle", gray) }
}

open class ActivityIndicatorView : DeclarativeBaseView<ActivityIndicatorAttr, Event>() {
    override fun createAttr() = ActivityIndicatorAttr()
    override fun createEvent() = Event()
}

fun ViewContainer<*, *>.ActivityIndicator(init: ActivityIndicatorView.() -> Unit) {
    addChild(ActivityIndicatorView(), init)
}
