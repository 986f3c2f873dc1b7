package dalsanex.ixrovik.listen.mediaplayer.ai.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo

/**
 * One AI subtitle line. The host sets its size, weight and colour; [setData] shows the line's
 * text, dimmed while the user scrolls the full-screen subtitles away from the playing line.
 */
class LrcTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var highlightColor = 0
    private var normalColor = 0
    private var dimColor = 0

    fun setHighlightColor(highlightColor: Int, normalColor: Int, dimColor: Int) {
        this.highlightColor = highlightColor
        this.normalColor = normalColor
        this.dimColor = dimColor
    }

    fun setData(lrcInfo: LrcInfo, isPlaying: Boolean, fullAi: Boolean, scrolling: Boolean) {
        text = lrcInfo.lrcStr.orEmpty()
        if (fullAi && scrolling && !isPlaying) {
            setTextColor(dimColor)
        }
    }
}
