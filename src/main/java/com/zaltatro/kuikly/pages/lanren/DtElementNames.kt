package com.zaltatro.kuikly.pages.lanren

import com.tencent.kuikly.core.base.Attr

// The reporting element's calls under the other names some views use.

/** The element's reporting: the same as dtElement. */
fun Attr.traceElement(init: DtElement.() -> Unit) = dtElement(init)

