/*
 * `onCreate` builds a vertical panel holding a title and two check boxes, and places it at the
 * bottom of the window at full width. Each check box reads its starting state from `KeyValueStore`
 * and writes back on every change, so there is no save step. The companion key builders are static
 * so other code can read the same flags. The four-argument constructor passes durations of 0, so
 * both labels then show 0.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.pro.R

/**
 * Lets the user skip a resource's opening and ending: one switch for each, showing how long the
 * resource's own opening ([openingDuration]) and ending ([endingDuration]) last, in seconds. The
 * choice is kept per resource under [headKey] and [tailKey].
 */
class SkipHeadTailDialog(
    context: Context,
    private val resourceType: Int,
    private val resourceId: Long,
    private val openingDuration: Int,
    private val endingDuration: Int,
    themeResId: Int,
) : Dialog(context, themeResId) {

    /** The form of the more-operations dialog, which knows no durations. */
    constructor(context: Context, resourceType: Int, resourceId: Long, themeResId: Int) :
        this(context, resourceType, resourceId, 0, 0, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp in pixels; at density 3 this is 48px, used on all four sides.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            setText(R.string.skip_head_tail_title)
            textSize = 16f
        })
        // The duration is the format argument of the string resource. The same resource type and
        // id always give the same key, so the box reopens in its stored state.
        root.addView(switchOf(context.getString(R.string.skip_head, openingDuration), headKey(resourceType, resourceId)))
        root.addView(switchOf(context.getString(R.string.skip_tail, endingDuration), tailKey(resourceType, resourceId)))
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Gravity and size are set on the window after `setContentView`; if there is no window,
        // both steps are skipped.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun switchOf(label: String, key: String) = CheckBox(context).apply {
        text = label
        // A resource with nothing stored starts unchecked.
        isChecked = KeyValueStore.getInstance().getBoolean(key, false)
        // The listener is attached after `isChecked` is set, so filling in the stored state writes
        // nothing; only the user's toggles are stored.
        setOnCheckedChangeListener { _, checked -> KeyValueStore.getInstance().putBoolean(key, checked) }
    }

    companion object {
        /**
         * The key holds both type and id: type 1 with id 42 gives `skip_head_1_42`, so the same id
         * under two types keeps two separate flags.
         */
        @JvmStatic
        fun headKey(resourceType: Int, resourceId: Long) = "skip_head_${resourceType}_$resourceId"

        @JvmStatic
        fun tailKey(resourceType: Int, resourceId: Long) = "skip_tail_${resourceType}_$resourceId"
    }
}
