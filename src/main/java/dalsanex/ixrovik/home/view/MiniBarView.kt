package dalsanex.ixrovik.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import dalsanex.ixrovik.home.model.MinibarResourceInfo
import dalsanex.ixrovik.listen.databinding.HomeLayoutMiniBarBinding

/**
 * The mini bar as a screen mounts it ([dalsanex.ixrovik.home.utils.MiniBarHelper.attachMiniBar]):
 * the layout home_layout_mini_bar around the player bar [MiniBarPlayerView], which gets the
 * screen's data provider.
 */
class MiniBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What the screen hands the bar: its first data, and the VIP entrance beside it. */
    interface MiniBarPlayerDataFetch {
        /** The resource the screen shows first, shown while nothing plays; null when it has none. */
        fun getInitData(): MinibarResourceInfo?

        /** The bar's background colour changed (dark or light theme). */
        fun updateVipEntranceColor(color: Int, isDarkMode: Boolean)

        /** The bar shows data: the screen may show its VIP entrance. */
        fun showMiniBarVipEntrance()
    }

    val binding: HomeLayoutMiniBarBinding = HomeLayoutMiniBarBinding.inflate(LayoutInflater.from(context), this, true)

    var miniBarPlayerDataFetch: MiniBarPlayerDataFetch? = null
        set(value) {
            field = value
            binding.viewMiniBarPlayer.setMiniBarPlayerDataFetch(value)
        }
}
