/*
 * Builds the sheet's content in code every time the view is created. It reads the play queue and
 * the current item from the player controller and adds one text row for each queue item whose data
 * is a ResourceChapterItem. The rows sit in a ScrollView. Tapping a row hands the whole queue back
 * to the controller with that row's index.
 */
package dalsanex.ixrovik.listen.musicradio.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.PlayerManager

/**
 * The music radio's song list: the songs of the play queue (song and singer), the playing one
 * marked; a tap plays that song of the queue and closes the sheet. [newInstance]'s source says
 * where it was opened (1 the mini bar).
 */
class MusicRadioSongListBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val controller = PlayerManager.getInstance().getPlayerController()
        // With no controller the queue is empty and the sheet shows no rows.
        val queue = controller?.getPlayList().orEmpty()
        val playing = controller?.getCurrentMusicItem()
        queue.forEachIndexed { index, item ->
            val song = item.data as? ResourceChapterItem ?: return@forEachIndexed
            list.addView(TextView(context).apply {
                // Null names are dropped, so the row reads "Song - Singer", or just "Song" when
                // there is no singer.
                text = listOfNotNull(song.chapterName, song.parentName).joinToString(" - ")
                textSize = 15f
                setPadding(0, padding / 2, 0, padding / 2)
                // Identity comparison: only the exact object the controller reports as current is
                // highlighted.
                setTextColor(if (item === playing) Color.parseColor("#FFFF6A3D") else Color.parseColor("#FF333333"))
                setOnClickListener {
                    controller?.playList(queue, index)
                    dismissAllowingStateLoss()
                }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }

    companion object {
        @JvmStatic
        fun newInstance(source: Int): MusicRadioSongListBottomSheetFragment =
            MusicRadioSongListBottomSheetFragment().apply { arguments = Bundle().apply { putInt("source", source) } }
    }
}
