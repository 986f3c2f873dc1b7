/*
 * A shared, stateless singleton used as the list's will-appear callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

internal object PageListWillAppearHandler : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // 出现时无需处理
    }
}
