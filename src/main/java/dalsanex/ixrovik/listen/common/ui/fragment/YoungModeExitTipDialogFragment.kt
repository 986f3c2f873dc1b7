/*
 * Full-width young-mode exit tip dialog whose show and dismiss behaviour matches the entry dialog:
 * showing it commits synchronously, records the feedback-popup time and sets the global
 * dialog-showing flag, and dismissing clears that flag. The exit and close buttons only dismiss
 * it. The continue button stores a flag and calls the young-mode continue hook before dismissing.
 * Unlike the entry dialog, it does not subscribe to EventBus.
 */
package dalsanex.ixrovik.listen.common.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.listen.common.utils.FeedbackHelper
import dalsanex.ixrovik.listen.youngmode.util.YoungModeListenUtilKotlin
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class YoungModeExitTipDialogFragment: BaseDialogFragment2(), View.OnClickListener {

    private lateinit var tvGoodComment: TextView
    private lateinit var tvRoastComment: TextView
    private lateinit var tvClose: ImageView

    companion object {
        fun newInstance(): YoungModeExitTipDialogFragment {
            val fragment = YoungModeExitTipDialogFragment()
            // The empty arguments Bundle means later code can read arguments without a null check.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.dialog_frag_young_mode_tip_exit
    }

    override fun onStop() {
        super.onStop()
        // Clears the window animations after stop, so the window shows no animation when it is
        // shown again or closed.
        this.dialog?.window?.setWindowAnimations(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        // The field names don't match the views: tvGoodComment is the exit button and
        // tvRoastComment is the continue button.
        tvGoodComment = view.findViewById<TextView>(R.id.tv_young_mode_exit)
        tvRoastComment = view.findViewById<TextView>(R.id.tv_young_mode_continue)
        tvClose = view.findViewById<ImageView>(R.id.iv_close)
        tvGoodComment.setOnClickListener(this)
        tvRoastComment.setOnClickListener(this)
        tvClose.setOnClickListener(this)
    }

    override fun showDialog(manager: FragmentManager, tag: String) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this,tag)
        // commitNow applies the add at once, and allowing state loss lets it run even after the
        // host has saved its state; the flag set just after relies on the dialog already being
        // added.
        fragmentTransaction.commitNowAllowingStateLoss()
        KeyValueStore.getInstance().putLong("pref_key_show_feedback_pop_time", FeedbackHelper.getCurrentTime())
        // 标识弹窗正在显示，弹窗消失时复位
        GlobalVariableUtil.getInstance().isDialogShowing = true
    }

    override fun dismiss() {
        super.dismiss()
        GlobalVariableUtil.getInstance().isDialogShowing = false
    }

    override fun dismissAllowingStateLoss() {
        // Both dismiss overrides reset the shared flag, so it is cleared whichever path closes the
        // dialog.
        super.dismissAllowingStateLoss()
        GlobalVariableUtil.getInstance().isDialogShowing = false
    }

    override fun onClick(v: View?) {
        EventCollector.getInstance().onViewClickedBefore(v)
        when(v?.id) {
            R.id.tv_young_mode_exit -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_young_mode_continue -> {
                // The preference and the continue hook both run before the dismiss, so they are
                // done before the global dialog flag is cleared.
                KeyValueStore.getInstance().putInt("pref_key_open_teenager_mode_not_sync_exit", 1)
                YoungModeListenUtilKotlin.onYoungModeContinue()
                dismissAllowingStateLoss()
            }
            R.id.iv_close -> {
                dismissAllowingStateLoss()
            }
            else -> {

            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    override fun getDialogWidth(): Int {
        // Returns the full screen width, so the dialog spans the screen horizontally.
        return DensityUtil.getScreenWidth(context)
    }
}
