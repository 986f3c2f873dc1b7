/*
 * Builds its own column of rows in code from the arguments: a heading that joins the resource name
 * and the chapter name, then option rows that each run an action and close this sheet. The sleep
 * row opens the sleep sheet in the same fragment manager. The skip row exists only when a resource
 * detail was given, because it needs the detail's id and its opening and ending durations.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.SkipHeadTailDialog
import dalsanex.ixrovik.pro.R

/**
 * The player's "more" sheet for the playing resource and chapter: its title, then the sleep timer
 * and the opening/ending skip of the resource.
 */
class MoreOperationBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val resourceType = args.getInt(KEY_TYPE)
        // Either Serializable may be absent, and the heading joins only the names present: a
        // missing chapter leaves just the resource name, and with neither the heading is empty.
        val detail = args.getSerializable(KEY_DETAIL) as? ResourceDetail
        val chapter = args.getSerializable(KEY_CHAPTER) as? ResourceChapterItem
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = listOfNotNull(detail?.name, chapter?.chapterName).joinToString(" · ")
            textSize = 16f
        })
        // A local helper shared by both options, so each one closes the sheet after its action.
        fun option(textRes: Int, onClick: () -> Unit) = root.addView(TextView(context).apply {
            setText(textRes)
            textSize = 15f
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener {
                onClick()
                // The action runs first, so the sleep sheet is shown through parentFragmentManager
                // before this sheet is dismissed.
                dismissAllowingStateLoss()
            }
        })
        option(R.string.sleep_setting_title) {
            SleepSettingBottomSheetFragment.newInstance().show(parentFragmentManager, "SleepSettingBottomSheetFragment")
        }
        if (detail != null) {
            option(R.string.skip_head_tail_title) {
                SkipHeadTailDialog(
                    context, resourceType, detail.id, detail.openingDuration, detail.endingDuration,
                    R.style.style_dialog_bottom
                ).show()
            }
        }
        return root
    }

    companion object {
        private const val KEY_TYPE = "resourceType"
        private const val KEY_DETAIL = "resourceDetail"
        private const val KEY_CHAPTER = "chapterItem"

        @JvmStatic
        fun newInstance(resourceType: Int, detail: ResourceDetail?, chapterItem: ResourceChapterItem?, iconColor: String? = null) =
            MoreOperationBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString("iconColor", iconColor)
                    putInt(KEY_TYPE, resourceType)
                    // A null detail or chapter is stored as null and comes back as null from the
                    // as? casts in onCreateView.
                    putSerializable(KEY_DETAIL, detail)
                    putSerializable(KEY_CHAPTER, chapterItem)
                }
            }
    }
}
