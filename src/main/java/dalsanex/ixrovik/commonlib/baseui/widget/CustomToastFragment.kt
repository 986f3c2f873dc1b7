/*
 * Shows a small self-closing dialog with an icon and a message. Builder gathers the icon and
 * message, and build() copies them into a new fragment's fields before it is shown. onCreateDialog
 * lays them out in a centred vertical column and schedules the dismissal DURATION_MS (2000 ms)
 * later.
 */
package dalsanex.ixrovik.commonlib.baseui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** A short message shown over the screen, closed after a moment. */
abstract class AbstractToastFragment : DialogFragment()

/** A toast with an icon and a message, built by [Builder]. */
class CustomToastFragment : AbstractToastFragment() {
    private var iconRes: Int = 0
    private var message: CharSequence = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 32, 48, 32)
            // An icon of 0, the default, means no icon view is added, so the column holds only the
            // message.
            if (iconRes != 0) addView(android.widget.ImageView(context).apply { setImageResource(iconRes) })
            addView(TextView(context).apply { text = message })
        }
        // The isAdded check skips the dismissal once the fragment is already gone, and the
        // state-loss variant lets it close even after the host has saved its state.
        content.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, DURATION_MS)
        return Dialog(context).apply { setContentView(content) }
    }

    class Builder {
        private var iconRes = 0
        private var message: CharSequence = ""

        fun setIcon(resId: Int) = apply { iconRes = resId }
        fun setMessage(message: CharSequence) = apply { this.message = message }
        fun build(): CustomToastFragment = CustomToastFragment().also {
            it.iconRes = iconRes
            it.message = message
        }
    }

    companion object {
        private const val DURATION_MS = 2000L
    }
}
