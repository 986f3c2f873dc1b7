/*
 * Shows two text tags side by side on one shared background, sized by one of three presets. The
 * constructor inflates the child layout and applies MEDIUM, so the tags are styled before any
 * caller acts. applySizeStyle turns a preset's sp and dp values into text sizes, fixed colors and
 * pixel margins on both children. It can be called again at any time to switch presets. The two
 * setters change only each tag's text.
 */
package dalsanex.ixrovik.listen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.pro.R

class NewRightMultiTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One preset: the text size is in sp and the spacing values are in dp, converted to pixels
     * when applied.
     */
    private data class StyleSpec(
        val textSizeSp: Float,
        val outerPaddingHorizontalDp: Float,
        val verticalPaddingDp: Float,
        val innerGapDp: Float,
        @DrawableRes val backgroundRes: Int
    )

    enum class SizeStyle {
        LARGE,
        MEDIUM,
        SMALL
    }

    private val tag1View: TextView
    private val tag2View: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_new_right_multi_tags, this, true)
        // Inflating with attach set to true makes the tags direct children of this layout, which
        // the later cast to ConstraintLayout.LayoutParams depends on.
        tag1View = findViewById(R.id.tv_tag_1)
        tag2View = findViewById(R.id.tv_tag_2)
        applySizeStyle(SizeStyle.MEDIUM)
    }

    fun applySizeStyle(sizeStyle: SizeStyle) {
        val spec = when (sizeStyle) {
            SizeStyle.LARGE -> StyleSpec(
                textSizeSp = 11f,
                outerPaddingHorizontalDp = 2.0f,
                verticalPaddingDp = 2.5f,
                innerGapDp = 7f,
                backgroundRes = R.drawable.bg_new_right_multi_tags_large
            )

            SizeStyle.MEDIUM -> StyleSpec(
                textSizeSp = 10f,
                outerPaddingHorizontalDp = 2f,
                verticalPaddingDp = 1.5f,
                innerGapDp = 6f,
                backgroundRes = R.drawable.bg_new_right_multi_tags_medium
            )

            SizeStyle.SMALL -> StyleSpec(
                textSizeSp = 9f,
                outerPaddingHorizontalDp = 2f,
                verticalPaddingDp = 1.0f,
                innerGapDp = 5f,
                backgroundRes = R.drawable.bg_new_right_multi_tags_small
            )
        }
        // Each preset swaps in its own background drawable, since the background frames both tags.
        setBackgroundResource(spec.backgroundRes)
        tag1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, spec.textSizeSp)
        tag2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, spec.textSizeSp)
        // Tag colors are the same for every preset; only sizes, spacing and background change.
        tag1View.setTextColor(ContextCompat.getColor(context, R.color.color_99422f))
        tag2View.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
        // The horizontal value becomes the margin on the outer edge of each tag, and the vertical
        // value becomes both the top and bottom margins.
        val marginX = DensityUtil.dp2px(context, spec.outerPaddingHorizontalDp)
        val marginY = DensityUtil.dp2px(context, spec.verticalPaddingDp)
        // The inner gap is split between the tags: tag1 takes half as its end margin and tag2
        // takes half as its start margin. For MEDIUM, 6 dp gives 3 dp on each side.
        val childHalfGap = DensityUtil.dp2px(context, spec.innerGapDp / 2f)

        val tag1Lp = tag1View.layoutParams as ConstraintLayout.LayoutParams
        tag1Lp.marginStart = marginX
        tag1Lp.topMargin = marginY
        tag1Lp.bottomMargin = marginY
        tag1Lp.marginEnd = childHalfGap
        // Assigning the layout params back makes the new margins take effect.
        tag1View.layoutParams = tag1Lp

        val tag2Lp = tag2View.layoutParams as ConstraintLayout.LayoutParams
        tag2Lp.marginStart = childHalfGap
        tag2Lp.topMargin = marginY
        tag2Lp.bottomMargin = marginY
        tag2Lp.marginEnd = marginX
        tag2View.layoutParams = tag2Lp
    }

    /**
     * Null or empty text is passed straight to the TextView, and the tag's spacing stays the same.
     */
    fun setTag1Text(text: CharSequence?) {
        tag1View.text = text
    }

    fun setTag2Text(text: CharSequence?) {
        tag2View.text = text
    }
}
