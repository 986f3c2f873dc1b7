package dalsanex.ixrovik.listen.usercenternew.utils

import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageHistoryView
import router.RouterFacade
import router.Router

/**
 * The mine page card's ways out: its "more" button and tips open the bookshelf page on the
 * card's tab (history, collect, download, follow), its folder entries open their pages.
 */
object DownloadReportUtils {

    /** Opens the bookshelf page (a Kuikly page) on tab [index], at its sub tab [subIndex]. */
    @JvmStatic
    fun jumpBookShelf(index: Int, subIndex: Int) {
        Router.getInstance()
            .build(300001)
            .withString("pageName", "BookshelfPage")
            .withParcelable("pageParams", ParcelableMap(hashMapOf<String, Any>(
                "secondLevel" to true,
                "index" to index,
                "subIndex" to subIndex
            ))).navigate()
    }

    @JvmStatic
    fun reportHistoryMoreClick() = jumpBookShelf(MinePageHistoryView.TYPE_HISTORY, 0)

    @JvmStatic
    fun handleCollectMoreClick() = jumpBookShelf(MinePageHistoryView.TYPE_COLLECT, 0)

    /** The download tab's "more". */
    @JvmStatic
    fun onMoreClick() = jumpBookShelf(MinePageHistoryView.TYPE_DOWNLOAD, 0)

    /** The paused-downloads tip opens the downloads, where the paused ones are listed. */
    @JvmStatic
    fun onPauseTipsClick() = jumpBookShelf(MinePageHistoryView.TYPE_DOWNLOAD, 0)

    @JvmStatic
    fun reportFollowMoreClick() = jumpBookShelf(MinePageHistoryView.TYPE_FOLLOW, 0)

    /** The history's reading entry: the bookshelf's history lists what was read. */
    @JvmStatic
    fun openReaderBook() = jumpBookShelf(MinePageHistoryView.TYPE_HISTORY, 0)

    /** The history's music entry opens the music player. */
    @JvmStatic
    fun openMusicRadio() {
        RouterFacade.getInstance().build("/music/player").navigation()
    }

    /** The collect tab's "my listen lists" entry. */
    @JvmStatic
    fun openCollectListen() {
        Router.getInstance().build(300001).withString("pageName", "ListeningListPage").navigate()
    }

    /** The collect tab's collected music: the bookshelf's collect tab lists it. */
    @JvmStatic
    fun openMusicCollection() = jumpBookShelf(MinePageHistoryView.TYPE_COLLECT, 0)
}
