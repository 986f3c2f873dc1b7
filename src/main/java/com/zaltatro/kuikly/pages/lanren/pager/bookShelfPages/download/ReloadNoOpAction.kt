package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

/**
 * Reload callback that does nothing; reloadOnUserChange passes it to loadDownloadingData.
 */
internal object ReloadNoOpAction : () -> Unit {
    override fun invoke() {
        // 不需要执行任何操作
    }
}
