/*
 * Base for bottom-sheet dialogs that inflates a fixed card frame and lets subclasses fill it in.
 * createContentView inflates the frame and looks up the container and header layouts. It then asks
 * createCardView and createHeaderView for content, and shows the header only when a header view is
 * returned. The lookup helpers depend on this order: findContentViewById needs contentView to be
 * set, and findViewInCard needs createCardView to have returned a view.
 */
package com.lordaren.rif.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.view.CornerConstraintLayout
import com.lordaren.rif.widget.view.CustomDispatcherConstraintLayout

/**
 * 对话框卡片地基，提供标准交互、风格的弹窗，用户只需要实现真正的内容
 * 包含标题部分和内容部分，提供对外接口获取布局
 */
abstract class CardFragment : BaseDialogFragment() {

    private var cardView: View? = null

    private var headerView: View? = null

    private lateinit var contentView: View
    protected lateinit var clContainer: CornerConstraintLayout
    protected lateinit var clHeader: CornerConstraintLayout

    /**
     * Receives the container layout as its parent; findViewInCard requires this to return a
     * non-null view.
     */
    abstract fun createCardView(inflater: LayoutInflater, container: ViewGroup): View?

    open fun createHeaderView(inflater: LayoutInflater, container: ViewGroup): View? {
        return null
    }

    override fun createBuilder(context: Context): Builder {
        // The dialog has no title bar and a transparent background, sits at the bottom, and leaves
        // what lies behind it undimmed.
        val builder = Builder()
            .setStyle2(DialogFragment.STYLE_NO_TITLE)
            .setTheme(R.style.MLiveBottomSheetStyle)
            .setGravity(Gravity.BOTTOM)
            .setAnimStyle(R.style.RifWidgetCardFragmentRiseUpStyle)
            .setBackgroundColor(Color.TRANSPARENT)
            .setDimBehind(false)
        return builder
    }

    override fun createContentView(
        context: Context?, inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Inflated with attachToRoot false, so the dialog decides where the frame is attached.
        // contentView must be set before the findContentViewById calls below.
        val view = inflater.inflate(R.layout.rif_widget_fragment_card, container, false) as ViewGroup
        contentView = view
        val clRoot =
            findContentViewById<CustomDispatcherConstraintLayout>(R.id.rif_widget_fragment_card_root)
        clContainer =
            findContentViewById<CornerConstraintLayout>(R.id.rif_widget_fragment_card_container)
        clHeader = findContentViewById<CornerConstraintLayout>(R.id.rif_widget_fragment_card_header)

        // Subclass views are created after clContainer and clHeader are assigned, so overrides may
        // already use containerLayout and headerLayout.
        cardView = createCardView(inflater, clContainer)
        headerView = createHeaderView(inflater, clHeader)
        // Unless a header view is returned, the header keeps the visibility set in the layout.
        if (headerView != null) {
            clHeader.setVisibility(View.VISIBLE)
        }

        return contentView
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the result is
     * used.
     */
    protected fun <T : View> findContentViewById(resId: Int): T {
        return contentView.findViewById<View>(resId) as T
    }

    /**
     * A view of the card's own layout (the one [createCardView] made), looked up once that is made.
     */
    protected fun findViewInCard(resId: Int): View = cardView!!.findViewById(resId)

    /**
     * Performs the same lookup as findViewInCard, with the same requirement.
     */
    protected fun findCardViewById(resId: Int): View = findViewInCard(resId)

    //设置全屏布局
    protected fun setFullscreenLayout() {
        // Does nothing when no dialog or window exists yet.
        val window = dialog?.window
        window?.decorView?.let {
            // OR-ing keeps the existing flags and adds the ones that lay content out as if the
            // status bar were hidden, keeping that layout stable.
            it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * Read-only aliases for clContainer and clHeader, valid only after createContentView.
     */
    protected val containerLayout: CornerConstraintLayout
        protected get() = clContainer

    protected val headerLayout: CornerConstraintLayout
        protected get() = clHeader

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
