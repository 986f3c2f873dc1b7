/*
 * Shows a title and a text whose url tags become tappable spans. setContent copies the text
 * outside each match as it stands and replaces each match with its shown text, attaching a span
 * that passes the tag's target to the listener. The content view's link movement method is what
 * lets those spans receive taps.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An extra block of a detail page: a title and its text, where `<url=TARGET>TEXT</url>` shows
 * TEXT as a link that hands TARGET to the [OnUrlClickListener].
 */
class ExtraInfoView(context: Context) : LinearLayout(context) {

    fun interface OnUrlClickListener {
        fun onClick(url: String)
    }

    private val title = TextView(context)
    private val content = TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() }

    init {
        orientation = VERTICAL
        addView(title)
        addView(content)
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setContent(text: String?, listener: OnUrlClickListener?) {
        val source = text.orEmpty()
        val shown = SpannableStringBuilder()
        // last marks the first character of the source not yet copied, so the text between matches
        // and after the final one is kept.
        var last = 0
        for (match in URL.findAll(source)) {
            shown.append(source, last, match.range.first)
            val start = shown.length
            shown.append(match.groupValues[2])
            val target = match.groupValues[1]
            shown.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onClick(target)
                }
            }, start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            last = match.range.last + 1
        }
        shown.append(source, last, source.length)
        content.text = shown
    }

    private companion object {
        /**
         * Neither the target nor the text may hold '#', '<' or '>', and the tag matches in any
         * case, so <URL=...> works too.
         */
        val URL = Regex("<url=([^#<>]+)>([^#<>]+)</url>", RegexOption.IGNORE_CASE)
    }
}
