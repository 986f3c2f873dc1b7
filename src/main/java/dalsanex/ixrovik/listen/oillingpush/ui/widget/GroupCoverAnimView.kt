package dalsanex.ixrovik.listen.oillingpush.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * A row of round avatars (the listeners who recommended a book), each overlapping the one before
 * it by [setData]'s overlap.
 */
class GroupCoverAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /** Shows one avatar per address in [urls], each overlapping the previous one by [overlapPx]. */
    fun setData(overlapPx: Int, urls: List<String>) {
        removeAllViews()
        val size = (20 * resources.displayMetrics.density).toInt()
        urls.forEachIndexed { index, url ->
            val image = ImageView(context)
            addView(image, LayoutParams(size, size).apply { if (index > 0) marginStart = -overlapPx })
            Glide.with(image).load(url).transform(CircleCrop()).into(image)
        }
    }

    fun release() {
        removeAllViews()
    }
}
