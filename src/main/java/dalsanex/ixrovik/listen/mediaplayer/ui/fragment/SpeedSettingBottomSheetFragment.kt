/*
 * Builds the sheet in code, one 48dp-high centered row per entry of
 * MediaPlayerSpeedDialogFragment.SPEEDS, and compares each entry with
 * PlaySpeedUtils.getPlaySpeed() to decide which row is selected. The host has to register a
 * listener through setOnSpeedSelectedListener before a row is tapped.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.common.utils.PlaySpeedUtils
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerSpeedDialogFragment
import dalsanex.ixrovik.pro.R

/**
 * The old player page's speed sheet: the play speeds, the one playing now marked. A pick goes to
 * the listener as its text ("1.5") and the sheet closes.
 */
class SpeedSettingBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until setOnSpeedSelectedListener is called; a tap then only dismisses the sheet.
     */
    private var onSpeedSelected: ((String) -> Unit)? = null

    fun setOnSpeedSelectedListener(listener: (String) -> Unit) {
        onSpeedSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val current = PlaySpeedUtils.getPlaySpeed()
        MediaPlayerSpeedDialogFragment.SPEEDS.forEach { speed ->
            root.addView(TextView(inflater.context).apply {
                text = getString(R.string.player_speed_item, speed.toString())
                gravity = Gravity.CENTER
                textSize = 15f
                setTextColor(ContextCompat.getColorStateList(context, R.color.player_speed_item_text))
                // A row is selected only when its speed equals the stored one, so the selected
                // state of player_speed_item_text colors that row.
                isSelected = speed == current
                setOnClickListener {
                    // The listener gets speed.toString(), the same text the row puts into its
                    // label.
                    onSpeedSelected?.invoke(speed.toString())
                    dismissAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(inflater.context, 48)))
        }
        return root
    }
}
