package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * The player page's background: the cover, faded into its mask colour from the top down.
 */
class MediaMaskBacView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
        imageAlpha = COVER_ALPHA
    }

    /** Fades from the top colour ([Pair.first]) into the bottom one. */
    fun setMaskColor(color: Pair<Int, Int>) {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color.first, color.second))
    }

    fun setMaskCover(coverUrl: String?) {
        if (coverUrl.isNullOrEmpty()) {
            setImageDrawable(null)
        } else {
            Glide.with(this).load(coverUrl).into(this)
        }
    }

    private companion object {
        const val COVER_ALPHA = 0x40
    }
}
