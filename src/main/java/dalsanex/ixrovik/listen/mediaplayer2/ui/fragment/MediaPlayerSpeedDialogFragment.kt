/*
 * Builds one 48dp row for each entry of SPEEDS into the inflated LinearLayout and marks the row
 * whose value equals the current speed. The current speed comes from the controller or, when there
 * is no controller, from the stored "play_speed" (1.0 when unset). A tap goes through choose,
 * which stores the speed, sets it on the controller if there is one, and finishes the host
 * activity.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R

/**
 * The play speeds to choose from, the one playing now marked. A choice plays at once and is kept as the speed
 * for later plays ("play_speed", which the speed interceptor applies); then the screen closes.
 */
class MediaPlayerSpeedDialogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.media_player_speed_fragment, container, false) as LinearLayout
        val current = PlayerManager.getInstance().controller?.speed
            ?: KeyValueStore.getFloat(KEY_PLAY_SPEED, 1.0f)
        SPEEDS.forEach { speed ->
            root.addView(TextView(inflater.context).apply {
                text = getString(R.string.player_speed_item, speed.toString())
                gravity = Gravity.CENTER_VERTICAL
                textSize = 15f
                setTextColor(ContextCompat.getColorStateList(context, R.color.player_speed_item_text))
                // The match uses exact float equality, so a current speed that is not in SPEEDS,
                // such as 1.3, leaves no row selected.
                isSelected = speed == current
                setOnClickListener { choose(speed) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(inflater.context, 48)))
        }
        return root
    }

    private fun choose(speed: Float) {
        // The speed is stored before the controller call, so the choice is kept even when no
        // controller exists to apply it now.
        KeyValueStore.putFloat(KEY_PLAY_SPEED, speed)
        PlayerManager.getInstance().controller?.setSpeed(speed)
        activity?.finish()
    }

    companion object {
        private const val KEY_PLAY_SPEED = "play_speed"
        val SPEEDS = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

        fun newInstance(): MediaPlayerSpeedDialogFragment = MediaPlayerSpeedDialogFragment()
    }
}
