/*
 * A hot-tag view with an icon that restyles itself per page code. Pages 3 and 4 get a dark
 * translucent look with a white icon and white text. Every other page gets an orange outlined look
 * with the icon hidden. Corner radius is never changed here, and setData only replaces the label.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.listen.databinding.ResourceTagViewHotOldBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewHotOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private var binding = ResourceTagViewHotOldBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setStyleByPage(page: Int) {
        // Only page 3 makes the icon visible. Page 4 applies the same colors but leaves the icon's
        // visibility as it was, so the icon shows only if the layout or an earlier call left it
        // visible.
        if (page == 3) {
            binding.ivHotTag.visibility = View.VISIBLE
            binding.tagRoot.apply {
                changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_1a000000))
                changeBgColor(ContextCompat.getColor(context, R.color.color_26000000))
            }
            val drawable = binding.ivHotTag.drawable
            // SRC_IN keeps the icon's shape and replaces its colors with white, matching the white
            // label.
            drawable.setColorFilter(Color.WHITE , PorterDuff.Mode.SRC_IN)
            binding.ivHotTag.setImageDrawable(drawable)
            binding.tagText.setTextColor(Color.WHITE)
        } else if (page == 4) {
            binding.tagRoot.apply {
                changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_1a000000))
                changeBgColor(ContextCompat.getColor(context, R.color.color_26000000))
            }
            val drawable = binding.ivHotTag.drawable
            drawable.setColorFilter(Color.WHITE , PorterDuff.Mode.SRC_IN)
            binding.ivHotTag.setImageDrawable(drawable)
            binding.tagText.setTextColor(Color.WHITE)
        } else {
            // Every page code other than 3 and 4 lands here, including negative or unknown ones.
            binding.ivHotTag.visibility = View.GONE
            binding.tagText.setTextColor(resources.getColor(R.color.color_FE6C35))
            binding.tagRoot.apply {
                changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                changeBorderStrokeColor(resources.getColor(R.color.color_1afe6c35))
                changeBgColor(resources.getColor(R.color.color_0ffe6c35))
            }
        }
    }

    override fun setData(trim: String) {
        binding.tagText.text = trim
    }
}
