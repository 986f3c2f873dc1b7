package pagedata

import com.tencent.kuikly.core.pager.PageData

/** The "id" a page was opened with (numeric or text); null when it has none or it is not a number. */
fun PageData.parseId(): Long? = params.optString("id").toLongOrNull()

/** The width the page is shown at. */
fun PageData.getPageWidth(): Float = pageViewWidth

/** The space the page keeps free at its bottom: the device's bottom safe area. */
fun safeBottomPadding(pageData: PageData): Float = pageData.safeAreaInsets.bottom
