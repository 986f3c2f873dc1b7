package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.pro.R

/**
 * A bottom sheet that shows the fragment [createContentFragment] gives under a drag handle and an optional
 * title bar. Subclasses choose whether it can be dragged or expanded, its peek height (0: the sheet's own
 * default) and whether it fills the screen; the title bar's style (1: bold), side paddings and a back
 * icon that closes the sheet.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    private var containerView: View? = null
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null

    /** The fragment shown in the sheet; null when the subclass fills the sheet itself. */
    open fun createContentFragment(): Fragment? = null

    open fun isDraggable(): Boolean = true

    open fun isExpandable(): Boolean = true

    protected open fun getPeekHeight(): Int = 0

    open fun showTitleBar(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun getTitleText(): String = ""

    /** 0 the sheet with its title bar, 1 the content alone. */
    open fun getSheetStyle(): Int = 0

    /** The sheet's height in px; 0 leaves it to its content. */
    open fun getSheetHeight(): Int = 0

    /** Whether dragging the sheet down closes it. */
    open fun isHideOnDrag(): Boolean = true

    /** Whether the page behind the sheet is dimmed. */
    open fun isDimEnabled(): Boolean = true

    /** The fragment the sheet belongs to; the sheet closes when it has gone. Null: the activity. */
    open fun getSheetParentFragment(): Fragment? = null

    open fun getTitleStyle(): Int = 0

    open fun getLeftPadding(): Int = 0

    open fun getRightPadding(): Int = 0

    /** Whether the title bar shows the back icon; a subclass may style [getBackIcon] here. */
    open fun setupBackIcon(): Boolean = false

    fun getTitleView(): TextView = titleView!!

    fun getBackIcon(): ImageView = backIcon!!

    /** The sheet's root view, which carries its background. */
    fun getContainerView(): View = containerView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_base_bottom_sheet, container, false)
        containerView = root
        val title = root.findViewById<TextView>(R.id.tv_sheet_title)
        titleView = title
        backIcon = root.findViewById(R.id.iv_sheet_back)
        val titleBar = root.findViewById<View>(R.id.fl_sheet_title_bar)
        titleBar.visibility = if (showTitleBar() && getSheetStyle() == 0) View.VISIBLE else View.GONE
        titleBar.setPadding(getLeftPadding(), 0, getRightPadding(), 0)
        title.text = getTitleText()
        if (getTitleStyle() == 1) title.typeface = Typeface.DEFAULT_BOLD
        if (setupBackIcon()) {
            getBackIcon().visibility = View.VISIBLE
            getBackIcon().setOnClickListener { dismissAllowingStateLoss() }
        }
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
        if (getSheetParentFragment()?.isAdded == false) {
            dismissAllowingStateLoss()
            return
        }
        if (!isDimEnabled()) dialog?.window?.setDimAmount(0f)
        val sheet = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        if (isFullScreen()) {
            sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        if (getSheetHeight() > 0) {
            sheet.layoutParams = sheet.layoutParams.apply { height = getSheetHeight() }
        }
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.isDraggable = isDraggable()
        behavior.isHideable = isHideOnDrag()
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
        titleView = null
        backIcon = null
        super.onDestroyView()
    }
}
