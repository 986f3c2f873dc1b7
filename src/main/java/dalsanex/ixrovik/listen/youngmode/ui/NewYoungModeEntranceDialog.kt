package dalsanex.ixrovik.listen.youngmode.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import popup.Router
import dalsanex.ixrovik.listen.youngmode.util.YoungModeUtils
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import router.RouterFacade

// 青少年模式入口弹窗
class NewYoungModeEntranceDialog(mContext: Context) : BottomSheetDialog(mContext), View.OnClickListener {

    /**
     * Only one listener is kept; it runs last in dismiss, after the Router bookkeeping has
     * finished.
     */
    private var dismissListener: DismissListener? = null

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.young_mode_new_entrance_layout, null)
        setContentView(view)
        val image = view.findViewById<ImageView>(R.id.iv_young_close)
        val enterButton = view.findViewById<TextView>(R.id.young_btn_enter)
        val checkedButton = view.findViewById<RoundTextView>(R.id.young_btn_iknow)
        image.setOnClickListener(this)
        enterButton.setOnClickListener(this)
        checkedButton.setOnClickListener(this)

        val paramsMap: MutableMap<String, Any> = mutableMapOf(
            "is_open_pop" to 1
        )
        // The exposure is tied to the sheet's root view, and is_open_pop = 1 marks the report as
        // coming from a popup.
        ExposureReporter.pageReporter().setPageReport(view, "r25", "", paramsMap)

    }

    override fun dismiss() {
        super.dismiss()
        YoungModeUtils.onEntranceDialogDismiss()
        Router.onDismiss(Router.DEFAULT)
        // The simple name is passed as both arguments, matching the addShowingDialog call in show
        // so that each show/dismiss pair cancels out.
        Router.removeShowingDialog(this::class.java.simpleName, this::class.java.simpleName)
        dismissListener?.onDismiss()
    }

    override fun show() {
        super.show()
        Router.onShow(Router.DEFAULT)
        Router.addShowingDialog(this::class.java.simpleName, this::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in; if it is
        // not found, the behavior and background settings are skipped.
        val mDelegate = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val b = if (mDelegate != null) {
            BottomSheetBehavior.from(mDelegate)
        } else null
        // The sheet opens fully expanded instead of at its peek height.
        b?.state = BottomSheetBehavior.STATE_EXPANDED
        b?.isFitToContents = true
        setCanceledOnTouchOutside(true)
        mDelegate?.setBackgroundResource(R.drawable.dialog_view_bg_corners12dp)
        // A transparent window background lets only the sheet's 12dp rounded-corner background
        // show, over a 0.4 dim.
        this.window?.setBackgroundDrawable(ColorDrawable(0x0000))
        this.window?.setDimAmount(0.4f)
    }

    override fun onClick(view: View?) {
        // The before/after collector calls bracket every click, including ids that match no
        // branch.
        EventCollector.getInstance().onViewClickedBefore(view)
        when (view?.id) {
            R.id.iv_young_close -> dismiss()
            R.id.young_btn_iknow -> dismiss()
            R.id.young_btn_enter -> {
                // Navigation starts before dismiss so the route is opened while this dialog is
                // still attached.
                RouterFacade.getInstance().build("/account/young/mode/switch").navigation()
                dismiss()
            }
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    interface DismissListener {
        fun onDismiss()
    }

}
