/*
 * Hosts a comment list in a bottom sheet, chooses the comment fragment's parameters from
 * parentType and reports the sheet's visible height to an observer. newInstance puts the type,
 * comment count, resource detail and section id in the arguments. createContentFragment reads
 * them, builds a PlayerCommentFragment and keeps it so refreshComments can reload it with the same
 * parameters. The sheet registers with EventBus once its view exists, unregisters when the view is
 * destroyed, and dismisses itself when a PlayNextEvent arrives. For parentType 63, onStart sizes
 * and expands the sheet and forwards slide, state and layout heights to the listener.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.utils.CurrentSectionUtils
import dalsanex.ixrovik.pro.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import event.PlayNextEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import callback.SheetHeightObservable

class PlayerCommentSheetFragment : BaseBottomSheetFragment(), SheetHeightObservable {
    /**
     * These fields are filled from the arguments by createContentFragment; parentType is also
     * re-read from the arguments in onStart and getTitleStyle.
     */
    var parentType: Int = 0
    var resourceDetail: ResourceDetail? = null
    var sectionId: Long = 0L
    var commentFragment: PlayerCommentFragment? = null
    private var heightListener: ((Int) -> Unit)? = null
    /**
     * Kept so onStart can remove the callback it added on an earlier start before adding a new
     * one; otherwise each onStart would add another callback to the same behavior.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    override fun createContentFragment(): Fragment? {
        // Without a resource detail, no content fragment is built and null is returned, which
        // leaves parentType, sectionId and commentFragment unset here.
        val detail = arguments?.getSerializable("resourceDetail") as? ResourceDetail ?: return null
        resourceDetail = detail
        parentType = arguments?.getInt("parentType") ?: 0
        sectionId = arguments?.getLong("sectionId") ?: 0L
        // Each branch passes its own leading constants to the comment fragment, and any type other
        // than 2 or 63 falls back to 84 and 4. Type 63 uses the section id from the arguments; the
        // other types ask CurrentSectionUtils for the current one, with a default of 0.
        val fragment = when (parentType) {
            2 -> PlayerCommentFragment.newInstance(
                85, detail.id, 2, detail.name, true, detail.commentControlType, detail.typeId,
                parentType, CurrentSectionUtils.getCurrentSectionId(0L), 0L, detail.rewarded == 1
            )
            63 -> PlayerCommentFragment.newInstance(
                274, detail.id, 63, detail.name, true, detail.commentControlType, detail.typeId,
                parentType, sectionId, 0L, detail.rewarded == 1
            )
            else -> PlayerCommentFragment.newInstance(
                84, detail.id, 4, detail.name, true, detail.commentControlType, detail.typeId,
                parentType, CurrentSectionUtils.getCurrentSectionId(0L), 0L, detail.rewarded == 1
            )
        }
        // Kept so refreshComments can reload this same instance instead of replacing it.
        commentFragment = fragment
        return fragment
    }

    /**
     * Screen height minus 44dp minus the status bar. For example, a 2400px screen at density 3
     * with a 90px status bar gives 2400 - 132 - 90 = 2178px.
     */
    protected override fun getPeekHeight(): Int {
        val context = AppContextHolder.getAppContext()
        return (DensityUtil.getScreenHeight(context) - DensityUtil.dip2px(context, 44.0)) -
            DensityUtil.getStatusBarHeight(context)
    }

    /**
     * The count comes from the arguments, not from updateCommentCount. For type 63, counts above
     * 999 show the 999+ form (1500 becomes 999+, 42 stays 42). Other types put the exact count in
     * parentheses, and a zero or missing count shows only the bare label.
     */
    override fun getTitleText(): String {
        val count = arguments?.getLong("sectionCommentsCount") ?: 0L
        if (count > 0L) {
            return if (parentType == 63) {
                if (count > 999L) "999+\u6761\u8bc4\u8bba" else "$count\u6761\u8bc4\u8bba"
            } else {
                "\u8bc4\u8bba($count)"
            }
        }
        return "\u8bc4\u8bba"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reports height 0 on every dismissal, whichever path caused it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        heightListener?.invoke(0)
    }

    /**
     * Delivered on the main thread. A plain dismiss commits a transaction that would throw after
     * the parent manager has saved its state, so that case uses dismissAllowingStateLoss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayNextEvent) {
        if (parentFragmentManager.isStateSaved) {
            dismissAllowingStateLoss()
        } else {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        parentType = arguments?.getInt("parentType") ?: 0
        // Only type 63 gets this custom sheet setup; other types keep the defaults from
        // BaseBottomSheetFragment.
        if (parentType == 63) {
            val sheetDialog = dialog as? BottomSheetDialog ?: return
            // A dim amount of 0 leaves the content behind the sheet undimmed.
            sheetDialog.window?.setDimAmount(0.0f)
            val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
            val layoutParams = bottomSheet.layoutParams
            // Screen height minus 206dp; for example, 2400px at density 3 gives 2400 - 618 =
            // 1782px.
            layoutParams.height = resources.displayMetrics.heightPixels -
                (206 * resources.displayMetrics.density).toInt()
            bottomSheet.layoutParams = layoutParams
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = false
            behavior.isDraggable = true
            sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Visible height is the root view's height minus the sheet's top edge, clamped at
                // 0. For example, a root height of 2400 and a top of 700 give 1700. If rootView is
                // null, the screen height is used instead.
                override fun onSlide(sheetView: View, slideOffset: Float) {
                    val rootView = bottomSheet.rootView
                    val visibleHeight = ((rootView?.height
                        ?: DensityUtil.getScreenHeight(AppContextHolder.getAppContext())) - bottomSheet.top)
                        .coerceAtLeast(0)
                    heightListener?.invoke(visibleHeight)
                }

                override fun onStateChanged(sheetView: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
                            val rootView = bottomSheet.rootView
                            val visibleHeight = ((rootView?.height
                                ?: DensityUtil.getScreenHeight(AppContextHolder.getAppContext())) - bottomSheet.top)
                                .coerceAtLeast(0)
                            heightListener?.invoke(visibleHeight)
                        }
                        // When dragged fully hidden, the sheet dismisses itself and reports 0;
                        // onDismiss also reports 0, so the listener can receive 0 twice.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            this@PlayerCommentSheetFragment.dismiss()
                            heightListener?.invoke(0)
                        }
                    }
                }
            }.also { sheetCallback = it })
            // The peek height is reported at once, before layout, as a first value for the
            // observer.
            val peekHeight = getPeekHeight()
            heightListener?.invoke(peekHeight)
            // Report the measured height once the sheet is laid out, falling back to the peek height
            bottomSheet.post {
                val rootView = bottomSheet.rootView
                val visibleHeight = ((rootView?.height
                    ?: DensityUtil.getScreenHeight(AppContextHolder.getAppContext())) - bottomSheet.top)
                    .coerceAtLeast(0)
                heightListener?.invoke(if (visibleHeight > 0) visibleHeight else peekHeight)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check avoids registering twice when the view is recreated, because
        // EventBus throws when an object that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unlike getTitleText, this always uses the parenthesized form and ignores parentType and the
     * 999 cap.
     */
    fun updateCommentCount(count: Int) {
        if (count > 0) {
            getTitleView().text = "\u8bc4\u8bba($count)"
        } else {
            getTitleView().text = "\u8bc4\u8bba"
        }
    }

    /**
     * Repeats the per-type parameters of createContentFragment but reads them from the stored
     * fields, with defaults of 0 when resourceDetail is null. Does nothing if no comment fragment
     * was created.
     */
    fun refreshComments() {
        val type = parentType
        if (type == 2) {
            val detail = resourceDetail
            commentFragment?.reload(
                85, detail?.id ?: 0L, 2, detail?.name, true, detail?.commentControlType ?: 0,
                detail?.typeId ?: 0, type, CurrentSectionUtils.getCurrentSectionId(0L), 0L,
                resourceDetail?.rewarded == 1
            )
        } else if (type == 63) {
            val detail = resourceDetail
            commentFragment?.reload(
                274, detail?.id ?: 0L, 63, detail?.name, true, detail?.commentControlType ?: 0,
                detail?.typeId ?: 0, type, sectionId, 0L,
                resourceDetail?.rewarded == 1
            )
        } else {
            val detail = resourceDetail
            commentFragment?.reload(
                84, detail?.id ?: 0L, 4, detail?.name, true, detail?.commentControlType ?: 0,
                detail?.typeId ?: 0, type, CurrentSectionUtils.getCurrentSectionId(0L), 0L,
                resourceDetail?.rewarded == 1
            )
        }
    }

    override fun showTitleBar(): Boolean {
        return true
    }

    override fun getTitleStyle(): Int {
        // Besides returning style 1, refreshes parentType from the arguments.
        parentType = arguments?.getInt("parentType") ?: 0
        return 1
    }

    override fun getLeftPadding(): Int {
        return DensityUtil.dip2px(AppContextHolder.getAppContext(), 16.0)
    }

    override fun getRightPadding(): Int {
        return DensityUtil.dip2px(AppContextHolder.getAppContext(), 16.0)
    }

    override fun setupBackIcon(): Boolean {
        getBackIcon().setColorFilter(
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.color_player_comment_back)
        )
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops height reports.
     */
    override fun setOnHeightChangeListener(listener: ((Int) -> Unit)?) {
        this.heightListener = listener
    }

    companion object {
        /**
         * sectionId defaults to 0 and is read only by the type 63 branches.
         */
        fun newInstance(
            parentType: Int,
            sectionCommentsCount: Long,
            resourceDetail: ResourceDetail,
            sectionId: Long = 0L
        ): PlayerCommentSheetFragment {
            val fragment = PlayerCommentSheetFragment()
            val bundle = Bundle()
            bundle.putInt("parentType", parentType)
            bundle.putLong("sectionCommentsCount", sectionCommentsCount)
            bundle.putSerializable("resourceDetail", resourceDetail)
            bundle.putLong("sectionId", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
