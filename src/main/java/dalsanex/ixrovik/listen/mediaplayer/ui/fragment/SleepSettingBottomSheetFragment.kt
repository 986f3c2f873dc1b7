package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.pro.R
import org.greenrobot.eventbus.EventBus
import playevent.PlayerFunctionRefreshEvent
import preference.SpHelper

/**
 * The player's sleep timer: off, a number of minutes, or a number of chapters. The choice is kept
 * under the sleep keys of [KeyValueStore] (type 1 with an end time, type 2 with a chapter count,
 * 0 off), where the function rows read it, and they are told to refresh.
 */
class SleepSettingBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            setText(R.string.sleep_setting_title)
            textSize = 16f
        })
        fun option(text: String, onClick: () -> Unit) = root.addView(TextView(context).apply {
            this.text = text
            textSize = 15f
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener {
                onClick()
                EventBus.getDefault().post(PlayerFunctionRefreshEvent())
                dismissAllowingStateLoss()
            }
        })
        if (arguments?.getInt(ARG_FROM) == FROM_CHILDREN_RADIO) {
            // A radio has no chapters: its timer is off or a number of minutes, kept apart.
            option(getString(R.string.sleep_setting_off)) { SpHelper.putInt(KEY_CHILDREN_RADIO_MODE, SLEEP_TYPE_OFF) }
            MINUTES.forEach { minutes ->
                option(getString(R.string.sleep_setting_minutes, minutes)) {
                    SpHelper.putInt(KEY_CHILDREN_RADIO_MODE, SLEEP_TYPE_TIME)
                    SpHelper.putLong(KEY_CHILDREN_RADIO_TIME, System.currentTimeMillis() + minutes * 60_000L)
                }
            }
            return root
        }
        option(getString(R.string.sleep_setting_off)) { setOff() }
        MINUTES.forEach { minutes -> option(getString(R.string.sleep_setting_minutes, minutes)) { setMinutes(minutes) } }
        CHAPTERS.forEach { count -> option(getString(R.string.sleep_setting_chapters, count)) { setChapters(count) } }
        return root
    }

    companion object {
        const val SLEEP_TYPE_OFF = 0
        const val SLEEP_TYPE_TIME = 1
        const val SLEEP_TYPE_CHAPTER = 2

        private val MINUTES = intArrayOf(15, 30, 60, 90)
        private val CHAPTERS = intArrayOf(1, 2, 3)

        /** Opened from the children's radio, whose timer the radio's controls read. */
        const val FROM_CHILDREN_RADIO = 2
        private const val ARG_FROM = "from"
        private const val KEY_CHILDREN_RADIO_MODE = "children_radio_sleep_mode"
        private const val KEY_CHILDREN_RADIO_TIME = "children_radio_sleep_time_value"

        @JvmStatic
        fun newInstance(): SleepSettingBottomSheetFragment = SleepSettingBottomSheetFragment()

        @JvmStatic
        fun newInstance(from: Int): SleepSettingBottomSheetFragment =
            SleepSettingBottomSheetFragment().apply { arguments = Bundle().apply { putInt(ARG_FROM, from) } }

        @JvmStatic
        fun setOff() {
            KeyValueStore.getInstance().putInt(KeyValueStore.Keys.SLEEP_TYPE, SLEEP_TYPE_OFF)
        }

        /** Playback stops [minutes] minutes from now. */
        @JvmStatic
        fun setMinutes(minutes: Int) {
            KeyValueStore.getInstance().putInt(KeyValueStore.Keys.SLEEP_TYPE, SLEEP_TYPE_TIME)
            KeyValueStore.getInstance().putLong(KeyValueStore.Keys.SLEEP_END_TIME, System.currentTimeMillis() + minutes * 60_000L)
        }

        /** Playback stops after [count] more chapters. */
        @JvmStatic
        fun setChapters(count: Int) {
            KeyValueStore.getInstance().putInt(KeyValueStore.Keys.SLEEP_TYPE, SLEEP_TYPE_CHAPTER)
            KeyValueStore.getInstance().putInt(KeyValueStore.Keys.SLEEP_CHAPTER_COUNT, count)
        }
    }
}
