package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen

/** Where the history of a book or album resumes. */
object MineHistoryAdapter {

    /** A book (type 4) resumes at its list position, anything else at the chapter id. */
    @JvmStatic
    fun getSection(mediaType: Int, recentListen: SyncRecentListen): Long =
        if (mediaType == 4) recentListen.listpos.toLong() else recentListen.sonId
}
