package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaAiLrcView
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIViewModel
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R

/**
 * The old player page's AI subtitle page: the chapter's subtitles that [MediaAIViewModel] loads,
 * with the line at the play position selected while the page shows. A tap on blank space goes
 * back to the cover page.
 */
class PlayerAiFragment : BaseFragment() {

    /** Told when the subtitle list is tapped where no line is. */
    fun interface OnBlankSpaceClickListener {
        fun onBlankSpaceClick()
    }

    private val aiViewModel: MediaAIViewModel by activityViewModels()
    private var lrcView: MediaAiLrcView? = null

    /** Moves the selection to the play position twice a second while the page is resumed. */
    private val tick = object : Runnable {
        override fun run() {
            val view = lrcView ?: return
            PlayerManager.getInstance().getPlayerController()?.let {
                view.updateSelection(true, it.getCurrentPosition(), false)
            }
            view.postDelayed(this, 500L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_player_ai, container, false)
        lrcView = root.findViewById(R.id.media_ai_lrc_view)
        lrcView?.setOnBlankSpaceClickListener { (parentFragment as? PlayerFragment)?.toggleAiPage() }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aiViewModel.getLrcLiveData().observe(viewLifecycleOwner) { lrcView?.setDataList(it) }
    }

    override fun onResume() {
        super.onResume()
        lrcView?.post(tick)
    }

    override fun onPause() {
        super.onPause()
        lrcView?.removeCallbacks(tick)
    }

    override fun onDestroyView() {
        lrcView?.removeCallbacks(tick)
        lrcView = null
        super.onDestroyView()
    }
}
