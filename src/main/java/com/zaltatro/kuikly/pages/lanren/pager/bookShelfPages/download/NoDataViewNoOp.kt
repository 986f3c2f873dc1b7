/*
 * A shared configurer for the no-data view that sets nothing on it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

internal object NoDataViewNoOp : (NoDataView) -> Unit {
    override fun invoke(noDataView: NoDataView) {
        // 不需要设置属性
    }
}
