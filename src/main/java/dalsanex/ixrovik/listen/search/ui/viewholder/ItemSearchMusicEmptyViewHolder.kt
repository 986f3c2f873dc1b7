/*
 * Binds one song row in a music search list and styles it from the current playback state. A row
 * counts as current when its songMid equals the musicRadioSongId of the chapter from
 * PlayingChapterHolder. When it is current, PlayerController.isPlaying chooses between the playing
 * look and the paused look. bind sets the data, the styling and a click handler. refreshPlayState
 * can be called later to sync the styling again from the stored songMid. A click either resumes
 * the current song and opens the player, or starts playback of this one song through
 * MusicRadioRouterHelper.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildEmptyBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R
import com.airbnb.lottie.LottieAnimationView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import player.PlayerManager

class ItemSearchMusicEmptyViewHolder(private val binding: SearchItemTabMoudleMusicChildEmptyBinding) : RecyclerView.ViewHolder(binding.root) {
    private val animationView: LottieAnimationView = binding.tvPlayStateContainerFl
    private val songNameView = binding.tvSongName
    private val singerNameView = binding.tvSingerName
    private val playTextView = binding.tvPlay
    private val playIconView = binding.ivPlay
    private val maskView = binding.tvMask
    /**
     * Saved by bind so refreshPlayState can compare against the playing chapter without the model.
     */
    private var songMid: String? = null
    private var pic: String? = null

    fun refreshPlayState() {
        val holder = PlayerManager.getInstance().getPlayerController()
        val playRecordMusic = PlayingChapterHolder.getPlayingChapter()
        // A null controller counts as not playing, so a current song with no controller shows the
        // paused look.
        if (playRecordMusic != null && playRecordMusic.musicRadioSongId == songMid) {
            showPlayingState(holder?.isPlaying == true)
        } else {
            showStoppedState()
        }
    }

    fun bind(keyword: String, musicModel: MusicModel) {
        val playerController = PlayerManager.getInstance().getPlayerController()
        songMid = musicModel.songMid
        pic = musicModel.pic
        ImageLoader.loadImage(binding.ivCover, musicModel.pic)
        val playRecordMusic = PlayingChapterHolder.getPlayingChapter()
        // Computed once and used for both the play styling and the choice of name text below.
        val isSameMusic = playRecordMusic != null && playRecordMusic.musicRadioSongId == musicModel.songMid
        if (isSameMusic) {
            showPlayingState(playerController?.isPlaying == true)
        } else {
            showStoppedState()
        }
        // The current song shows plain names, since showPlayingState already colours both names in
        // the accent colour. Other rows highlight the keyword matches in that same colour instead.
        if (isSameMusic) {
            binding.tvSongName.text = musicModel.songName ?: ""
            binding.tvSingerName.text = musicModel.singerName ?: ""
        } else {
            binding.tvSongName.text = DensityUtil.highlightKeyword(musicModel.songName ?: "", keyword, "#fe6c35")
            binding.tvSingerName.text = DensityUtil.highlightKeyword(musicModel.singerName ?: "", keyword, "#fe6c35")
            binding.tvSongName.requestLayout()
            binding.tvSingerName.requestLayout()
        }
        // The playing chapter is checked again at click time, not taken from isSameMusic. A row
        // bound before playback changed still acts on the state at the moment of the click.
        binding.root.setOnClickListener { v -> 
            EventCollector.getInstance().onViewClickedBefore(v)
            val playRecord = PlayingChapterHolder.getPlayingChapter()
            if (playRecord != null && playRecord.musicRadioSongId == musicModel.songMid) {
                val currentController = PlayerManager.getInstance().getPlayerController()
                if (currentController == null || !currentController.isPlaying) {
                    // Asks for the controller again and passes 1 as given, then opens the player
                    // whether or not playback was resumed.
                    PlayerManager.getInstance().getPlayerController()?.play(1)
                }
                MusicRadioRouterHelper.openMusicPlayer()
            } else {
                val musicList = ArrayList<MusicModel>()
                // The flag is set on the bound model itself, so it stays on that object after the
                // click.
                musicModel.newMusicRadio = true
                musicList.add(musicModel)
                // Builds a one-song playlist starting at this songMid, with empty strings for the
                // two middle fields and an empty id when songMid is null.
                val param = PlayMusicParam(
                    musicModel.validTagId, "", "",
                    musicModel.songMid ?: "", musicList, 1
                )
                MusicRadioRouterHelper.playMusicWithParam(param)
            }
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * Both branches show the mask and the animation. isPlaying only picks the label, whether the
     * animation plays or pauses, and the icon.
     */
    fun showPlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            playTextView.text = "暂停"
            animationView.playAnimation()
            playIconView.setImageResource(R.drawable.icon_stop)
        } else {
            playTextView.text = "播放"
            animationView.pauseAnimation()
            playIconView.setImageResource(R.drawable.icon_play)
        }
        maskView.visibility = View.VISIBLE
        animationView.visibility = View.VISIBLE
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
    }

    /**
     * Undoes every change showPlayingState makes. Recycled holders depend on bind calling one of
     * the two so no earlier row's look remains. The animation is cancelled, not paused.
     */
    fun showStoppedState() {
        playTextView.text = "播放"
        maskView.visibility = View.GONE
        animationView.cancelAnimation()
        animationView.visibility = View.GONE
        playIconView.setImageResource(R.drawable.icon_play)
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_000000))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.forty_percent_black))
    }
}
