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

    abstract fun createContentFragment(): Fragment?

    open fun isDraggable(): Boolean = true

    open fun isExpandable(): Boolean = true

    protected open fun getPeekHeight(): Int = 0

    open fun showTitleBar(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun getTitleText(): String = ""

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
        titleBar.visibility = if (showTitleBar()) View.VISIBLE else View.GONE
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
        titleView = null
        backIcon = null
        super.onDestroyView()
    }
}
