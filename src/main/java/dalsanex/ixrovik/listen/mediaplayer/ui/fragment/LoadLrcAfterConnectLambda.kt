/*
 * Loads chapter lyrics for the player fragment, choosing the default path or the AI lyrics path by
 * a flag fixed at construction.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import kotlinx.coroutines.CoroutineScope

internal class LoadLrcAfterConnectLambda(
    private val hasAiLrc: Boolean,
    private val parent: PlayerFragmentV6,
    private val chapterItem: ResourceChapterItem
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!hasAiLrc) {
            parent.loadLrcDefault(chapterItem)
        } else {
            // Marks AI lyrics loaded before loading them, then shows the lyrics view.
            parent.setAiLrcLoaded(true)
            parent.loadChapterLrc(chapterItem, true)
            parent.showLrcView()
        }
    }

}
