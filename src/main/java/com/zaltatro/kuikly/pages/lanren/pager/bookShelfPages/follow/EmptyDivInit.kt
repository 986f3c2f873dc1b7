package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView

// Blank page for tabs other than announcers and labels
internal val EmptyDivInit: (DivView) -> Unit = {}
