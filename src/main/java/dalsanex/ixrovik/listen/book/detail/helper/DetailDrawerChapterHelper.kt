package dalsanex.ixrovik.listen.book.detail.helper

import android.app.Activity
import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.ChapterBottomSheetFragment

/**
 * The chapter drawer of the resource being listened to: once it is collected, its chapters open in
 * the chapter sheet ([ChapterBottomSheetFragment]), [state] telling whether it is finished.
 */
object DetailDrawerChapterHelper {

    @JvmStatic
    fun showDrawer(activity: Activity?, fragmentManager: FragmentManager, resources: Resources, state: Int?) {
        if (activity == null || activity.isFinishing || fragmentManager.isStateSaved) return
        val chapter = CurrentMediaHolder.getCurrentChapter() ?: return
        val detail = ResourceDetail().apply {
            id = chapter.parentId
            name = chapter.parentName
            this.state = state ?: 0
        }
        val type = if (chapter.parentType == 2) 2 else 0
        ChapterBottomSheetFragment.newInstance(detail, type, true)
            .show(fragmentManager, ChapterBottomSheetFragment::class.java.name)
    }
}
