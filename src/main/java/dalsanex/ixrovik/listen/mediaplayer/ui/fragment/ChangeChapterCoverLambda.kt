/*
 * Fetches a chapter's cover from the server, merges it with the player's current cover and pushes
 * the result to the cover view model.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.utils.ChapterCoverUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChangeChapterCoverLambda(
    private val chapterItem: ResourceChapterItem,
    private val parent: PlayerFragmentV6
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for the server call in the launching coroutine's context, before any
        // main-thread work.
        val tempCover = ServerInterfaceManager.getProgramCover(1, chapterItem.chapterId)
        // The cover is applied to the view model on the main thread
        withContext(Dispatchers.Main) {
            // Combines the chapter, the cover now shown and the fetched one.
            val cover = ChapterCoverUtils.buildChapterCover(
                chapterItem, parent.getCurrentCover(), tempCover
            )
            parent.getCoverViewModel().updateCover(cover)
        }
    }

}
