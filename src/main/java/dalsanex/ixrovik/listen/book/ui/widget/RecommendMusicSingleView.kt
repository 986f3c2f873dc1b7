/*
 * Renders one song card in a recommendation feed, reports its exposure, and starts or toggles
 * playback when tapped. setData fills the cover and titles, sets the click handlers, then calls
 * updatePlayerView. updatePlayerView compares the song id with the chapter PlayingChapterHolder
 * reports, and checks the state of PlayerManager's controller, to choose the play icon and text
 * colors. The click handler reads the same two sources, so a tap on the loaded song toggles it,
 * while any other song starts a fresh one-song list. dtJumpMusicViewReportAction is not called
 * from this class; its caller supplies the grid position and span index, and it reads
 * traceContext, which must be set beforehand.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageMusicSingleChildItemBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R

import report.ExposureReporter

import player.PlayerManager

import trace.TraceContext

class RecommendMusicSingleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout, and viewBinding.root is the view that both the reporter and the listeners use.
     */
    val viewBinding = LayoutRecommendPageMusicSingleChildItemBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    /**
     * Read only when building lr_trace_id, so set it before reporting for the trace id to be
     * derived from the right context.
     */
    var traceContext: TraceContext? = null

    /**
     * dt栏目流资源位曝光
     */
    fun dtJumpMusicViewReportAction(
        pos: Int,
        musicModel: MusicModel,
        tab: FeedChannelTab?,
        spanIndex: Int,
        srcType: Int
    ) {
        // Row and column are 1-based: pos 5 with spanIndex 1 gives row 5/2+1 = 3 and column 2,
        // reported below as lr_feed_order "3,2".
        val row = pos / 2 + 1
        val column = spanIndex + 1
        ExposureReporter.getReporter().report(viewBinding.root, "audio_resource",
            musicModel.hashCode(), mutableMapOf<String, Any>().apply {
                // With a tab, the sub-tab fields are sent and the module fields are left out;
                // without a tab, the fixed module id 3 and its name are sent instead, never both
                // pairs.
                if (tab != null) {    // 有tab切换
                    put("lr_sub_tab_id", tab.category)
                    put("lr_sub_tab_name", tab.categoryName ?: "全部")
                } else {
                    put("lr_module_id", 3) // 模块ID
                    put("lr_module_name", "feed流") // 模块名称
                }
                // pos is 0-based, so module order is 1-based: pos 0 reports 1.
                put("lr_module_order", pos + 1)
                // The seed joins the media type 6 used below, the song id (empty when null) and
                // pos, e.g. songMid "abc" at pos 4 gives "6_abc_4", so the same song at the same
                // position always yields the same seed.
                put(
                    "lr_trace_id",
                    StableTraceIdManager.generateTraceId(
                        traceContext, "6_" + (musicModel.songMid ?: "") + "_" + pos
                    )
                )
                put("lr_media_id", musicModel.songMid ?: "") // 媒介ID
                put("lr_media_type", 6) // 媒介类型
                put(
                    "lr_media_name",
                    musicModel.songName ?: ""
                ) // 媒介名称
                // lr_source_type is left out of the map entirely when sourceType is null, rather
                // than sent as an empty value.
                musicModel.sourceType?.let { sourceType ->
                    put(
                        "lr_source_type",
                        sourceType
                    ) // 资源来源类型
                }
                put("lr_rec_trace_id", musicModel.trace ?: "")
                put(
                    "lr_feed_order", "${row},${column}"
                ) // feed位置
                put("lr_upload_app", 1) // 上报平台
                put("lr_src_type", srcType)
            })
    }

    /**
     * Call this on every bind; it replaces both listeners, so each one captures the latest
     * musicModel and itemLongClick.
     */
    fun setData(
        musicModel: MusicModel,
        itemLongClick: () -> Unit
    ) {
        ImageLoader.loadImage(viewBinding.cover, musicModel.pic)
        viewBinding.songName.text = musicModel.songName
        viewBinding.singerName.text = musicModel.singerName
        // Sets only the initial icon and colors; later playback changes need another call to
        // updatePlayerView.
        updatePlayerView(musicModel.songMid)
        viewBinding.root.setOnClickListener {
            val playItem = PlayingChapterHolder.getPlayingChapter()
            // When the tapped song is the one already loaded, playback is toggled instead of
            // restarted. With no controller the else branch runs, the state change is skipped by
            // the safe call, and only the player screen opens.
            if (playItem != null && playItem.musicRadioSongId == musicModel.songMid) {
                val controller = PlayerManager.getInstance().controller
                // Passes 2 when the controller reports playing and 1 otherwise; only the
                // non-playing path also opens the music player screen.
                if (controller?.isPlaying == true) {
                    controller.changePlayState(2)
                } else {
                    controller?.changePlayState(1)
                    MusicRadioRouterHelper.openMusicPlayer()
                }
            } else {
                // Any other song starts a new list holding just this model, which is flagged with
                // newMusicRadio before being handed to the router.
                musicModel.newMusicRadio = true
                val songList = mutableListOf<MusicModel>()
                songList.add(musicModel)
                val param = PlayMusicParam(
                    musicModel.validTagId, "", "",
                    musicModel.songMid ?: "",
                    songList, 1
                )
                // The radio id prefers point and falls back to tagId as a string; if both are null
                // it stays null.
                param.dtRadioId = (musicModel.point ?: musicModel.tagId?.toString())
                param.dtRadioName = musicModel.pointName
                MusicRadioRouterHelper.playMusicWithParam(param)
            }
        }
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        viewBinding.root.setOnLongClickListener {
            itemLongClick.invoke()
            true
        }
    }

    /**
     * Does nothing when the controller is null, which leaves the icon and colors from the previous
     * call. Highlighting needs a non-null songMid equal to the playing chapter's musicRadioSongId.
     */
    fun updatePlayerView(songMid: String?) {
        val controller = PlayerManager.getInstance().controller
        if (controller != null) {
            val playItem = PlayingChapterHolder.getPlayingChapter()
            if (playItem?.musicRadioSongId == songMid && songMid != null) {
                // Playing and paused both use the same highlight text color; only the icon
                // switches between the stop and play drawables.
                if (controller.isPlaying) { // 播放状态
                    viewBinding.playIcon.setImageResource(R.drawable.icon_music_cover_stop)
                    viewBinding.songName.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_fe6c35
                            )
                        )
                    )
                    viewBinding.singerName.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_fe6c35
                            )
                        )
                    )
                } else {    // 暂停或其他状态
                    viewBinding.playIcon.setImageResource(R.drawable.icon_music_cover_play)
                    viewBinding.songName.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_fe6c35
                            )
                        )
                    )
                    viewBinding.singerName.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_fe6c35
                            )
                        )
                    )
                }
            } else {
                // This is not the current song, so the play icon is shown and the title and singer
                // get their default colors.
                viewBinding.playIcon.setImageResource(R.drawable.icon_music_cover_play)
                viewBinding.songName.setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_000000_ffffff
                        )
                    )
                )
                viewBinding.singerName.setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_cc000000_ccffffff
                        )
                    )
                )
            }
        }
    }
}
