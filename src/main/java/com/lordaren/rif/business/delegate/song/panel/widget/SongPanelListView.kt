/*
 * Base ConstraintLayout for one song panel tab, whose open hooks for loaded songs, selection, tab
 * name and play listener do nothing here and are meant for subclasses. bindSongViewModel stores
 * the view model in songVM, and its CallSuper mark requires overrides to call it so songVM stays
 * set.
 */
package com.lordaren.rif.business.delegate.song.panel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.SongViewModel

open class SongPanelListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) : ConstraintLayout(context, attrs, defStyleInt) {

    /**
     * @Description 歌曲播放管理回调
     */
    interface PlayItemListener {
        fun onSongPlay(song: RifSongInfo)
        fun onSongManage(song: RifSongInfo)
    }

    @CallSuper
    open fun bindSongViewModel(viewModel: SongViewModel?) {
        songVM = viewModel
    }

    protected var playFlag: Boolean = false

    protected var manageFlag: Boolean = false

    protected var songVM: SongViewModel? = null

    /**
     * @Description 更新场景
     */
    open fun updateScene(scene: Int, canManage: Boolean) {
        // manageFlag always mirrors canManage; scene 1 clears playFlag, scene 0 sets it only when
        // canManage is true, so (0, false) and any other scene leave playFlag unchanged.
        manageFlag = canManage
        when (scene) {
            1 -> {
                playFlag = false
            }
            0 -> {
                if (canManage) {
                    playFlag = true
                }
            }
            else -> {}
        }
    }

    open fun onSongsLoaded(list: List<RifSongInfo>?) {}

    open fun onSongSelected(song: RifSongInfo?) {}

    /**
     * The base panel has no tab name and returns an empty string.
     */
    open fun getPanelTabName(): String {
        return ""
    }

    open fun setPlayItemListener(listener: PlayItemListener) {}
}
