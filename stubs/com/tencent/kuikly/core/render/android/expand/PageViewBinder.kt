// Stand-in for Kuikly's Android render layer (the maker's Kuikly renderer is not served): shows a
// page's view tree as plain Android views - containers as LinearLayouts (column or row), text as
// TextView, images as ImageView, lists as scroll views - with sizes, margins, paddings, colours,
// corners, borders and visibility applied. Clicks and scrolls go back to the page's handlers;
// laid-out frames go back to the views. It is no flex layout engine.
package com.tencent.kuikly.core.render.android.expand

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.layout.Frame
import com.tencent.kuikly.core.views.ActionSheetAttr
import com.tencent.kuikly.core.views.ActionSheetView
import com.tencent.kuikly.core.views.AlertDialogAttr
import com.tencent.kuikly.core.views.AlertDialogEvent
import com.tencent.kuikly.core.views.AlertDialogView
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.FooterRefreshView
import com.tencent.kuikly.core.views.ImageAttr
import com.tencent.kuikly.core.views.ImageView as KImageView
import com.tencent.kuikly.core.views.InputEvent
import com.tencent.kuikly.core.views.InputParams
import com.tencent.kuikly.core.views.InputView
import androidx.core.widget.doAfterTextChanged
import com.tencent.kuikly.core.views.RichTextView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.ScrollerView
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView as KTextView

/**
 * Each bind walks the page's tree from its root, reuses the Android view kept for each nativeRef,
 * brings that view up to date, and forgets views whose refs were not reached. Sizes and positions
 * come from Android's LinearLayout measuring, and the laid-out pixel frames are then written back
 * to the page's views. In Kuikly, the core computes frames with its own flex layout and the
 * renderer only applies them.
 */
internal class PageViewBinder(private val context: Context, private val delegator: KuiklyRenderViewDelegator) {
    private val views = HashMap<Int, View>()
    private val density = context.resources.displayMetrics.density
    private var seen = HashSet<Int>()
    private val loadedSrc = java.util.WeakHashMap<View, String>()

    fun bind(root: AbstractBaseView<*, *>, container: ViewGroup) {
        seen = HashSet()
        val rootView = bindView(root)
        if (rootView.parent !== container) {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
            container.addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        views.keys.retainAll(seen)
    }

    fun clear() {
        views.clear()
    }

    /** The Android view for [v], made on first sight and brought up to date. */
    private fun bindView(v: AbstractBaseView<*, *>): View {
        seen.add(v.nativeRef)
        val view = views.getOrPut(v.nativeRef) { create(v) }
        applyCommon(v, view)
        when (v) {
            is RichTextView -> applyRichText(v, view as TextView)
            is KTextView -> applyText(v.attr, view as TextView)
            is KImageView -> applyImage(v.attr, view as ImageView)
            is AlertDialogView -> bindAlert(v, view as LinearLayout)
            is ActionSheetView -> bindChildren(v, view as LinearLayout, (v.attr.props[ActionSheetAttr.SHOW] as? Boolean) == true)
            is ScrollerView<*, *> -> bindScroller(v, view as ViewGroup)
            is ViewContainer<*, *> -> bindChildren(v, view as LinearLayout, true)
        }
        return view
    }

    private fun create(v: AbstractBaseView<*, *>): View {
        val view: View = when (v) {
            is RichTextView, is KTextView -> TextView(context)
            is KImageView -> ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            is InputView -> android.widget.EditText(context).apply {
                // What is typed goes to the page as its textDidChange event.
                doAfterTextChanged { delegator.fireViewEvent(v.nativeRef, InputEvent.TEXT_DID_CHANGE, InputParams(it?.toString().orEmpty())) }
                // The keyboard's action key is the page's inputReturn.
                setOnEditorActionListener { _, _, _ ->
                    delegator.fireViewEvent(v.nativeRef, "inputReturn", InputParams(text.toString()))
                    true
                }
            }
            is ScrollerView<*, *> -> {
                val content = LinearLayout(context)
                val horizontal = v.attr.isHorizontal
                content.orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                val scroll: ViewGroup = if (horizontal) HorizontalScrollView(context) else ScrollView(context)
                scroll.addView(content)
                scroll.setOnScrollChangeListener { _, x, y, _, _ -> onScrolled(v, scroll, content, x, y) }
                scroll
            }
            is ViewContainer<*, *> -> LinearLayout(context)
            else -> delegator.viewCreators[v.viewName()]?.invoke(context) as? View ?: View(context)
        }
        view.tag = "kuikly:" + v.viewName()
        view.addOnLayoutChangeListener { changed, left, top, right, bottom, _, _, _, _ ->
            v.setFrameFromRenderer(Frame(left / density, top / density, (right - left) / density, (bottom - top) / density))
        }
        return view
    }

    private fun dp(value: Any?): Int = ((value as? Float ?: 0f) * density + 0.5f).toInt()

    private fun applyCommon(v: AbstractBaseView<*, *>, view: View) {
        val p = v.attr.props
        val bg = p[Attr.P.BACKGROUND_COLOR] as? Color
        @Suppress("UNCHECKED_CAST")
        val gradient = p[Attr.P.BACKGROUND_GRADIENT] as? Pair<Direction, List<ColorStop>>
        val radius = p[Attr.P.BORDER_RADIUS] as? Float
        val border = p[Attr.P.BORDER] as? Border
        if (bg != null || gradient != null || border != null) {
            val d = GradientDrawable()
            if (gradient != null && gradient.second.size >= 2) {
                d.colors = gradient.second.map { it.color.toArgb() }.toIntArray()
                d.orientation = when (gradient.first) {
                    Direction.TO_TOP -> GradientDrawable.Orientation.BOTTOM_TOP
                    Direction.TO_LEFT -> GradientDrawable.Orientation.RIGHT_LEFT
                    Direction.TO_RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
                    Direction.TO_BOTTOM_RIGHT -> GradientDrawable.Orientation.TL_BR
                    Direction.TO_BOTTOM_LEFT -> GradientDrawable.Orientation.TR_BL
                    Direction.TO_TOP_RIGHT -> GradientDrawable.Orientation.BL_TR
                    Direction.TO_TOP_LEFT -> GradientDrawable.Orientation.BR_TL
                    else -> GradientDrawable.Orientation.TOP_BOTTOM
                }
            } else {
                d.setColor(bg?.toArgb() ?: 0)
            }
            if (radius != null) d.cornerRadius = radius * density
            if (border != null) d.setStroke(dp(border.lineWidth).coerceAtLeast(1), border.color.toArgb())
            view.background = d
        } else {
            view.background = null
        }
        view.setPadding(dp(p[Attr.P.PADDING_LEFT]), dp(p[Attr.P.PADDING_TOP]), dp(p[Attr.P.PADDING_RIGHT]), dp(p[Attr.P.PADDING_BOTTOM]))
        view.alpha = (p[Attr.P.OPACITY] as? Float) ?: 1f
        view.visibility = if (p[Attr.P.VISIBILITY] == false) View.INVISIBLE else View.VISIBLE
        val event = v.event
        if (event.hasHandler(Event.CLICK)) {
            // Clicks always report the point 0, 0 in this stub, whereas Kuikly's renderer reports
            // where the touch landed.
            view.setOnClickListener { delegator.fireViewEvent(v.nativeRef, Event.CLICK, ClickParams(0f, 0f)) }
        } else {
            view.setOnClickListener(null)
            view.isClickable = false
        }
        if (event.hasHandler(Event.LONG_PRESS)) {
            view.setOnLongClickListener {
                delegator.fireViewEvent(v.nativeRef, Event.LONG_PRESS, null)
                true
            }
        }
    }

    /** Layout params of [child] inside a LinearLayout of [orientation]. */
    private fun layoutParams(child: AbstractBaseView<*, *>, parent: AbstractBaseView<*, *>, orientation: Int): LinearLayout.LayoutParams {
        val p = child.attr.props
        val parentAlign = parent.attr.props[Attr.P.ALIGN_ITEMS] as? FlexAlign
        val flex = p[Attr.P.FLEX] as? Float ?: 0f
        val stretch = child !is KTextView && child !is KImageView && (parentAlign == null || parentAlign == FlexAlign.STRETCH)
        val crossDefault = if (stretch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        val width = (p[Attr.P.WIDTH] as? Float)?.let { dp(it) }
        val height = (p[Attr.P.HEIGHT] as? Float)?.let { dp(it) }
        val lp = if (orientation == LinearLayout.VERTICAL) {
            LinearLayout.LayoutParams(width ?: crossDefault, height ?: if (flex > 0f) 0 else ViewGroup.LayoutParams.WRAP_CONTENT, if (height == null) flex else 0f)
        } else {
            LinearLayout.LayoutParams(width ?: if (flex > 0f) 0 else ViewGroup.LayoutParams.WRAP_CONTENT, height ?: crossDefault, if (width == null) flex else 0f)
        }
        lp.setMargins(dp(p[Attr.P.MARGIN_LEFT] ?: p[Attr.P.LEFT]), dp(p[Attr.P.MARGIN_TOP] ?: p[Attr.P.TOP]), dp(p[Attr.P.MARGIN_RIGHT]), dp(p[Attr.P.MARGIN_BOTTOM]))
        when (p[Attr.P.ALIGN_SELF] as? FlexAlign) {
            FlexAlign.CENTER -> lp.gravity = if (orientation == LinearLayout.VERTICAL) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
            FlexAlign.FLEX_END -> lp.gravity = if (orientation == LinearLayout.VERTICAL) Gravity.END else Gravity.BOTTOM
            else -> {}
        }
        return lp
    }

    private fun applyLayout(v: AbstractBaseView<*, *>, layout: LinearLayout) {
        val p = v.attr.props
        val dir = p[Attr.P.DIRECTION] as? FlexDirection
        // ROW_REVERSE becomes a plain row and every other direction a plain column, so reverse
        // directions keep their children in order here. Flex layout lays such children out in
        // reverse.
        layout.orientation = if (dir == FlexDirection.ROW || dir == FlexDirection.ROW_REVERSE) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val vertical = layout.orientation == LinearLayout.VERTICAL
        // Justify values without a case here, such as space-between, fall back to the start. Flex
        // layout instead spreads the free space among the children.
        val main = when (p[Attr.P.JUSTIFY] as? FlexJustifyContent) {
            FlexJustifyContent.CENTER -> if (vertical) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
            FlexJustifyContent.FLEX_END -> if (vertical) Gravity.BOTTOM else Gravity.END
            else -> if (vertical) Gravity.TOP else Gravity.START
        }
        val cross = when (p[Attr.P.ALIGN_ITEMS] as? FlexAlign) {
            FlexAlign.CENTER -> if (vertical) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
            FlexAlign.FLEX_END -> if (vertical) Gravity.END else Gravity.BOTTOM
            else -> if (vertical) Gravity.START else Gravity.TOP
        }
        layout.gravity = main or cross
    }

    private fun bindChildren(v: ViewContainer<*, *>, layout: LinearLayout, show: Boolean) {
        applyLayout(v, layout)
        val children = if (show) v.renderChildren() else emptyList()
        children.forEachIndexed { index, child ->
            val cv = bindView(child)
            val lp = layoutParams(child, v, layout.orientation)
            if (cv.parent !== layout) {
                (cv.parent as? ViewGroup)?.removeView(cv)
                layout.addView(cv, index.coerceAtMost(layout.childCount), lp)
            } else {
                if (layout.indexOfChild(cv) != index) {
                    layout.removeView(cv)
                    layout.addView(cv, index.coerceAtMost(layout.childCount), lp)
                } else {
                    cv.layoutParams = lp
                }
            }
        }
        while (layout.childCount > children.size) layout.removeViewAt(layout.childCount - 1)
    }

    private fun bindScroller(v: ScrollerView<*, *>, scroll: ViewGroup) {
        val content = scroll.getChildAt(0) as LinearLayout
        bindChildren(v, content, true)
        content.orientation = if (v.attr.isHorizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        v.pendingOffset?.let { (x, y, animated) ->
            scroll.post { if (animated) (scroll as? ScrollView)?.smoothScrollTo(dp(x), dp(y)) ?: scroll.scrollTo(dp(x), dp(y)) else scroll.scrollTo(dp(x), dp(y)) }
        }
    }

    private fun onScrolled(v: ScrollerView<*, *>, scroll: ViewGroup, content: View, x: Int, y: Int) {
        val params = ScrollParams(
            x / density, y / density, content.width / density, content.height / density,
            scroll.width / density, scroll.height / density, false,
        )
        v.onScrollFromRenderer(params)
        val atEnd = if (v.attr.isHorizontal) x + scroll.width >= content.width - 1 else y + scroll.height >= content.height - 1
        if (atEnd) {
            v.renderChildren().filterIsInstance<FooterRefreshView>()
                .firstOrNull { it.refreshState == FooterRefreshState.IDLE }?.beginRefresh()
        }
    }

    private fun applyText(a: TextAttr, view: TextView) {
        val p = a.props
        view.text = p[TextAttr.TEXT] as? String ?: ""
        applyTextStyle(p, view)
    }

    private fun applyRichText(v: RichTextView, view: TextView) {
        view.text = v.renderChildren().filterIsInstance<KTextView>().joinToString("") { it.attr.props[TextAttr.TEXT] as? String ?: "" }
        applyTextStyle(v.attr.props, view)
    }

    private fun applyTextStyle(p: Map<String, Any?>, view: TextView) {
        (p[TextAttr.FONT_SIZE] as? Float)?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
        (p[TextAttr.COLOR] as? Color)?.let { view.setTextColor(it.toArgb()) }
        val weight = p[TextAttr.FONT_WEIGHT] as? Int ?: 400
        view.setTypeface(null, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        val lines = p[TextAttr.LINES] as? Int ?: 0
        if (lines > 0) {
            view.maxLines = lines
            view.ellipsize = TextUtils.TruncateAt.END
        }
        view.gravity = when (p[TextAttr.TEXT_ALIGN]) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
    }

    private fun applyImage(a: ImageAttr, view: ImageView) {
        val src = a.props[ImageAttr.SRC] as? String ?: ""
        if (loadedSrc[view] == src) return
        loadedSrc[view] = src
        view.scaleType = when (a.props[ImageAttr.RESIZE]) {
            "contain" -> ImageView.ScaleType.FIT_CENTER
            "stretch" -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }
        view.setImageDrawable(null)
        if (src.startsWith("assets://")) {
            try {
                context.assets.open(src.removePrefix("assets://")).use { view.setImageBitmap(BitmapFactory.decodeStream(it)) }
            } catch (e: Exception) {
                view.setImageDrawable(android.graphics.drawable.ColorDrawable(PLACEHOLDER))
            }
        } else if (src.isNotEmpty()) {
            view.setImageDrawable(android.graphics.drawable.ColorDrawable(PLACEHOLDER))
        }
    }

    /** The alert shows its title, message and buttons while "showAlert" is set. */
    private fun bindAlert(v: AlertDialogView, layout: LinearLayout) {
        layout.removeAllViews()
        layout.orientation = LinearLayout.VERTICAL
        val p = v.attr.props
        if (p[AlertDialogAttr.SHOW] != true) return
        (p["title"] as? String)?.let { layout.addView(TextView(context).apply { text = it; setTypeface(null, Typeface.BOLD) }) }
        (p["message"] as? String)?.let { layout.addView(TextView(context).apply { text = it }) }
        @Suppress("UNCHECKED_CAST")
        (p["actionButtons"] as? List<String>)?.forEachIndexed { index, title ->
            layout.addView(TextView(context).apply {
                text = title
                setOnClickListener { delegator.fireViewEvent(v.nativeRef, AlertDialogEvent.CLICK_ACTION_BUTTON, index) }
            })
        }
    }

    companion object {
        private const val PLACEHOLDER = 0xFFDDDDDD.toInt()
    }
}
