/*
 * Renders one song row in search results and keeps its look in step with the player. bind caches
 * the song id, styles the row, fills the cover, the highlighted name and singer, and the download
 * icon, then installs click handlers that capture that item. The row counts as current when
 * PlayingChapterHolder's chapter has the same musicRadioSongId. A click on the current row resumes
 * it and opens the player; a click on any other row builds a PlayMusicParam queue in
 * playMusicRadio. refreshPlayState, updatePlayingState and showPausedState restyle the row without
 * rebinding, and refreshPlayState relies on the songMid cached by bind.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundTextView
import com.airbnb.lottie.LottieAnimationView
import config.RemoteConfigUtils
import function.NoArgAction
import numeric.NumberParser
import player.PlayerManager

class ItemSearchRecommendTrackViewHolder(viewBinding: SearchItemTabMoudleMusicChildBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {

    companion object {
        /**
         * 判断 Remote Config 中是否开启了音乐下载功能
         * param_open_music_download_config == 1 表示开启
         */
        val isDownloadConfigOpen: Boolean
            get() {
                // The getter reads the remote value on every access; the lazy isDownloadEnabled
                // below reads it once per holder.
                val config = RemoteConfigUtils.getValue(
                    AppContextHolder.getContext(),
                    "param_open_music_download_config"
                )
                // Only a parsed value of exactly 1 turns download on, so "0" or "2" hides the
                // icon.
                return NumberParser.parseInt(config, 1) == 1
            }
    }

    // 数据缓存
    var songMid: String? = null
    var pic: String? = null

    // 视图引用
    @JvmField
    val binding: SearchItemTabMoudleMusicChildBinding = viewBinding

    // 下载功能开关，首次使用时由远程配置决定
    val isDownloadEnabled: Boolean by lazy { isDownloadConfigOpen }

    /**
     * Views are captured once, but holders are recycled, so every styling path below sets mask,
     * animation, icon and both text colors explicitly.
     */
    private val playStateView: LottieAnimationView = viewBinding.tvPlayStateContainerFl
    private val songNameView: TextView = viewBinding.tvSongName
    private val singerNameView: TextView = viewBinding.tvSingerName
    private val playIcon: ImageView = viewBinding.ivPlay
    private val downloadIcon: ImageView = viewBinding.ivDownload
    private val maskView: RoundTextView = viewBinding.tvMask

    /**
     * 刷新播放状态
     */
    fun refreshPlayState() {
        // Unlike syncPlayState, this has no loading check, so the row is restyled even while the
        // player is loading.
        val playHolder = PlayerManager.getInstance().getPlayerController()
        // 如果当前播放的item，说明是这条
        val chapterBean = PlayingChapterHolder.getPlayingChapter()
        // Plain Kotlin equality, so two null ids also match.
        if (chapterBean != null && chapterBean.musicRadioSongId == songMid) {
            if (playHolder.isPlaying) {
                playStateView.playAnimation()
                playIcon.setImageResource(R.drawable.icon_music_stop_v2)
            } else {
                playStateView.pauseAnimation()
                playIcon.setImageResource(R.drawable.icon_music_play_v2)
            }
            maskView.visibility = View.VISIBLE
            playStateView.visibility = View.VISIBLE
            songNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
            singerNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
        } else {
            // Idle look: cancelAnimation resets the animation instead of pausing it, and the text
            // returns to black and the singer to forty-percent black.
            maskView.visibility = View.GONE
            playIcon.setImageResource(R.drawable.icon_music_play_v2)
            playStateView.cancelAnimation()
            playStateView.visibility = View.GONE
            songNameView.setTextColor(binding.root.resources.getColor(R.color.color_000000))
            singerNameView.setTextColor(binding.root.resources.getColor(R.color.forty_percent_black))
        }
    }

    /**
     * 封装播放心动电台逻辑
     */
    private fun playMusicRadio(
        item: SearchMusicInfo,
        supplyDataAction: NoArgAction<List<SearchMusicInfo>>?
    ) {
        // The queue is typed as MusicModel, and the SearchMusicInfo items are added to it
        // directly.
        val musicList = ArrayList<MusicModel>()

        // 构建播放列表
        if (supplyDataAction != null) {
            // With a supplier, its whole list becomes the queue and item only supplies the start
            // id and radio fields. Setting isNewMusicRadio changes those shared objects.
            val data = supplyDataAction.invoke()
            for (i in data) {
                i.isNewMusicRadio = true
                musicList.add(i)
            }
        } else {
            // Without a supplier the queue holds just this song.
            item.isNewMusicRadio = true
            musicList.add(item)
        }

        val songId = item.songMid ?: ""
        // Arguments in order: validTagId, two empty strings, the start song id (empty when songMid
        // is null), the queue and 1.
        val playMusicParam = PlayMusicParam(
            item.validTagId,
            "",
            "",
            songId,
            musicList,
            1
        )

        // 设置心动电台相关信息
        playMusicParam.dtRadioId = item.point ?: item.tagId?.toString()
        // The radio id set just above prefers point and falls back to tagId as text, so a null
        // point with tagId 42 gives "42", and both null leave it null. The name is copied from
        // pointName as is.
        playMusicParam.dtRadioName = item.pointName

        // 执行跳转播放
        MusicRadioRouterHelper.playMusicWithParam(playMusicParam)
    }

    /**
     * 绑定数据
     * @param keyword 搜索关键词
     * @param item 搜索结果数据
     * @param supplyDataAction 回调 (非直接返回，而是用来继续播放当前列表数据)
     */
    fun bind(
        keyword: String,
        item: SearchMusicInfo,
        supplyDataAction: NoArgAction<List<SearchMusicInfo>>? = null
    ) {
        // Inside apply, names such as ivCover and tvSongName resolve on the binding. Holder fields
        // with the same names are therefore reached through this@ qualification.
        binding.apply {
            // 1. 设置下载图标显示状态
            downloadIcon.visibility = if (isDownloadEnabled) View.VISIBLE else View.GONE

            // 2. 缓存基础数据
            this@ItemSearchRecommendTrackViewHolder.pic = item.pic
            // Cached so refreshPlayState can compare against it later without the item.
            this@ItemSearchRecommendTrackViewHolder.songMid = item.songMid

            // 3. 同步播放状态
            syncPlayState(item)

            // 4. 设置图片
            ImageLoader.loadImage(ivCover, item.pic)

            // 5. 设置文字 (高亮关键词)
            val songNameText = DensityUtil.highlightKeyword(item.songName ?: "", keyword, "#fe6c35")
            // The highlight color matches the orange that the playing state uses for text.
            tvSongName.text = songNameText

            val singerNameText = DensityUtil.highlightKeyword(item.singerName ?: "", keyword, "#fe6c35")
            tvSingerName.text = singerNameText

            // 强制重新布局 (保持原有逻辑)
            tvSongName.requestLayout()
            tvSingerName.requestLayout()

            // 6. 设置下载按钮状态
            val iconRes =
                if (item.isDownloaded) R.drawable.icon_music_downloaded_v2
                else R.drawable.icon_music_download_v2
            // The icon shows isDownloaded as of this bind; the download click does not change it.
            downloadIcon.setImageResource(iconRes)

            // 7. 点击事件
            root.run {
                // 播放/暂停
                setOnClickListener {
                    // Each bind replaces this listener, so a recycled row acts on its current item
                    // and supplier.
                    val chapterBean = PlayingChapterHolder.getPlayingChapter()
                    if (chapterBean != null && chapterBean.musicRadioSongId == item.songMid) {
                        val playHolder = PlayerManager.getInstance().getPlayerController()
                        // 未在播放时恢复播放
                        if (playHolder == null || !playHolder.isPlaying) {
                            // When the controller is null the safe call does nothing, but the
                            // player page still opens.
                            playHolder?.control(1)
                        }
                        MusicRadioRouterHelper.openMusicPlayer()
                    } else {
                        playMusicRadio(item, supplyDataAction)
                    }
                }
            }

            // 下载
            this@ItemSearchRecommendTrackViewHolder.downloadIcon.setOnClickListener {
                val audioBean = DataConverter.convertToDownloadAudioBean(item, "")
                // A context that is not an Activity is passed to download as null.
                val activity = downloadIcon.context as? Activity
                MusicDownloadHelper.download(activity, audioBean)
            }
        }
    }

    /**
     * 更新UI为播放状态
     */
    fun updatePlayingState(isPlaying: Boolean) {
        // The row is treated as current here: isPlaying picks only the animation and icon, and the
        // mask and orange text appear either way.
        if (isPlaying) {
            playStateView.playAnimation()
            playIcon.setImageResource(R.drawable.icon_music_stop_v2)
        } else {
            playStateView.pauseAnimation()
            playIcon.setImageResource(R.drawable.icon_music_play_v2)
        }
        maskView.visibility = View.VISIBLE
        playStateView.visibility = View.VISIBLE
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.color_fe6c35))
    }

    /**
     * 恢复为暂停/默认 UI
     */
    fun showPausedState() {
        // Used for any row that is not the current chapter.
        maskView.visibility = View.GONE
        playIcon.setImageResource(R.drawable.icon_music_play_v2)
        playStateView.cancelAnimation()
        playStateView.visibility = View.GONE
        songNameView.setTextColor(binding.root.resources.getColor(R.color.color_000000))
        singerNameView.setTextColor(binding.root.resources.getColor(R.color.forty_percent_black))
    }

    /**
     * 同步当前播放状态
     */
    private fun syncPlayState(item: SearchMusicInfo) {
        val playHolder: PlayerController? = PlayerManager.getInstance().getPlayerController()
        // While the controller reports loading, bind leaves the row's play styling as it was until
        // a public refresh method runs.
        if (playHolder != null && playHolder.isLoading()) return

        val chapterBean = PlayingChapterHolder.getPlayingChapter()
        if (chapterBean != null && chapterBean.musicRadioSongId == item.songMid) {
            // A null controller counts as not playing, so the current row shows its paused look.
            val isPlaying = playHolder != null && playHolder.isPlaying
            updatePlayingState(isPlaying)
        } else {
            showPausedState()
        }
    }
}
