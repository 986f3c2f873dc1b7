package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import broadcast.BroadcastUtils
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.databinding.LayoutFragmentPlayerBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.model.MediaPlayerInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayerPopupChecker
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaCoverViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerViewModelV6
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.exo.ExoPlayHelper
import playeraction.PlayerActions

/**
 * The one page of [MediaPlayerActivity]'s pager. It binds to the playback service, plays (or
 * queues, without autoPlay) the chapter the page was opened with, and shows that chapter's
 * resource and chapter name, its cover page or AI subtitle page (the host's AI button shows once
 * the chapter's subtitles load), the function row, the progress and the controls.
 * A page opened without a resource (parent id 0) follows whatever the service plays.
 */
class PlayerFragment : BaseFragment(), PlayerManager.Listener {

    companion object {
        private const val TAG_COVER = "player_cover"
        private const val TAG_AI = "player_ai"

        /** The page for [section] of resource [parentId]; [playPos] (ms) -1 keeps the saved position. */
        fun newInstance(
            parentId: Long,
            parentType: Int,
            section: Long,
            dataType: Int,
            autoPlay: Boolean,
            playPos: Int,
            skinIds: String?
        ): PlayerFragment = PlayerFragment().apply {
            arguments = Bundle().apply {
                putLong("parent_id", parentId)
                putInt("parent_type", parentType)
                putLong("section", section)
                putInt("data_type", dataType)
                putBoolean("auto_play", autoPlay)
                putInt("play_pos", playPos)
                putString("skin_ids", skinIds)
            }
        }
    }

    private lateinit var viewBinding: LayoutFragmentPlayerBinding
    private val playerViewModel: PlayerViewModelV6 by lazy { ViewModelProvider(this).get(PlayerViewModelV6::class.java) }
    private val coverViewModel: MediaCoverViewModel by activityViewModels()
    private val aiViewModel: MediaAIViewModel by activityViewModels()

    private var parentId = 0L
    private var parentType = 0
    private var section = 0L
    private var dataType = 1
    private var autoPlay = false
    private var playPos = -1
    private var controller: PlayerController? = null
    private var resourceDetail: ResourceDetail? = null
    private var aiPage = false
    private var hostVisible = true
    private var shownParentId = 0L

    /** Every play-state broadcast redraws the play button and the chapter's names while the host shows. */
    private val playStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!::viewBinding.isInitialized || !hostVisible) return
            viewBinding.playerControll.refreshPlayButton()
            val playing = PlayingChapterHolder.getPlayingChapter()
            if (playing != null && shownParentId != 0L && playing.parentId != shownParentId) {
                resourceDetail = null
                playerViewModel.requestMediaPlayerInfo(1, playing.parentId, playing.parentType, section)
            }
            showChapter(playing)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            parentId = it.getLong("parent_id")
            parentType = it.getInt("parent_type")
            section = it.getLong("section")
            dataType = it.getInt("data_type", 1)
            autoPlay = it.getBoolean("auto_play")
            playPos = it.getInt("play_pos", -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = LayoutFragmentPlayerBinding.inflate(inflater, container, false)
        viewBinding.playerControll.initClickListeners()
        if (childFragmentManager.findFragmentByTag(TAG_COVER) == null) {
            val ai = PlayerAiFragment()
            childFragmentManager.beginTransaction()
                .add(viewBinding.fragmentContainer.id, PlayerCoverFragment.newInstance(), TAG_COVER)
                .add(viewBinding.fragmentContainer.id, ai, TAG_AI)
                .hide(ai)
                .commitNow()
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerViewModel.getMediaPlayerInfoData().observe(viewLifecycleOwner) { info -> info?.let { onMediaPlayerInfo(it) } }
        playerViewModel.getMaskCoverData().observe(viewLifecycleOwner) { cover -> coverViewModel.setMaskCover(cover) }
        // -100 is still loading; 0 and -102 both count as having subtitles.
        aiViewModel.getLoadStateLiveData().observe(viewLifecycleOwner) { (state, _) -> if (state != -100) onLrcLoaded(state == 0 || state == -102) }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(playStateReceiver, PlayerActions.getIntentFilter())
        PlayerManager.getInstance().bindListener(requireContext(), this)
    }

    override fun onDestroyView() {
        PlayerManager.getInstance().unbindListener(requireContext(), this)
        BroadcastUtils.unregisterSafely(LocalBroadcastManager.getInstance(requireContext()), playStateReceiver)
        controller = null
        super.onDestroyView()
    }

    override fun onServiceConnected(controller: PlayerController?) {
        this.controller = controller
        viewBinding.playerControll.setPlayerController(controller)
        viewBinding.playerProgress.bind(controller) { }
        val playing = PlayingChapterHolder.getPlayingChapter()
        if (parentId == 0L || isSameChapter(playing)) {
            // The page shows what already plays; it only starts it when asked to and idle.
            showChapter(playing)
            playing?.let { playerViewModel.requestMediaPlayerInfo(1, it.parentId, it.parentType, section) }
            if (needAutoPlay()) controller?.let { ExoPlayHelper.startPlay(it) }
        } else {
            // Another resource or chapter: the queue is loaded (mode 2) and set in onMediaPlayerInfo.
            controller?.stop(false)
            playerViewModel.loadMediaPlayerInfo(2, parentId, parentType, section, dataType)
        }
        viewBinding.playerControll.refreshPlayButton()
    }

    override fun onServiceDisconnected() {
        controller = null
    }

    /** Mode 2 carries the new queue: it plays from its index (or is only set, without autoPlay). */
    private fun onMediaPlayerInfo(info: MediaPlayerInfo) {
        resourceDetail = info.detailPageModel?.detail
        if (info.modeType == 2) {
            val items = info.musicItems
            val index = info.playIndex.toInt()
            val item = items?.getOrNull(index)
            val seek = if (playPos >= 0) playPos.toLong() else info.seekTo
            controller?.seekTo(seek, item)
            if (autoPlay) controller?.playList(items, index) else controller?.setPlayList(items, index)
            showChapter(item?.data as? ResourceChapterItem)
        } else {
            showChapter(PlayingChapterHolder.getPlayingChapter())
        }
        viewBinding.playerControll.setResourceData(parentType, resourceDetail)
        coverViewModel.setResourceDetail(resourceDetail)
        (activity as? MediaPlayerActivity)?.setResourceDetail(resourceDetail)
    }

    private fun showChapter(item: ResourceChapterItem?) {
        item?.let { shownParentId = it.parentId }
        val title = resourceDetail?.name ?: item?.parentName
        viewBinding.viewTopRes.setTitles(title, item?.chapterName, item?.buy == 1)
        viewBinding.viewFunction.bindResource(item?.parentType ?: parentType, item?.parentId ?: parentId, resourceDetail, item)
        item?.let { aiViewModel.loadLrc(if (it.parentType == 2) 2 else 1, it.parentId, it, false) }
    }

    private fun isSameChapter(item: ResourceChapterItem?): Boolean =
        item != null && item.parentId == parentId &&
            (if (parentType == 0) item.chapterSection.toLong() == section else item.chapterId == section)

    private fun needAutoPlay(): Boolean =
        autoPlay && (controller?.isIdle() == true || controller?.isStopped() == true)

    /** Switches between the cover page and the AI subtitle page, and tells the host which shows. */
    fun toggleAiPage() {
        val cover = childFragmentManager.findFragmentByTag(TAG_COVER) ?: return
        val ai = childFragmentManager.findFragmentByTag(TAG_AI) ?: return
        aiPage = !aiPage
        childFragmentManager.beginTransaction().apply {
            if (aiPage) hide(cover).show(ai) else hide(ai).show(cover)
        }.commitAllowingStateLoss()
        (activity as? MediaPlayerActivity)?.let { it.changeAiBtnResource(aiPage, it.hasAiLrc) }
    }

    /** The host's AI button shows with subtitles; without them the cover page comes back. */
    private fun onLrcLoaded(hasLrc: Boolean) {
        (activity as? MediaPlayerActivity)?.changeAiBtnResource(aiPage, hasLrc) ?: return
        if (aiPage && !hasLrc) toggleAiPage()
    }

    /** True while the AI subtitle page is the one shown. */
    fun isAiStyle(): Boolean = aiPage

    /** Whether the cover ad's container shows. */
    fun isCoverAdShow(): Boolean = ::viewBinding.isInitialized && viewBinding.adCoverContainer.visibility == View.VISIBLE

    /** Whether the global task guide shows. */
    fun isTaskGuideViewVisible(): Boolean =
        ::viewBinding.isInitialized && viewBinding.viewGlobalTaskGuide.visibility == View.VISIBLE

    /** Whether the page shows what plays: its own resource, or (opened without one) anything playing. */
    fun isPlayerPageData(): Boolean =
        if (parentId == 0L) PlayingChapterHolder.getCurrentChapter() != null
        else PlayerPopupChecker.isPlayerPageData(parentId, parentType)

    /** The host page went out of sight: play-state broadcasts no longer redraw it. */
    fun onHostPause() {
        hostVisible = false
    }

    /** The host page shows again: the play button is redrawn for the state it missed. */
    fun onHostResume() {
        hostVisible = true
        if (::viewBinding.isInitialized) viewBinding.playerControll.refreshPlayButton()
    }

    /** Back on the page: the names of what plays now. */
    fun refreshOnResume() {
        if (::viewBinding.isInitialized) showChapter(PlayingChapterHolder.getPlayingChapter())
    }
}
