/*
 * Shows the play-list tab of a song panel: a fading list of songs bound to an adapter, plus an
 * empty/refresh view that switches between hidden, empty and loading states. Each new song list is
 * stored for row lookups and posted to the adapter, while selection and download events redraw a
 * single row found by its index in that stored list. updateScene sets manage mode, which controls
 * gradient sizes, margins and whether the empty view offers a link to search. The view listens to
 * the shared downloader only while attached to a window.
 */
package com.lordaren.rif.business.delegate.song.panel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.panel.adapter.SongPlayListAdapter
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.download.DownloadListener
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import com.lordaren.rif.widget.view.FadingRecyclerView

class SongPanelPlayListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleInt: Int = 0
) : SongPanelListView(context, attrs, defStyleInt), SongPanelEmptyRefreshView.EmptyRefreshListener,
    DownloadListener {
    /**
     * Looked up lazily, so it resolves only after the layout has been inflated in init.
     */
    private val playListRvDelegate by lazy {
        findViewById<FadingRecyclerView>(
            R.id.rif_business_song_panel_content_play_list
        )
    }
    private var adapter: SongPlayListAdapter? = null

    private val layoutManagerDelegate: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private val playlistEmptyViewDelegate by lazy {
        findViewById<SongPanelEmptyRefreshView>(
            R.id.rif_business_song_panel_content_play_empty
        )
    }

    private var songList: List<RifSongInfo>? = null
    private val bottomSafeMarginDelegate: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.rif_business_song_panel_safe_margin_with_player)
    }
    private val topRecyclerViewMarginDelegate: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.rif_business_song_panel_recyclerview_top_margin)
    }

    /**
     * The inflate must come before initView, because every lazy view delegate searches the
     * inflated layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.rif_business_song_panel_play_view, this)
        initView()
    }

    private fun initView() {
        playListRvDelegate?.let {
            adapter = SongPlayListAdapter(it.context)
            it.layoutManager = layoutManagerDelegate
            it.adapter = adapter
            // Row updates from notifyItemChanged redraw in place without a change animation.
            it.itemAnimator?.changeDuration = 0L
            (it.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            it.setHasFixedSize(true)
        }
        playlistEmptyViewDelegate.setOnLoadRefreshListener(this)
    }

    /**
     * Resetting to the empty state while hidden means a later show starts from that state, not
     * from loading.
     */
    private fun hideEmptyView() {
        playlistEmptyViewDelegate.apply {
            visibility = View.GONE
            showEmptyState()
        }
    }

    /**
     * Refresh is turned off in both modes; only manage mode shows the link button, labelled with
     * the add text.
     */
    private fun showEmptyView() {
        playlistEmptyViewDelegate.apply {
            visibility = View.VISIBLE
            showEmptyState()
            setRefreshEnable(false)
            if (manageFlag) {
                setLinkButtonVisible(true)
                resources.getString(R.string.rif_business_song_panel_empty_add).let {
                    setLinkText(it)
                }
                resources.getString(R.string.rif_business_song_panel_empty_desc).let {
                    setEmptyDesc(it)
                }
            } else {
                setLinkButtonVisible(false)
                resources.getString(R.string.rif_business_song_panel_empty_desc).let {
                    setEmptyDesc(it)
                }
            }
        }
    }

    private fun showLoadingView() {
        playlistEmptyViewDelegate.apply {
            visibility = View.VISIBLE
            showLoadingState()
        }
    }

    /**
     * Only ConstraintLayout params are changed; a null margin keeps its current value, and
     * reassigning layoutParams makes the view lay out again.
     */
    private fun setViewMargins(
        view: View, topMargin: Int?, bottomMargin: Int?
    ) {
        val lp = view.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            val marginLp = lp as? ViewGroup.MarginLayoutParams ?: return
            if (topMargin != null) {
                marginLp.topMargin = topMargin
            }
            if (bottomMargin != null) {
                marginLp.bottomMargin = bottomMargin
            }
            view.layoutParams = marginLp
        }
    }

    private fun openSearch() {
        songVM?.showSearchFragment()
    }

    /**
     * The list and the empty view always get the same bottom margin: the safe-margin dimension in
     * manage mode, otherwise the top-margin dimension.
     */
    private fun updateListMargins() {
        if (manageFlag) {
            arrayOf(playListRvDelegate, playlistEmptyViewDelegate).forEach {
                setViewMargins(it, null, bottomSafeMarginDelegate)
            }
        } else {
            arrayOf(playListRvDelegate, playlistEmptyViewDelegate).forEach {
                setViewMargins(it, null, topRecyclerViewMarginDelegate)
            }
        }
    }

    override fun bindSongViewModel(viewModel: SongViewModel?) {
        super.bindSongViewModel(viewModel)
        adapter?.let {
            it.setViewModel(viewModel)
        }
    }

    /**
     * songList is set at once, so onSongSelected looks up rows in the new list even before the
     * posted setSongs reaches the adapter; the empty view switches at once too.
     */
    override fun onSongsLoaded(songs: List<RifSongInfo>?) {
        super.onSongsLoaded(songs)
        Logger.info("LiveSongPlayView", "[updateLiveSongs] songs:${songs?.size}")
        songList = songs
        playListRvDelegate?.post {
            adapter?.setSongs(songs)
        }
        if (songs.isNullOrEmpty()) {
            showEmptyView()
        } else {
            playListRvDelegate?.visibility = View.VISIBLE
            hideEmptyView()
        }
    }

    /**
     * The adapter takes manageFlag after super has run, while the branches below read canManage.
     * Manage mode uses gradients of 10 dp top and 20 dp bottom, otherwise 10 dp on both.
     */
    override fun updateScene(scene: Int, canManage: Boolean) {
        super.updateScene(scene, canManage)
        adapter?.apply {
            setCanManage(manageFlag)
        }
        if (canManage) {
            playListRvDelegate?.apply {
                setGradientSizeTop(DensityUtils.dp2px(context, 10f))
                setGradientSizeBottom(DensityUtils.dp2px(context, 20f))
            }
        } else {
            playListRvDelegate?.apply {
                setGradientSizeTop(DensityUtils.dp2px(context, 10f))
                setGradientSizeBottom(DensityUtils.dp2px(context, 10f))
            }
            playlistEmptyViewDelegate.apply {
                setLinkButtonVisible(false)
            }
        }
        updateListMargins()
    }

    /**
     * Only switches the empty view to its loading state; nothing here asks for the songs again.
     */
    override fun onEmptyClicked(emptyIcon: ImageView, emptyText: TextView) {
        Logger.info("LiveSongPlayView", "[onLoadRefresh]")
        showLoadingView()
    }

    /**
     * In manage mode the link opens search and reports the click; otherwise it acts like a refresh
     * and shows loading.
     */
    override fun onLinkClicked(
        emptyIcon: ImageView, emptyText: TextView, refreshButton: TextView
    ) {
        Logger.info("LiveSongPlayView", "[onLoadLinkClick]QM: ${manageFlag}")
        if (manageFlag) {
            openSearch()
            songVM?.reportOnClickPanelEmpty()
        } else {
            showLoadingView()
        }
    }

    override fun onSongSelected(song: RifSongInfo?) {
        super.onSongSelected(song)
        // indexOf compares with equals; a null list or an unknown song gives -1 and nothing is
        // redrawn. A song at index 3 triggers notifyItemChanged(3).
        val pos = songList?.indexOf(song) ?: -1
        if (pos >= 0) {
            playListRvDelegate?.post {
                adapter?.notifyItemChanged(pos)
            }
        }
    }

    override fun getPanelTabName(): String {
        return context.resources.getString(R.string.rif_business_song_panel_play_tab)
    }

    /**
     * Registering here and removing in onDetachedFromWindow keeps the downloader from calling a
     * view that is off screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SongDownloader.instance.addDownloadListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SongDownloader.instance.removeDownloadListener(this)
    }

    /**
     * Download progress and state changes go through onSongSelected, so each one also calls the
     * parent's onSongSelected before the row is redrawn.
     */
    override fun onProgressChange(song: RifSongInfo, percent: Int) {
        onSongSelected(song)
    }

    override fun onSongStateChange(song: RifSongInfo) {
        onSongSelected(song)
    }

    /**
     * The adapter is created in init, so the listener reaches both the parent and the rows.
     */
    override fun setPlayItemListener(listener: SongPanelListView.PlayItemListener) {
        super.setPlayItemListener(listener)
        adapter?.setPlayItemListener(listener)
    }
}
