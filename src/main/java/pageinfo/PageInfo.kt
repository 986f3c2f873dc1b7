package pageinfo

import com.tencent.kuikly.core.pager.PageData

/**
 * The user a page is opened for, from its page parameters ("userId", else "id"); null when neither
 * is a number.
 */
fun pageUserId(pageData: PageData): Long? {
    val params = pageData.params
    return (params.opt("userId") ?: params.opt("id"))?.toString()?.toLongOrNull()
}

/** The status bar height the host reports for the page. */
fun statusBarHeight(pageData: PageData): Float = pageData.statusBarHeight
