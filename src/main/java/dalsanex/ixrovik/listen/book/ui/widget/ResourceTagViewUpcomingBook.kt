/*
 * Upcoming-book label whose only styling decision is made at construction: if dark mode is on
 * then, the text and background tint switch to dark-mode colors. setData sets the label text, and
 * setStyleByPage adds nothing beyond the inherited behavior.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagUpcomingBookBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewUpcomingBook @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private var binding: ResourceTagUpcomingBookBinding = ResourceTagUpcomingBookBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Dark mode is checked once here with the constructing context; a later mode change does not
     * restyle an existing view.
     */
    init {
        if (NetworkUtil.isDarkMode(context)) {
            setDarkMode()
        }
    }

    private fun setDarkMode() {
        binding.tvUpcomingBook.setTextColor(Color.parseColor("#80ffffff"))
        binding.tvUpcomingBook.setBgColorStateList(ColorStateList.valueOf(resources.getColor(R.color.color_0fffffff)))
    }
    override fun setData(trim: String) {
        binding.tvUpcomingBook.text = trim

    }

    override fun setStyleByPage(page: Int) {
        super.setStyleByPage(page)
    }
}
