/*
 * Updates the download record for the given mission, then makes that mission the page's current
 * key.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal suspend fun updateMissionRecord(
    page: LRBookshelfDownloadPage,
    missionId: String,
) {
    page.viewModel.updateSingleDownloadRecord(missionId)
    page.setMissionKey(missionId)
}
