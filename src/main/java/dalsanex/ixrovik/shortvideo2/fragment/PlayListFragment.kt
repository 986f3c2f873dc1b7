/*
 * A bottom sheet for one series. onCreateView reads the arguments written by newInstance, wires
 * the switch rows to the listeners set from outside, then builds the episode list and starts load.
 * load fetches the series detail and one page of episodes off the main thread. It then fills the
 * header and the list, and scrolls to the episode whose id matches the video_id argument. The view
 * binding is held only between onCreateView and onDestroyView, so setCallbacks touches views only
 * while they exist.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.shortvideo2.adapter.PlayListWithHeaderAdapter
import dalsanex.ixrovik.shortvideo2.databinding.LayoutFragPlayListBinding
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import oj.VideoApi

/**
 * The play list panel of a short-video row: the series (cover, name, episode count; a tap opens
 * its detail), its episodes from the server (the one in play marked; a tap picks one), and the
 * clear-screen and listen-mode switches. It tells its height over the screen while it shows and 0
 * once it closes.
 */
class PlayListFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * load asks for one page of this size and requests no further pages.
         */
        private const val PAGE_SIZE = 100

        /**
         * A null collectionId or videoId is stored as -1. With -1 as the video id, no episode is
         * scrolled to unless one really has id -1.
         */
        fun newInstance(
            fromPlayer: Boolean, collectionId: Long?, videoId: Long?, showShare: Boolean,
            launchFrom: String, listenMode: Boolean
        ): PlayListFragment = PlayListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("from_player", fromPlayer)
                putLong("collection_id", collectionId ?: -1L)
                putLong("video_id", videoId ?: -1L)
                putBoolean("show_share", showShare)
                putString("launch_from", launchFrom)
                putBoolean("listen_mode", listenMode)
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, setCallbacks can only
     * record the new state in the arguments.
     */
    private var binding: LayoutFragPlayListBinding? = null
    private var onPanelHeightChanged: ((Int) -> Unit)? = null
    private var onClear: (() -> Unit)? = null
    private var onListen: (() -> Unit)? = null
    private var onDetail: (() -> Unit)? = null
    private var onVideo: ((VideoView, Boolean) -> Unit)? = null

    fun setOnPanelHeightChanged(listener: (Int) -> Unit) {
        onPanelHeightChanged = listener
    }

    /**
     * What the switches do: clear screen, listen mode, the series' detail, and an episode picked
     * (true when it is not the one in play).
     */
    fun setActionListeners(clear: () -> Unit, listen: () -> Unit, detail: () -> Unit, video: (VideoView, Boolean) -> Unit) {
        onClear = clear
        onListen = listen
        onDetail = detail
        onVideo = video
    }

    /** Shows the listen-mode switch as on or off. */
    fun setCallbacks(listenMode: Boolean) {
        // The argument is written as well, so that a view created later reads the new listen mode
        // in onCreateView. The binding update below covers a view that is already showing.
        arguments?.putBoolean("listen_mode", listenMode)
        binding?.let { showListenMode(it, listenMode) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = LayoutFragPlayListBinding.inflate(inflater, container, false)
        binding = b
        val args = requireArguments()
        b.shareLayout.visibility = if (args.getBoolean("show_share")) View.VISIBLE else View.GONE
        showListenMode(b, args.getBoolean("listen_mode"))
        b.clearLayout.setOnClickListener { onClear?.invoke() }
        b.listenLayout.setOnClickListener { onListen?.invoke() }
        b.includeHeader.root.setOnClickListener { onDetail?.invoke() }
        // A null pick is ignored. The flag is true when the picked id differs from the current
        // player item's video id. When nothing is playing, that id is null, so every pick counts
        // as a different episode.
        val adapter = PlayListWithHeaderAdapter { video ->
            val picked = video ?: return@PlayListWithHeaderAdapter
            val playing = PlayerManager.getCurrentItem()?.episodeInfo?.videoId
            onVideo?.invoke(picked, picked.videoId != playing)
        }
        // The list is built here and added as listContainer's first child. load finds it again
        // through getChildAt(0), so nothing may be added to the container before it.
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        b.listContainer.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        load(b, adapter, args.getLong("collection_id"), args.getLong("video_id"))
        // Posted so the height is read after the view has been attached and laid out. Read at
        // once, it would still be 0.
        b.root.post { onPanelHeightChanged?.invoke(b.root.height) }
        return b.root
    }

    private fun showListenMode(b: LayoutFragPlayListBinding, listenMode: Boolean) {
        b.listenText.text = if (listenMode) "退出听剧" else "听剧"
        b.listenIcon.isSelected = listenMode
    }

    private fun load(b: LayoutFragPlayListBinding, adapter: PlayListWithHeaderAdapter, seriesId: Long, videoId: Long) {
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed and
        // never writes to a dead binding. Both requests run one after the other on an IO thread. A
        // null reply leaves the header texts empty or the list empty.
        viewLifecycleOwner.lifecycleScope.launch {
            val (detail, page) = withContext(Dispatchers.IO) {
                VideoApi.getCollectionDetail(seriesId)?.data to VideoApi.getEpisodeList(seriesId, PAGE_SIZE)?.data
            }
            val info = detail?.info
            b.includeHeader.title.text = info?.name.orEmpty()
            // For example, sectionCount 12 gives "共12集". Without series info the subtitle is
            // empty.
            b.includeHeader.subtitle.text = info?.let { "共${it.sectionCount}集" }.orEmpty()
            ImageLoader.loadImage(b.includeHeader.cover, info?.cover)
            val episodes = page?.list.orEmpty()
            adapter.setDataList(episodes)
            // indexOfFirst returns -1 when the video is not on this page, and then the list is not
            // scrolled.
            val playing = episodes.indexOfFirst { it.videoId == videoId }
            if (playing >= 0) (b.listContainer.getChildAt(0) as? RecyclerView)?.scrollToPosition(playing)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports 0 after the dismiss, pairing with the height reported when the panel was laid
        // out.
        onPanelHeightChanged?.invoke(0)
    }

    override fun onDestroyView() {
        // Cleared before super, so any setCallbacks call after this point only updates the
        // arguments.
        binding = null
        super.onDestroyView()
    }
}
