/*
 * Connects song-related LiveData from SongViewModel and SongControllerViewModel to the screens
 * they open on a live-room fragment. When the view is created, it starts the song view model,
 * registers four observers tied to this delegate's lifecycle, and requests audio focus.
 * onDestroyView abandons that focus. The search observer passes the current platform, show and
 * room ids and the live songs into SongSearchFragment, and sends download and list-confirm
 * callbacks back to songVM. The controller panel's back action from source 0 reopens the song
 * panel through songVM.
 */
package com.lordaren.rif.business.delegate.song

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.rif.business.delegate.song.control.ControlPanelConstant
import com.lordaren.rif.business.delegate.song.control.SongControllerPanelDialog
import com.lordaren.rif.business.delegate.song.control.SongControllerViewModel
import com.lordaren.rif.business.delegate.song.edit.SongEditFragment
import com.lordaren.rif.business.delegate.song.panel.SongPanelDialog
import com.lordaren.rif.business.delegate.song.search.SongSearchFragment
import com.lordaren.rif.business.delegate.song.search.holder.SongCheckListener
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

class SongDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    companion object {
        private const val TAG = "SongDelegate"
    }

    /**
     * The DESTROYED check runs once, when this property is initialized during construction, not on
     * each access. The view model itself is resolved lazily against the fragment.
     */
    private val songVM by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(SongViewModel::class.java, fragment)
    }

    private val controlVM by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(SongControllerViewModel::class.java, fragment)
    }

    /**
     * The emitted value is not read, so every emission launches the search screen. It uses ids and
     * live songs read from songVM at that moment.
     */
    private val searchObserver = object : Observer<Boolean> {
        override fun onChanged(visible: Boolean) {
            val platformId = songVM.platformId
            val showId = songVM.showId
            val roomId = songVM.roomId
            val liveSong = songVM.getLiveSongs()
            SongSearchFragment.launch(fragment, platformId, showId, roomId, liveSong,
                object : SongCheckListener {
                    override fun onStopDownload(song: RifSongInfo) {
                        songVM.stopDownload(song)
                    }

                    override fun onStartDownload(song: RifSongInfo) {
                        songVM.startDownload(song)
                    }

                    // A null list logs a size of null and adds nothing to the live list.
                    override fun onListConfirm(songList: MutableList<RifSongInfo>?) {
                        Logger.info(TAG, "[onListConfirm] list:${songList?.size}")
                        songList?.run {
                            songVM.addSongToLiveList(this)
                        }
                    }
                })
        }
    }

    /**
     * Only true opens the panel. false is ignored here, so this observer does not dismiss a dialog
     * that is already showing.
     */
    private val panelObserver = object : Observer<Boolean> {
        override fun onChanged(visible: Boolean) {
            if (visible) {
                SongPanelDialog.show(fragment, songVM.isAnchor, 0)
            }
        }
    }

    /**
     * A named class that captures the fragment. Only a true emission opens the editor.
     */
    private class EditorVisibilityObserver(private val fragment: LiveRoomFragment) :
        Observer<Boolean> {
        override fun onChanged(shouldShow: Boolean) {
            if (shouldShow) {
                SongEditFragment.show(fragment, 0)
            }
        }
    }

    private val editorObserver: Observer<Boolean> = EditorVisibilityObserver(fragment)

    /**
     * Only 0 and 1 open the controller dialog, and the value is passed on as its source. Any other
     * value is ignored. controllerActionListener is declared below this observer, but it is read
     * only inside onChanged, which runs after construction, so it is initialized by then.
     */
    private val controllerObserver = object : Observer<Int> {
        override fun onChanged(from: Int) {
            when (from) {
                0, 1 -> {
                    SongControllerPanelDialog.show(fragment, from, controllerActionListener)
                }
            }
        }
    }

    private val controllerActionListener: SongControllerPanelDialog.PanelListener =
        object : SongControllerPanelDialog.PanelListener {
            // Going back from source 0 sets the panel visibility to true, so panelObserver shows
            // SongPanelDialog again. From source 1 the dialog just closes.
            override fun onBackClicked(from: Int) {
                if (from == 0) {
                    songVM.updatePanelVisibility(true)
                }
            }

            // Every switch type is reported as enabled.
            override fun isSwitchEnabled(switchType: ControlPanelConstant.SwitchType): Boolean {
                return true
            }
        }

    /**
     * songVM.onCreate runs before the observers are attached. Because the observers use this
     * delegate as lifecycle owner, they are removed with it. requireContext throws if the fragment
     * is not attached.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        songVM.onCreate()
        songVM.searchFragmentShow.observe(this, searchObserver)
        songVM.songPanelVisibility.observe(this, panelObserver)
        songVM.songEditorVisibility.observe(this, editorObserver)
        controlVM.controllerVisibility.observe(this, controllerObserver)
        songVM.requestAudioFocus(fragment.requireContext())
    }

    /**
     * Paired with the requestAudioFocus call in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        songVM.abandonAudioFocus(fragment.requireContext())
    }
}
