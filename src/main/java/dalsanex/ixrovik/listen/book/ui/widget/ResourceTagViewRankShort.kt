/*
 * Renders a two-part rank tag. The rank label is drawn with a horizontal gradient, and the content
 * label has its digit runs in bold. The text arrives through setContent as one string split at
 * "_", but nothing is drawn until setStyleByPage runs, so setContent must be called first; setData
 * does nothing for this view. setStyleByPage parses the stored string and styles both labels for
 * any page. On page 3 it also recolors the backdrop and the rounded container, using a slightly
 * different stroke width and text color in child mode.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewRankShortBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewRankShort @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {


    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * ConstraintLayout and are reachable through the binding from construction on.
     */
    private val viewBinding: ResourceTagViewRankShortBinding = ResourceTagViewRankShortBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     *  以 "_" 分隔的两段文字：前段为排名文字，后段为内容文字
     * */
    private var content: String? = null

    /**
     * Picks the gradient's right-hand color. Page 3 gets its own translucent white, whose resource
     * differs between child mode and normal mode; every other page uses the shared rank end color.
     * Child mode is read on each call, not cached.
     */
    private fun getEndColor(page: Int): Int {
        return if (ChildModeUtils.isChildMode()) {
            if (page == 3) ContextCompat.getColor(context, R.color.color_ccffffff)
            else ContextCompat.getColor(context, R.color.rank_gradient_end_color)
        } else {
            if (page == 3) ContextCompat.getColor(context, R.color.color_80ffffff)
            else ContextCompat.getColor(context, R.color.rank_gradient_end_color)
        }
    }

    /**
     * Counterpart of getEndColor for the gradient's left edge, with the same page-3 and child-mode
     * split.
     */
    private fun getStartColor(page: Int): Int {
        return if (ChildModeUtils.isChildMode()) {
            if (page == 3) ContextCompat.getColor(context, R.color.color_99ffffff)
            else ContextCompat.getColor(context, R.color.rank_gradient_start_color)
        } else {
            if (page == 3) ContextCompat.getColor(context, R.color.color_73ffffff)
            else ContextCompat.getColor(context, R.color.rank_gradient_start_color)
        }
    }

    private fun setTextStyle(page: Int, rankText: String, contentText: String) {
        val paint = viewBinding.primaryTagText.paint
        // The gradient spans exactly the measured width of the rank text, so its start and end
        // colors land on the first and last glyph; with CLAMP, anything drawn past that width
        // keeps the end color.
        val textWidth = paint.measureText(rankText)
        val shader = LinearGradient(0f, 0f, textWidth, 0f, getStartColor(page), getEndColor(page), Shader.TileMode.CLAMP)
        // The shader is set on the TextView's own paint, so it stays in effect for later text on
        // that view until it is replaced.
        viewBinding.primaryTagText.paint.shader = shader
        viewBinding.primaryTagText.text = rankText

        val spannableString = SpannableStringBuilder(contentText)
        // Each maximal run of digits becomes one bold span; for "a12b3" the matches cover indices
        // 1..2 and 4..4.
        val regex = Regex("\\d+") // 匹配所有数字的正则表达式
        regex.findAll(contentText).forEach { matchResult ->
            val startIndex = matchResult.range.first
            // Regex ranges are inclusive while setSpan takes an exclusive end, hence the +1: the
            // "12" match becomes span [1, 3).
            val endIndex = matchResult.range.last + 1
            spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        viewBinding.secondaryTagText.text = spannableString
    }

    /**
     * Does nothing until setContent has stored a string. The string is split at every "_" but only
     * the first two pieces are used: "No1_Hot100_x" yields rank "No1" and content "Hot100". A
     * string without "_" leaves contentTxt null and the view unchanged.
     */
    override fun setStyleByPage(page: Int) {
        if (content != null) {
            val rankTxt = content?.split("_")?.getOrNull(0)
            val contentTxt = content?.split("_")?.getOrNull(1)
            if (rankTxt != null) {
                if (contentTxt != null) {
                    setTextStyle(page, rankTxt, contentTxt)
                    // Only page 3 changes the backdrop and container; other pages keep the
                    // layout's defaults while still getting the text styling above.
                    when (page) {
                        3 -> {
                            // The child-mode and normal branches differ only in border width
                            // (dimen_0_6 vs dimen_0_5) and in the secondary text color resource.
                            if (ChildModeUtils.isChildMode()) {
                                viewBinding.backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_33000000))
                                viewBinding.roundContainer.apply {
                                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_6))
                                    changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_1a000000))
                                    changeBgColor(ContextCompat.getColor(context, R.color.color_1a000000))
                                    // The same 2dp radius is used for all four corners, converted
                                    // to pixels with the application context.
                                    val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                                    changeCornerRadius(radius, radius, radius, radius)
                                }
                                viewBinding.secondaryTagText.setTextColor(ContextCompat.getColor(context, R.color.color_e5ffffff))
                            } else {
                                viewBinding.backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_33000000))
                                viewBinding.roundContainer.apply {
                                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                                    changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_1a000000))
                                    changeBgColor(ContextCompat.getColor(context, R.color.color_1a000000))
                                    val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                                    changeCornerRadius(radius, radius, radius, radius)
                                }
                                viewBinding.secondaryTagText.setTextColor(ContextCompat.getColor(context, R.color.color_e6ffffff))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the string; call setStyleByPage afterwards for it to appear.
     */
    fun setContent(content: String) {
        this.content = content
    }

    /**
     * The interface's data entry is ignored here, so text for this view must come through
     * setContent.
     */
    override fun setData(content: String) = Unit
}
