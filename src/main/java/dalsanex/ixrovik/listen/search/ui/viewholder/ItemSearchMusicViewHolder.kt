/*
 * Binds a song row in the music search tab: cover, keyword-highlighted names, play-state styling,
 * and a download button controlled by a remote config switch. The play state comes from comparing
 * the row's songMid with PlayingChapterHolder's playing chapter and from
 * PlayerController.isPlaying. bind applies it through updatePlayState, and refreshPlayState syncs
 * it again later from the stored songMid. A row click resumes the current song and opens the
 * player, or builds a playlist and starts it through playMusic. A download click turns the item
 * into a download bean and hands it to MusicDownloadHelper.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.DataConverter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicDownloadHelper
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R
import com.airbnb.lottie.LottieAnimationView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import config.RemoteConfigUtils
import convert.NumberParser
import player.PlayerManager

class ItemSearchMusicViewHolder(
    val binding: SearchItemTabMoudleMusicChildBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val animationView: LottieAnimationView = binding.tvPlayStateContainerFl
    private val songNameView = binding.tvSongName
    private val singerNameView = binding.tvSingerName
    private val playIconView = binding.ivPlay
    private val downloadIconView = binding.ivDownload
    private val maskView = binding.tvMask
    /**
     * Lazy per holder, so the remote switch is read once on the first bind and later config
     * changes do not reach holders that already exist.
     */
    private val downloadConfigEnabled by lazy { isDownloadConfigOn() }
    /**
     * Saved in bind for refreshPlayState, which has no SearchMusicInfo to compare with.
     */
    private var songMid: String? = null
    private var coverPic: String? = null

    fun refreshPlayState() {
        val holder = PlayerManager.getInstance().getPlayerController()
        val playRecordMusic = PlayingChapterHolder.getPlayingChapter()
        if (playRecordMusic != null && playRecordMusic.musicRadioSongId == songMid) {
            showPlayingState(holder?.isPlaying == true)
        } else {
            showPausedState()
        }
    }

    fun updatePlayState(searchMusicInfo: SearchMusicInfo) {
        val playerController = PlayerManager.getInstance().getPlayerController()
        // While the controller is loading, the method returns and leaves the play styling as it
        // was. A recycled holder can keep its previous item's look until refreshPlayState runs.
        if (playerController?.isLoading() == true) return
        val playRecordMusic = PlayingChapterHolder.getPlayingChapter()
        if (playRecordMusic != null && playRecordMusic.musicRadioSongId == searchMusicInfo.songMid) {
            showPlayingState(playerController?.isPlaying == true)
        } else {
            showPausedState()
        }
    }

    /**
     * When a callback is given, its whole list becomes the playlist and musicInfo supplies only
     * the tag, start song and radio fields. For example, a callback that returns three rows, with
     * the second one clicked, plays a list of three starting at the second row's songMid.
     */
    fun playMusic(musicInfo: SearchMusicInfo, musicCallBack: (() -> List<SearchMusicInfo>)?) {
        val musicList = ArrayList<MusicModel>()
        if (musicCallBack != null) {
            val source = musicCallBack()
            for (searchMusicInfo in source) {
                searchMusicInfo.newMusicRadio = true
                // Items go straight into an ArrayList of MusicModel, so SearchMusicInfo is a
                // MusicModel, and the newMusicRadio flag stays on each search item.
                musicList.add(searchMusicInfo)
            }
        } else {
            musicInfo.newMusicRadio = true
            musicList.add(musicInfo)
        }
        val param = PlayMusicParam(
            musicInfo.validTagId, "", "", musicInfo.songMid ?: "", musicList, 1
        )
        // Prefers point and falls back to the tagId as a string. It is null when both are null.
        param.dtRadioId = musicInfo.point ?: musicInfo.tagId?.toString()
        param.dtRadioName = musicInfo.pointName
        MusicRadioRouterHelper.playMusicWithParam(param)
    }

    fun bind(
        keyword: String,
        searchMusicInfo: SearchMusicInfo,
        musicCallBack: (() -> List<SearchMusicInfo>)? = null
    ) {
        // Set on every bind because holders are recycled, and a hidden button from one item must
        // not stay hidden for another.
        downloadIconView.visibility = if (downloadConfigEnabled) View.VISIBLE else View.GONE

        val downloadedIconResId = if (searchMusicInfo.isDownloaded) {
            R.drawable.icon_music_downloaded_v2
        } else {
            R.drawable.icon_music_download_v2
        }
        downloadIconView.setImageResource(downloadedIconResId)

        coverPic = searchMusicInfo.pic
        songMid = searchMusicInfo.songMid
        // Uses the passed item rather than the songMid field set just above, so both agree for
        // this bind.
        updatePlayState(searchMusicInfo)

        ImageLoader.loadImage(binding.ivCover, searchMusicInfo.pic)
        // Keyword matches in both names are highlighted in the same accent colour that
        // showPlayingState uses for the whole name.
        binding.tvSongName.text = DensityUtil.highlightKeyword(searchMusicInfo.songName ?: "", keyword, "#fe6c35")
        binding.tvSingerName.text = DensityUtil.highlightKeyword(searchMusicInfo.singerName ?: "", keyword, "#fe6c35")
        binding.tvSongName.requestLayout()
        binding.tvSingerName.requestLayout()

        binding.root.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)

            val playRecord = PlayingChapterHolder.getPlayingChapter()
            // Checked at click time, so the action follows the playback state at the moment of the
            // click, not at bind time.
            if (playRecord != null && playRecord.musicRadioSongId == searchMusicInfo.songMid) {
                val playerController = PlayerManager.getInstance().getPlayerController()
                // With no controller, resuming is skipped but the player is still opened.
                if (playerController != null && !playerController.isPlaying) {
                    playerController.play(1)
                }
                MusicRadioRouterHelper.openMusicPlayer()
            } else {
                playMusic(searchMusicInfo, musicCallBack)
            }

            EventCollector.getInstance().onViewClicked(v)
        }

        downloadIconView.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)

            // The second argument is an empty string. The result is force-unwrapped before it goes
            // to the helper.
            val downloadAudioBean = DataConverter.convertToDownloadAudioBean(searchMusicInfo, "")
            // The safe cast gives null when the view's context is not an Activity, and that null
            // is passed on as is.
            MusicDownloadHelper.download((downloadIconView.context as? Activity), downloadAudioBean!!)

            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * The mask and animation show whether or not playback is running. isPlaying only switches
     * between the stop and play icons and whether the animation plays or pauses.
     */
    fun showPlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            animationView.playAnimation()
            playIconView.setImageResource(R.drawable.icon_music_stop_v2)
        } else {
            animationView.pauseAnimation()
            playIconView.setImageResource(R.drawable.icon_music_play_v2)
        }
        maskView.visibility = View.VISIBLE
        animationView.visibility = View.VISIBLE
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
    }

    /**
     * Reverses everything showPlayingState sets. The animation is cancelled rather than paused so
     * a recycled row does not resume it.
     */
    fun showPausedState() {
        maskView.visibility = View.GONE
        playIconView.setImageResource(R.drawable.icon_music_play_v2)
        animationView.cancelAnimation()
        animationView.visibility = View.GONE
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_000000))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.forty_percent_black))
    }

    companion object {
        // Remote switch for the download entry; a value of 1 shows it
        private fun isDownloadConfigOn(): Boolean {
            val configValue = RemoteConfigUtils.getParam(AppContextHolder.getContext(), "param_open_music_download_config")
            // The fallback given to parseInt is 1, the same value that turns the switch on.
            return NumberParser.parseInt(configValue, 1) == 1
        }
    }
}
