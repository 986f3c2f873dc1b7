package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.pro.R

/**
 * A bottom sheet that shows the fragment [createContentFragment] gives under a drag handle and an optional
 * title bar. Subclasses choose whether it can be dragged or expanded, its peek height (0: the sheet's own
 * default) and whether it fills the screen.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    private var containerView: View? = null

    abstract fun createContentFragment(): Fragment?

    open fun isDraggable(): Boolean = true

    open fun isExpandable(): Boolean = true

    protected open fun getPeekHeight(): Int = 0

    open fun showTitleBar(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun getTitleText(): String = ""

    /** The sheet's root view, which carries its background. */
    fun getContainerView(): View = containerView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_base_bottom_sheet, container, false)
        containerView = root
        val title = root.findViewById<TextView>(R.id.tv_sheet_title)
        title.visibility = if (showTitleBar()) View.VISIBLE else View.GONE
        title.text = getTitleText()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            createContentFragment()?.let {
                childFragmentManager.beginTransaction().replace(R.id.fl_sheet_content, it).commitNowAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val sheet = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        if (isFullScreen()) {
            sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.isDraggable = isDraggable()
        if (getPeekHeight() > 0) {
            behavior.peekHeight = getPeekHeight()
        }
        if (!isExpandable() || getPeekHeight() == 0) {
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        containerView = null
        super.onDestroyView()
    }
}
