/*
 * A card dialog, hosted under a LiveRoomFragment, that shows the live song list with a lyric
 * toggle, a search icon and player controls. onViewCreated reads the ANCHOR and SCENE arguments,
 * builds the views and adapters, then observes SongViewModel's list and state data to refresh the
 * page and the control buttons. Anchor mode shows search and player controls and hides the lyric
 * toggle. Non-anchor mode hides search and the controls. Control and list clicks share one
 * touchSafe flag that a main-looper Handler re-arms 300 ms after each accepted click. The
 * companion show() packs the arguments and opens the dialog by the same tag given in
 * @DialogRouter.
 */
package com.lordaren.rif.business.delegate.song.panel

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.control.SongControllerViewModel
import com.lordaren.rif.business.delegate.song.panel.adapter.SongPanelAdapter
import com.lordaren.rif.business.delegate.song.panel.adapter.SongTabAdapter
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelListView
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelPlayListView
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelPlayerControlView
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.business.viewmodel.lyric.LyricViewModel
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.view.InterceptCheckBox

/**
 * The tag must stay identical to the one passed to HostingDialogManager in show(), which is how
 * the dialog is created.
 */
@DialogRouter(tag = "SongPanelDialog")
class SongPanelDialog: CardFragment() {

    /**
     * Read from the ANCHOR argument, defaulting to false. Only when true are search, player
     * controls, song playback and song removal reachable.
     */
    private var anchor: Boolean = false

    //维度：展示场景
    private var scene: Int = 0

    /**
     * View references stay null until initUI runs, so every use goes through a safe call.
     */
    private var lyricCheckBox: InterceptCheckBox? = null
    private var searchIcon: ImageView? = null
    private var contentPager: ViewPager? = null
    private var tabList: RecyclerView? = null

    private var playerControlView: SongPanelPlayerControlView? = null

    private var panelAdapter: SongPanelAdapter? = null
    private var tabAdapter: SongTabAdapter? = null

    //主题色
    private val themeColor by lazy {
        // Resolved on first use and applied as an SRC_ATOP tint to the lyric checkbox background
        // while it is checked.
        ResourceManager.require(CommonResource::class.java).themeColor
    }

    //歌曲VM
    private val songViewModel by lazy {
        // Resolved on first access. It throws IllegalArgumentException if the dialog is not a
        // child of a LiveRoomFragment, and the parent is passed as both trailing arguments of
        // create.
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.instance.create(SongViewModel::class.java, parent, parent)
    }

    //歌曲控制VM
    private val controllerViewModel by lazy {
        // Same parent check as songViewModel; only openSetting touches this model.
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.instance.create(SongControllerViewModel::class.java, parent, parent)
    }

    //歌词VM
    private val lyricViewModel by lazy {
        // Same parent check; read once in initUI to seed the lyric checkbox state.
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.instance.create(LyricViewModel::class.java, parent, parent)
    }

    //防止连续点击：点击后 300ms 内忽略操作
    private var touchSafe = true

    /**
     * Message 1000 is the only one handled: it re-arms touchSafe. Returning true marks every
     * message as consumed.
     */
    private val touchHandler = Handler(Looper.getMainLooper()) {
        when(it.what) {
            1000 -> {
                touchSafe = true
            }
        }
        true
    }

    private fun readArguments() {
        // Without arguments, anchor becomes false and scene becomes 1, and scene 1 blocks the play
        // and remove paths, which require scene 0.
        anchor = arguments?.getBoolean("ANCHOR", false) ?: false
        scene = arguments?.getInt("SCENE", 1) ?: 1
    }

    private fun observeData() {
        songViewModel.songListData.observe(this, songListObserver)
        songViewModel.songStateData.observe(this, songStateObserver)
    }

    /**
     * The first call clears touchSafe and schedules message 1000 after 300 ms. For example, clicks
     * at 0 ms and 310 ms pass while one at 200 ms is logged and rejected.
     */
    private fun checkTouchSafe(): Boolean {
        if (!touchSafe) {
            Logger.log("SongPanelDialog", "[checkTouchSafe] in touch interval.")
            return false
        }
        touchSafe = false
        touchHandler.sendEmptyMessageDelayed(1000, 300L)
        return true
    }

    private fun initUI() {
        lyricCheckBox = findContentViewById<InterceptCheckBox>(R.id.rif_business_song_panel_lyric_state)
        lyricCheckBox?.isClickable = true
        // The listener's intercept always returns false.
        lyricCheckBox?.setInterceptListener(NeverInterceptListener())
        // The initial checked state and tint are set before the change listener is attached, so
        // opening the dialog neither updates lyric visibility nor sends a report.
        if (lyricViewModel.lyricVisibleEvent.value == true) {
            lyricCheckBox?.isChecked = true
            lyricCheckBox?.background?.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            lyricCheckBox?.isChecked = false
            lyricCheckBox?.background?.clearColorFilter()
        }
        // A user toggle retints the background, pushes the new visibility to SongViewModel,
        // reports the click and forwards the change to EventCollector.
        lyricCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                lyricCheckBox?.background?.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                lyricCheckBox?.background?.clearColorFilter()
            }
            songViewModel.updateLyricVisibility(isChecked)
            songViewModel.reportOnClickPanelLyric()
            EventCollector.getInstance().onCheckedChanged(buttonView, isChecked)
        }

        searchIcon = findContentViewById<ImageView>(R.id.rif_business_song_panel_search_icon)
        searchIcon?.setOnClickListener {
            songViewModel.showSearchFragment()
            songViewModel.reportOnClickPanelSearch()
            EventCollector.getInstance().onViewClicked(it)
        }
        // Search stays visible only in anchor mode.
        if (!anchor) {
            searchIcon?.visibility = android.view.View.GONE
        }

        playerControlView = findContentViewById<SongPanelPlayerControlView>(R.id.rif_business_song_panel_player_control_view)
        // In anchor mode the controls get the listener, the scene and the current play state.
        // Their main buttons start disabled when the live list is empty, until songListObserver
        // enables them.
        if (anchor) {
            lyricCheckBox?.visibility = android.view.View.GONE
            playerControlView?.setControlListener(controlListener)
            playerControlView?.displayScene = scene
            playerControlView?.updatePlayState(songViewModel.isPlaying())

            if (songViewModel.getLiveListSize() == 0) {
                playerControlView?.disableMainButtons()
            }
        } else {
            playerControlView?.visibility = android.view.View.GONE
        }

        contentPager = findContentViewById<ViewPager>(R.id.rif_business_song_panel_content_pager)
        // A single page, the play list view, is shown. Tab names come from the same list, so tabs
        // and pager pages correspond one-to-one.
        val panelList: List<SongPanelListView> = arrayListOf<SongPanelListView>(
            SongPanelPlayListView(requireContext())
        )
        panelAdapter = SongPanelAdapter(panelList)
        panelAdapter?.setItemListener(listListener)
        panelAdapter?.setViewModel(songViewModel)
        // The adapter receives both scene and anchor alongside the view model and the item
        // listener.
        panelAdapter?.setScene(scene, anchor)
        contentPager?.adapter = panelAdapter

        tabList = findContentViewById<RecyclerView>(R.id.rif_business_song_panel_tab_list)
        tabAdapter = SongTabAdapter(requireContext(), panelList.map {
            it.getPanelTabName()
        })
        tabList?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        tabList?.adapter = tabAdapter
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first because initUI branches on anchor and scene. Observation
        // starts last so the observers find the adapter and the control view already built.
        readArguments()
        initUI()
        observeData()
    }

    //播放器菜单交互
    private val controlListener = object : SongPanelPlayerControlView.PlayerControlListener {
        override fun playPrevious() {
            if (!checkTouchSafe()) return
            // forceReplay is set for previous and next, unlike the plain startPlay used by
            // togglePlay.
            songViewModel.startPlay(songViewModel.getPreviousSong(), forceReplay = true)
        }

        override fun togglePlay() {
            if (!checkTouchSafe()) return
            // While playing, a tap stops playback. Otherwise it resumes the current song, or
            // starts the first song when none is current.
            if (songViewModel.isPlaying()) {
                songViewModel.stopPlay()
            } else {
                val playingSong = songViewModel.getPlayingSong()

                if (playingSong == null) {
                    songViewModel.startPlay(songViewModel.getFirstSong())
                } else {
                    songViewModel.startPlay(songViewModel.getPlayingSong())
                }
            }
        }

        override fun playNext() {
            if (!checkTouchSafe()) return
            songViewModel.startPlay(songViewModel.getNextSong(), forceReplay = true)
        }

        override fun openManage() {
            if (!checkTouchSafe()) return
            songViewModel.updateEditorVisibility(true)
            songViewModel.reportOnClickPanelManagement()
        }

        override fun openSetting() {
            if (!checkTouchSafe()) return
            // The panel dismisses itself before asking the controller view model to show, passing
            // View.VISIBLE as from.
            dismiss()
            controllerViewModel.updateControllerVisibility(from = View.VISIBLE)
        }
    }

    //歌单列表列表交互
    private val listListener = object : SongPanelListView.PlayItemListener {
        override fun onSongPlay(song: RifSongInfo) {
            // The debounce window is consumed even when the tap is then ignored because the song
            // is downloading or the dialog is not in scene 0 anchor mode.
            if (!checkTouchSafe()) return
            if (SongDownloader.instance.isDownloading(song)) return
            if (this@SongPanelDialog.scene == 0 && this@SongPanelDialog.anchor) {
                songViewModel.startPlay(song)
            }
        }

        // Removal is not debounced and is allowed only in scene 0 for the anchor. The success
        // toast appears after the removal call returns.
        override fun onSongManage(song: RifSongInfo) {
            //移除
            if (scene != 0 || !this@SongPanelDialog.anchor) {
                return
            }

            songViewModel.removeSongFromLiveList(song)
            CommonToast.showSuccessRes(requireContext(), R.string.rif_business_song_panel_remove_suc)
        }
    }

    //歌单数据
    private val songListObserver = Observer<Boolean> { _ ->
        val songList = songViewModel.getLiveSongs()

        // The adapter receives the list even when it is null or empty. The buttons are disabled in
        // those cases and for non-anchors, so the list must hold at least one song to enable them.
        panelAdapter?.setSongs(songList)

        if (songList == null || songList.isEmpty() || !this@SongPanelDialog.anchor) {
            playerControlView?.disableMainButtons()
        } else {
            playerControlView?.enableMainButtons()
        }
    }

    //歌曲状态
    private val songStateObserver = Observer<ArrayList<RifSongInfo>> { list ->
        for (song in list) {
            // setCurrentSong runs for every entry, including nulls, before nulls are skipped. A
            // list of [a, null] passes a and then null to the adapter.
            panelAdapter?.setCurrentSong(song)
            if (song == null) continue

            //失败状态
            val errorTips = songViewModel.getDownloadErrorTips(song)
            // Each non-null song with non-empty download error tips shows one error toast, so two
            // failed songs produce two toasts.
            if (!errorTips.isNullOrEmpty()){
                songViewModel.getDownloadErrorTips(song)?.let {
                    CommonToast.showErrorText(requireContext(), it)
                }
            }
        }

        if (playerControlView != null) {
            // Play state is refreshed once after the whole list is processed, not once per song.
            playerControlView?.updatePlayState(songViewModel.isPlaying())
        }
    }

    /**
     * Inflating with a non-null container attaches the layout to it and returns the container, not
     * the layout root.
     */
    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): android.view.View? {
        return inflater.inflate(R.layout.rif_business_song_panel_fragment_base, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys ANCHOR and SCENE must match those read in readArguments. Arguments are
         * assigned before show so they exist by onViewCreated.
         */
        fun show(parent: Fragment, anchor: Boolean, scene: Int) {
            val bundle = Bundle()
            bundle.putBoolean("ANCHOR", anchor)
            bundle.putInt("SCENE", scene)

            HostingDialogManager.instance.manager.create(parent, "SongPanelDialog").run {
                arguments = bundle
                show()
            }
        }
    }
}
