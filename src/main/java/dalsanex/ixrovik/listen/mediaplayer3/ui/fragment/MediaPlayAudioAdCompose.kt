/*
 * Keeps a fragment's audio-ad state in step with the shared AudioPlayer. When the view is created,
 * it reads the player's current state and item, posts them to an activity-scoped
 * MediaShareViewModel, and registers a local broadcast receiver. Each broadcast becomes an
 * AudioAdState that goes to the ComposeManager as an "AudioAdStateChange" event and to the view
 * model. onDestroyView unregisters the receiver, so listening follows the view lifecycle.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import dalsanex.ixrovik.listen.mediaplayer3.model.AudioAdState
import dalsanex.ixrovik.listen.mediaplayer3.viewmodel.MediaShareViewModel
import dalsanex.ixrovik.mediaplayer.AudioPlayer
import dalsanex.ixrovik.mediaplayer.base.MusicItem

import r5.getCurrentItem
import r5.getPlayerState

import u1.Compose
import u1.ComposeManager
import u1.ComposeType

import vb.AudioAdFilter

class MediaPlayAudioAdCompose (private val fragment: Fragment): Compose {

    companion object Companion: ComposeType<MediaPlayAudioAdCompose> {

        override val name: String
            get() = "MediaPlayAudioAdCompose"

    }

    override fun getName(): String {
        return Companion.name
    }

    private var composeManager: ComposeManager? = null

    /**
     * Scoped to the activity's ViewModelStore, so fragments of the same activity share one
     * instance; it is created on first access and needs the fragment attached, since
     * requireActivity throws otherwise.
     */
    private val viewModelLazy = fragment.createViewModelLazy(
        MediaShareViewModel::class,
        { fragment.requireActivity().viewModelStore },
        { fragment.requireActivity().defaultViewModelProviderFactory }
    )

    val shareViewModel get() = viewModelLazy.value

    // 广告播放关联
    private val playerStateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "player_state" extra becomes 1, and a missing or non-MusicItem
            // "music_item" becomes null through the safe cast.
            val playState = intent.getIntExtra("player_state", 1)
            val musicItem = intent.getSerializableExtra("music_item") as? MusicItem<*>
            updateAdState(playState, musicItem)
        }
    }

    @Deprecated("播放器页面之前特殊处理了，其他页面不建议实现这个，用上面的标准接口")
    override fun onCreateView(view: View?, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onCreateView(view, inflater, container, savedInstanceState)
    }


    override fun onDestroyView() {
        // With no context, unregistering is skipped.
        fragment.context?.let {
            // 广播
            LocalBroadcastManager.getInstance(it).unregisterReceiver(playerStateReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context, no initial state is posted and no receiver is registered.
        fragment.context?.let {
            // 初始化数据并刷新
            val stateType = AudioPlayer.getInstance().getPlayerState()
            val musicItem = AudioPlayer.getInstance().getCurrentItem()
            shareViewModel.postAdState(AudioAdState(stateType, musicItem))

            // 广播
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            localBroadcastManager.registerReceiver(playerStateReceiver, AudioAdFilter.createIntentFilter())
        }
    }


    override fun setComposeManager(composeManager: ComposeManager) {
        this.composeManager = composeManager
    }


    private fun updateAdState(playState:Int, musicItem: MusicItem<*>?){
        val playInfo = AudioAdState(playState, musicItem)
        // If setComposeManager was never called, the event is dropped, but the view model is still
        // updated.
        composeManager?.sendEvent("AudioAdStateChange", playInfo)

        shareViewModel.postAdState(playInfo)
    }

}
