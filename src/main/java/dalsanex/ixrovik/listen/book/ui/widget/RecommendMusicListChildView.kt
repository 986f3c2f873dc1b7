/*
 * `setData` binds one entry of the list, chosen by position: cover, names, the colour for the
 * playing state and the exposure report, then click handlers that capture the whole list. A tap
 * marks every song, builds one play parameter carrying the whole list and this song's id, and
 * hands it to the router helper. An out-of-range position changes nothing, so a reused row keeps
 * its old song and handlers.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import action.NoArgAction
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R
import report.ExposureReporter
import trace.TraceContext

/**
 * One song row of a feed song list: its cover, name and singer. A tap plays the whole list from
 * this song (the song that is playing is shown in the accent colour); a long press opens the
 * card's long-press layer.
 */
class RecommendMusicListChildView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val songName = TextView(context).apply { maxLines = 1; setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) }
    private val singerName = TextView(context).apply { maxLines = 1; setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) }
    private var traceContext: TraceContext? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DensityUtil.dp2px(context, 40)
        addView(cover, LayoutParams(size, size))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(songName)
        texts.addView(singerName)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = DensityUtil.dp2px(context, 8) })
        // The row sets its own layout params, so it fills the parent's width even when added
        // without params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    fun setData(
        list: List<MusicModel>,
        position: Int,
        channelTab: FeedChannelTab?,
        tabId: Int,
        listType: Int,
        moduleStyle: Int,
        sourceTag: String?,
        itemLongClick: NoArgAction<Unit>
    ) {
        // `getOrNull` gives null for a negative or too-large position, and the row is then left as
        // it was.
        val music = list.getOrNull(position) ?: return
        ImageLoader.loadImage(cover, music.pic)
        songName.text = music.songName
        singerName.text = music.singerName
        // The `songMid` check matters when nothing is playing: the chain then yields null, and
        // without the check every song lacking an id would match it and turn the accent colour.
        val playing = music.songMid != null && PlayingChapterHolder.getPlayingChapter()?.musicRadioSongId == music.songMid
        songName.setTextColor(context.getColor(if (playing) R.color.color_fe6c35 else R.color.color_000000_ffffff))
        singerName.setTextColor(context.getColor(if (playing) R.color.color_fe6c35 else R.color.color_cc000000_ccffffff))
        // The exposure is keyed by the model's `hashCode`. The item order is 1-based, so position
        // 0 reports 1. The sub-tab id prefers the channel tab's category over `tabId`, and a
        // missing `songMid` is sent as an empty string.
        ExposureReporter.getReporter().report(this, "audio_resource", music.hashCode(), mutableMapOf<String, Any>(
            "lr_sub_tab_id" to (channelTab?.category ?: tabId),
            "lr_module_style" to moduleStyle,
            "lr_list_type" to listType,
            "lr_item_order" to position + 1,
            "lr_media_id" to (music.songMid ?: "")
        ))
        setOnClickListener {
            // This sets the flag on the caller's own song models, every one of them, before the
            // whole list goes to the player.
            list.forEach { it.newMusicRadio = true }
            // A null `sourceTag` becomes an empty string; the full list is passed, and this song's
            // `songMid` marks where play starts.
            val param = PlayMusicParam(music.validTagId, sourceTag ?: "", "", music.songMid, list, 1)
            // The radio id prefers `point`, falls back to `tagId` as text, and is null when both
            // are missing.
            param.dtRadioId = music.point ?: music.tagId?.toString()
            param.dtRadioName = music.pointName
            MusicRadioRouterHelper.playMusicWithParam(param)
        }
        setOnLongClickListener {
            itemLongClick()
            // Returning true consumes the long press, so no click (and no play) follows it.
            true
        }
    }
}
