/*
 * Builds a scrolling list in code: a heading with the resource's name, then one row per chapter,
 * fetched off the main thread. onCreateView creates the column, onViewCreated reads the detail and
 * type from the arguments and starts a load tied to the view, and showChapters adds the rows once
 * the server answers. The chapter PlayingChapterHolder reports is used twice: once to pick which
 * page to ask for, and once to colour its row. A tap hands the whole loaded page to the player
 * controller, with the tapped index as the start.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The chapter list of a book (type 0) or program (type 2): the page of 50 that holds the playing
 * chapter (the first page otherwise), the playing one marked. A tap plays that chapter with its
 * page as the queue; with "click_and_dismiss" 1 the sheet then closes.
 */
class ChapterBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The column every row goes into; it is set in onCreateView, so it exists before onViewCreated
     * adds the heading.
     */
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in px; at density 3 that is 48 px on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        // The column sits in a ScrollView so that a long page of chapters can scroll.
        return ScrollView(context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val detail = arguments?.getSerializable(KEY_DETAIL) as? ResourceDetail ?: return
        // Missing arguments or a missing key both read as 0, which takes the book path in
        // loadChapters.
        val type = arguments?.getInt(KEY_TYPE) ?: 0
        list.addView(TextView(requireContext()).apply {
            text = detail.name
            textSize = 16f
        })
        // The coroutine belongs to the view's lifecycle, so it is cancelled when the view goes and
        // showChapters never runs on a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            val chapters = withContext(Dispatchers.IO) { loadChapters(detail, type) }
            showChapters(chapters)
        }
    }

    private fun loadChapters(detail: ResourceDetail, type: Int): List<ResourceChapterItem> {
        // The playing chapter counts only when it belongs to this resource; a chapter of another
        // resource gives null, and the first page is loaded.
        val playing = PlayingChapterHolder.getCurrentChapter()?.takeIf { it.parentId == detail.id }
        return if (type == 2) {
            // Program path: with no playing chapter the request asks for page 1; otherwise it
            // passes -1 as the page, together with the playing chapter's id. A null answer becomes
            // an empty list.
            ServerInterfaceManager.getProgramChapterList(
                if (detail.albumType == 2) 272 else 273,
                AlbumChapterRequestParam(detail.id, if (playing == null) 1 else -1, PAGE_SIZE, detail.sort, playing?.chapterId ?: 0L)
            ).orEmpty().mapIndexed { index, chapter ->
                ResourceChapterItem.ProgramChapterItem.convert(detail.id, detail.name, detail.cover, chapter, index + 1)
            }
        } else {
            // Book path: the playing chapter's page when it is above 0, otherwise page 1; each
            // item is converted with that same page number.
            val page = playing?.pageNum?.takeIf { it > 0 } ?: 1
            ServerInterfaceManager.getBookChapterList(273, detail.id, page, detail.sort, detail.sections, 0).map {
                ResourceChapterItem.BookChapterItem.convert(detail.id, detail.name, detail.cover, it, page)
            }
        }
    }

    private fun showChapters(chapters: List<ResourceChapterItem>) {
        // This is read again when the rows are drawn; when nothing plays it is null, so no row
        // matches and none is marked.
        val playingId = PlayingChapterHolder.getCurrentChapter()?.chapterId
        val padding = (10 * resources.displayMetrics.density).toInt()
        chapters.forEachIndexed { index, chapter ->
            list.addView(TextView(requireContext()).apply {
                text = chapter.chapterName
                textSize = 15f
                setPadding(0, padding, 0, padding)
                // The playing chapter takes the accent colour, and every other row takes the plain
                // text colour.
                setTextColor(if (chapter.chapterId == playingId) Color.parseColor("#FFFF6A3D") else Color.parseColor("#FF333333"))
                // Each row captures its own index into the same loaded list, so a tap starts at
                // that chapter with the whole page as the queue.
                setOnClickListener { play(chapters, index) }
            })
        }
    }

    private fun play(chapters: List<ResourceChapterItem>, index: Int) {
        // Without a player controller the tap does nothing and the sheet stays open.
        val controller = PlayerManager.getInstance().getPlayerController() ?: return
        controller.playList(chapters.map { MusicItem(null, 1, it) }, index)
        // Only an explicit 1 under click_and_dismiss closes the sheet; a missing key reads as 0,
        // and the sheet stays open.
        if (arguments?.getInt("click_and_dismiss", 0) == 1) dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_DETAIL = "resource_detail"
        private const val KEY_TYPE = "sheet_type"
        private const val KEY_FROM_DETAIL = "from_detail"
        private const val PAGE_SIZE = 50

        /** The sheet of [detail]'s chapters ([type] 0 a book, 2 a program); [fromDetail] when a detail page opens it. */
        @JvmStatic
        @JvmOverloads
        fun newInstance(detail: ResourceDetail, type: Int, fromDetail: Boolean = false): ChapterBottomSheetFragment =
            ChapterBottomSheetFragment().apply {
                // The detail travels as a Serializable, so ResourceDetail must stay serializable
                // for onViewCreated to read it back.
                arguments = Bundle().apply {
                    putSerializable(KEY_DETAIL, detail)
                    putInt(KEY_TYPE, type)
                    putBoolean(KEY_FROM_DETAIL, fromDetail)
                }
            }
    }
}
