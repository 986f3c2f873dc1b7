/*
 * The build method works in a fixed order: nodes through renderText, then the background, then the
 * click and long-click listeners. Every load it starts goes into one CompositeDisposable.
 * renderText appends each available node's characters to one SpannableStringBuilder. appendText or
 * appendImage puts the node's spans over the range it added, and a NodeClickSpan covers that range
 * afterwards. An image node given by url gets its placeholder span first, and the Glide callback
 * calls setImage again at the same offset to swap in the loaded picture.
 */
package com.lordaren.rif.widget.rtf.builder

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.rtf.loader.DefaultBgLoader
import com.lordaren.rif.widget.rtf.model.ImageNode
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.RtfNode
import com.lordaren.rif.widget.rtf.model.TextNode
import com.lordaren.rif.widget.utils.glide.GlideLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Renders an [RtfData] into a view: its text and image nodes as one spanned text of a TextView
 * (each node's colour, size, style and click), the data's background, click and long click on the
 * view. Images given by url load through Glide; the handle returned cancels those loads and the
 * background's.
 */
object RtfBuilderFactory {
    private const val TAG = "RtfBuilderFactory"

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Renders [data] into [view]; null when nothing is left running. Only text views take nodes;
     * any other view gets the background and the events alone.
     */
    fun <V : View> build(data: RtfData, view: V, clazz: Class<V>, fragment: Fragment): Disposable? {
        val running = CompositeDisposable()
        // A TextView gets the nodes; any other view type only logs a warning and moves on to the
        // background and events.
        if (view is TextView) {
            renderText(data, view, fragment, running)
        } else {
            Logger.w(TAG, "[build] ${clazz.simpleName} shows no nodes")
        }
        // The loader may return null, for example when nothing is left loading; only a real handle
        // is added, so the size check at the end stays true to what is running.
        if (data.hasSetBackground) {
            DefaultBgLoader.instance.load(view, data)?.let { running.add(it) }
        }
        if (data.isClickable) {
            data.onClickEvent?.let { event -> view.setOnClickListener { event(it, fragment) } }
        }
        // setOnLongClickListener makes a view long-clickable even when handed null, so the flag is
        // cleared after it, in this order, to leave the view with no long click at all.
        if (data.isLongClickable) {
            data.onLongClickEvent?.let { event -> view.setOnLongClickListener { event(it, fragment) } }
        } else {
            view.setOnLongClickListener(null)
            view.isLongClickable = false
        }
        // Null tells the caller there is nothing to dispose; otherwise disposing the handle
        // cancels every image and background load started here.
        return running.takeIf { it.size() > 0 }
    }

    private fun renderText(data: RtfData, view: TextView, fragment: Fragment, running: CompositeDisposable) {
        val ctx = view.context
        val text = SpannableStringBuilder()
        var hasClick = false
        // start is the node's offset in the whole text, taken before the node appends anything;
        // appendImage keeps it to find its own character again later.
        data.nodes.filter { it.isAvailable }.forEach { node ->
            val start = text.length
            when (node) {
                is TextNode -> appendText(ctx, node, text)
                is ImageNode -> appendImage(ctx, node, text, view, start, running)
            }
            // The click span goes on only when the node added characters. A text node with null or
            // empty content adds none, while an image node always adds its one character.
            if (text.length > start && (node.onClickEvent != null || node.onDoubleClickEvent != null)) {
                hasClick = true
                text.setSpan(NodeClickSpan(node, fragment), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // One marquee text node turns the whole view into a single scrolling line; a TextView's
        // marquee runs only while the view is selected, hence isSelected.
        if (data.nodes.any { it is TextNode && it.isMarquee() }) {
            view.isSingleLine = true
            view.ellipsize = TextUtils.TruncateAt.MARQUEE
            view.isSelected = true
        }
        // ClickableSpans get taps only through LinkMovementMethod; the method is set to null when
        // there are no clicks, so a view rendered before does not keep it.
        view.movementMethod = if (hasClick) LinkMovementMethod.getInstance() else null
        view.text = text
    }

    private fun appendText(ctx: Context, node: TextNode, text: SpannableStringBuilder) {
        // Null content adds nothing. Empty content returns right after append, so no span covers
        // an empty range.
        val content = node.getContent(ctx) ?: return
        val start = text.length
        text.append(content)
        val end = text.length
        if (end == start) return
        if (node.hasSetColor) {
            text.setSpan(ForegroundColorSpan(node.getColor(ctx)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // AbsoluteSizeSpan with an int takes pixels; 0 or less keeps the view's own size.
        if (node.textSize > 0) {
            text.setSpan(AbsoluteSizeSpan(node.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Typeface.NORMAL needs no span, so only bold or italic styles add one.
        if (node.textStyle != Typeface.NORMAL) {
            text.setSpan(StyleSpan(node.textStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun appendImage(
        ctx: Context, node: ImageNode, text: SpannableStringBuilder, view: TextView,
        start: Int, running: CompositeDisposable
    ) {
        // The image falls back from the node's own drawable, to its placeholder drawable, to its
        // placeholder resource unless that is RES_ID_NONE. With none of them, the character stays
        // without an ImageSpan.
        val drawable = node.getDrawable(ctx)
            ?: node.placeholderDrawable
            ?: node.placeholderResId.takeIf { it != RtfNode.RES_ID_NONE }?.let { ctx.getDrawable(it) }
        // One object character stands for the image; a url image replaces its placeholder when loaded.
        text.append("\uFFFC")
        drawable?.let { setImage(text, it, node, view, start) }
        val src = node.src
        // A url is loaded only when the node has no drawable of its own. A 0 or smaller width or
        // height is passed as null, so Glide decodes at the image's own size.
        if (node.getDrawable(ctx) == null && !src.isNullOrEmpty()) {
            running.add(GlideLoader.load(ctx, src, node.imgWidth.takeIf { it > 0 }, node.imgHeight.takeIf { it > 0 },
                { loaded ->
                    val shown = SpannableStringBuilder(view.text)
                    // The text may have become shorter since build; an offset past its end is
                    // skipped rather than spanning outside the text.
                    if (start < shown.length) {
                        // The placeholder's ImageSpan is removed first, so two spans never draw
                        // over the same character.
                        shown.getSpans(start, start + 1, ImageSpan::class.java).forEach { shown.removeSpan(it) }
                        setImage(shown, loaded, node, view, start)
                        view.text = shown
                    }
                }, {
                    Logger.w(TAG, "[appendImage] failed: $src")
                }))
        }
    }

    private fun setImage(text: SpannableStringBuilder, drawable: Drawable, node: ImageNode, view: TextView, start: Int) {
        // The height is the node's height, else the view's line height, else the drawable's own
        // height. The width is the node's, else scaled to keep the drawable's aspect. Example: a
        // 40 by 20 drawable with line height 30 gives h = 30 and w = 40 * 30 / 20 = 60.
        val lineHeight = view.lineHeight.takeIf { it > 0 } ?: drawable.intrinsicHeight
        val h = node.imgHeight.takeIf { it > 0 } ?: lineHeight
        // A drawable with no height of its own (0 or -1) cannot be scaled by aspect, so it is
        // drawn square, h by h.
        val w = node.imgWidth.takeIf { it > 0 }
            ?: if (drawable.intrinsicHeight > 0) drawable.intrinsicWidth * h / drawable.intrinsicHeight else h
        // ImageSpan draws the drawable at its bounds, so they must be set before the span is made.
        drawable.setBounds(0, 0, w, h)
        text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** A node's click; a double click counts once the second tap lands within the double-tap time. */
    private class NodeClickSpan(private val node: RtfNode, private val fragment: Fragment) : ClickableSpan() {
        /**
         * The time of the last tap counted as a single click; 0 means no tap is waiting for a
         * second.
         */
        private var lastClick = 0L

        override fun onClick(widget: View) {
            val now = System.currentTimeMillis()
            val double = node.onDoubleClickEvent
            // The first tap always runs the single click. A second tap within the timeout runs the
            // double click, and lastClick is reset, so a third tap starts over. Example: with a
            // 300 ms timeout, taps at 0 and 200 ms run the single click, then the double click.
            // Without a double-click event, every tap is a single click.
            if (double != null && now - lastClick < android.view.ViewConfiguration.getDoubleTapTimeout()) {
                lastClick = 0L
                double(widget, fragment, node)
            } else {
                lastClick = now
                node.onClickEvent?.invoke(widget, fragment, node)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Keeps the node's own colour, without a link's underline.
        }
    }
}
