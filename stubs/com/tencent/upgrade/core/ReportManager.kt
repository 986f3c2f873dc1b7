// Stand-in for the Shiply upgrade SDK's (com.tencent.upgrade) popup reporting: the reports are kept
// in order, for a run or a test to read; nothing is sent.
package com.tencent.upgrade.core

object ReportManager {
    private val reports = mutableListOf<String>()

    @JvmStatic
    fun reportPopupExposure() = record("popup_exposure")

    @JvmStatic
    fun reportClickCancel() = record("click_cancel")

    @JvmStatic
    fun reportClickDownload() = record("click_download")

    @JvmStatic
    fun getReports(): List<String> = synchronized(reports) { ArrayList(reports) }

    private fun record(event: String) {
        synchronized(reports) { reports.add(event) }
    }
}
