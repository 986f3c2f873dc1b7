/*
 * Shows a search word, an optional recommendation word and an optional icon, all filled in through
 * one setContent call. setContent parses the color pair first, because both text setters read
 * those colors. It then sets both texts and loads the icon last, so the icon's posted check sees a
 * layout that already holds the new text. The two colors are fields that persist between calls, so
 * a call without textColors reuses the last valid pair. measureWidth reports the width the content
 * wants when no parent limits it.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.utils.TextHighlightUtils
import dalsanex.ixrovik.listen.databinding.RecommendSearchWordViewBinding
import dalsanex.ixrovik.pro.R

class RecommendSearchWordView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val viewBinding =
        RecommendSearchWordViewBinding.inflate(LayoutInflater.from(context), this, true)

    // 搜索词字体色
    private var searchWordColor = resources.getColor(R.color.color_4c764A10_99ffffff)

    // 推荐词字体色
    private var recommendationColor = resources.getColor(R.color.color_33000000_33ffffff)

    // Bumped on every loadIcon call, so a posted check from an earlier call can tell it is stale.
    private var iconToken = 0

    // 测量宽度
    fun measureWidth(): Int {
        // Both specs are UNSPECIFIED, so the result is the content's natural width. It is also
        // left in measuredWidth.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return measuredWidth
    }

    /**
     * 设置 Icon
     * */
    private fun loadIcon(iconUrl: String?) {
        // Taken before the branch, so even a call that hides the icon invalidates any check still
        // queued from an earlier call.
        val token = ++iconToken
        if (iconUrl.isNullOrEmpty()) {
            viewBinding.iconImage.visibility = View.GONE
        } else {
            // 先设置隐藏,再展示
            viewBinding.iconImage.setImageDrawable(null)
            // INVISIBLE rather than GONE keeps the icon's slot in the layout, so its visible rect
            // can be measured after the next layout pass. A GONE view would measure zero wide.
            viewBinding.iconImage.visibility = View.INVISIBLE
            // Posted so the check runs after the pending layout pass has placed the icon beside
            // the new text.
            viewBinding.iconImage.post {
                if (token != iconToken) return@post
                val rect = Rect()
                // 获取图标的可见区域
                viewBinding.iconImage.getLocalVisibleRect(rect)
                // 可见宽度不足时,隐藏Icon
                if (rect.width() < resources.getDimensionPixelSize(R.dimen.dimen_16)) {
                    // When the row is clipped so that less than dimen_16 of the icon shows, the
                    // icon is removed rather than drawn cut off.
                    viewBinding.iconImage.visibility=GONE
                } else {
                    viewBinding.iconImage.visibility = View.VISIBLE
                    // The image is only requested once the icon is known to fit.
                    ImageLoader.loadImage(viewBinding.iconImage, iconUrl)
                }
            }
        }
    }

    /**
     * 设置文字颜色
     * */
    private fun parseTextColor(colors: String?) {
        try {
            // Null or blank input returns before any color changes.
            if (colors.isNullOrBlank()) return
            val array = colors.split(",")
            // Entries are read by position: the first is for the search word and the second for
            // the recommendation word, and extra entries are ignored. If the first parses and the
            // second throws, the first color stays stored. Entries are not trimmed, so "#ff0000,
            // #00ff00" fails on the second.
            array.getOrNull(0)?.let { searchWordColor = Color.parseColor(it) }
            array.getOrNull(1)?.let { recommendationColor = Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            // 颜色格式错误时保持原有颜色
        }
    }

    /**
     * 设置推荐词
     * */
    private fun setRecommendationWord(recommendationWord: String?) {
        viewBinding.recommendationText.apply {
            if (recommendationWord.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                recommendationWord.let {
                    TextHighlightUtils.setHighlightText(this, it, recommendationColor)
                }
            }
        }
    }

    /**
     * 设置搜索词
     * */
    private fun setSearchWord(searchWord: String?) {
        viewBinding.searchWordText.apply {
            if (searchWord.isNullOrBlank()) {
                // Cleared as well as hidden, so getSearchWord returns an empty string instead of
                // the previous word.
                this.text = ""
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = searchWord
                // Reapplied on every call because parseTextColor may have changed the color since
                // the last one.
                setTextColor(searchWordColor)
            }
        }
    }

    /**
     * 对外暴露,设置所有属性
     * */
    fun setContent(searchWord: String?, recommendationWord: String?, iconUrl: String? = null, textColors: String? = null) {
        this.parseTextColor(textColors)
        this.setSearchWord(searchWord)
        this.setRecommendationWord(recommendationWord)
        this.loadIcon(iconUrl)
    }

    /**
     * Never null. It is empty while no search word is set.
     */
    fun getSearchWord(): String? = viewBinding.searchWordText.text.toString()
}
