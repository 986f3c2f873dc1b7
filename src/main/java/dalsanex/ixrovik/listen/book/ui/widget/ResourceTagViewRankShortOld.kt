/*
 * Older variant of the rank tag. setData splits its input at "_" and puts the first piece in the
 * primary label and the second in the secondary label, with no gradient or bold digits.
 * setStyleByPage is independent of the data and only restyles page 3; other pages keep the
 * inflated layout's look.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewRankShortOldBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewRankShortOld @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private val viewBinding: ResourceTagViewRankShortOldBinding = ResourceTagViewRankShortOldBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setData(content: String) {
        // Returns without touching either label when a piece is missing. "No1" alone has no second
        // piece, so neither label is updated and any previous text stays. Extra "_" pieces are
        // ignored.
        val rankText = content.split("_").getOrNull(0) ?: return
        val contentText = content.split("_").getOrNull(1) ?: return
        viewBinding.primaryTagText.text = rankText
        viewBinding.secondaryTagText.text = contentText

    }

    override fun setStyleByPage(page: Int) {
        // Page 3 sets the container colors, 2dp corners, backdrop and both text colors; any other
        // page is a no-op.
        when (page) {
            3 -> {
                viewBinding.roundContainer.apply {
                    changeBorderStrokeColor(resources.getColor(R.color.color_0a000000))
                    changeBgColor(resources.getColor(R.color.color_26000000))
                    val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
                viewBinding.backgroundView.setBackgroundColor(resources.getColor(R.color.color_33000000))
                viewBinding.primaryTagText.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
                viewBinding.secondaryTagText.setTextColor(ContextCompat.getColor(context, R.color.color_ccffffff))
            }
        }

    }
}
