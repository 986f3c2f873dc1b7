/*
 * Supplies a container attribute callback that leaves the given ContainerAttr untouched.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.ContainerAttr

internal object LRBookshelfCollectBookPageEmptyAttr : (ContainerAttr) -> Unit {
    override fun invoke(attr: ContainerAttr) {

    }
}
