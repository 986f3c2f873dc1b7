/*
 * Wraps an inflated rank layout and forwards data, width queries, lifecycle calls and a mask color
 * to its rank and mask child views. Callers work with one frame layout instead of the binding.
 */
package dalsanex.ixrovik.listen.book.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.book.data.DetailRankInfo
import dalsanex.ixrovik.listen.databinding.LayoutPlayerRankViewBinding

// The binding names its views viewRank and viewMask; the rank view reads them by these names.
private val LayoutPlayerRankViewBinding.rankView get() = viewRank
private val LayoutPlayerRankViewBinding.maskView get() = viewMask

class PlayerRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * frame layout during construction.
     */
    private val binding = LayoutPlayerRankViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    fun release() {
        binding.rankView.onDestroy()
    }

    fun pause() {
        binding.rankView.onPause()
    }

    fun resume() {
        binding.rankView.onResume()
    }

    fun getMaxRankWidth(): Int = binding.rankView.getMaxRankWidth()

    fun setData(
        dataList: List<DetailRankInfo>,
        rankDesc: String?,
        rankType: Int,
        contentId: Long,
        contentTitle: String?
    ) {
        binding.rankView.setData(dataList, rankDesc, rankType, contentId, contentTitle)
    }

    fun setMaskColor(color: Int) {
        binding.maskView.setMaskColor(color)
    }
}
