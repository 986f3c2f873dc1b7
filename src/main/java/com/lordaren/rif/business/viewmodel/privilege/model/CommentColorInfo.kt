/*
 * Bundles what is needed to color a comment: a span builder, nickname and text colors as strings,
 * a fallback color int, the nickname and a span listener.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

import android.text.SpannableStringBuilder
import com.lordaren.rif.widget.span.SpanListener

@Deprecated("jdoe")
data class CommentColorInfo(
    val builder: SpannableStringBuilder,
    val nickNameColor: String,
    val textColor: String,
    val defaultColor: Int,
    val nick: String,
    val listener: SpanListener
)
