/*
 * Full-width young-mode entry tip dialog. Showing it commits synchronously, stores the current
 * feedback-popup time and sets the global dialog-showing flag, which both dismiss paths clear
 * again. The confirm and close buttons dismiss, while the exit button opens the young-mode
 * password route and leaves the dialog open. The dialog listens on EventBus from view creation
 * until view destruction, and a YoungModeCloseEvent closes young mode and dismisses it.
 */
package dalsanex.ixrovik.listen.common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import event.YoungModeCloseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.RouterFacade

class YoungModeEnterTipDialogFragment : BaseDialogFragment2(), View.OnClickListener {

    private lateinit var tvGoodComment: TextView
    private lateinit var tvRoastComment: TextView
    private lateinit var tvClose: ImageView

    companion object {
        /**
         * The empty arguments Bundle means later code can read arguments without a null check.
         */
        fun newInstance(): YoungModeEnterTipDialogFragment = YoungModeEnterTipDialogFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_frag_young_mode_tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // EventBus rejects registering the same subscriber twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Hands the created view to the report collector so that clicks in it can be tracked.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onCreateView, so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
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
        // The field names don't match the views: tvGoodComment is the confirm button and
        // tvRoastComment is the exit button.
        tvGoodComment = view.findViewById<TextView>(R.id.tv_young_mode_confirm)
        tvRoastComment = view.findViewById<TextView>(R.id.tv_young_mode_exit)
        tvClose = view.findViewById<ImageView>(R.id.iv_close)
        tvGoodComment.setOnClickListener(this)
        tvRoastComment.setOnClickListener(this)
        tvClose.setOnClickListener(this)
    }

    override fun showDialog(manager: FragmentManager, tag: String) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this,tag)
        // commitNow applies the add at once, and allowing state loss lets it run even after the
        // host has saved its state.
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
        super.dismissAllowingStateLoss()
        GlobalVariableUtil.getInstance().isDialogShowing = false
    }

    override fun onClick(v: View?) {
        EventCollector.getInstance().onViewClickedBefore(v)
        // Unknown ids fall through, but both collector calls still run around the switch.
        when(v?.id) {
            R.id.tv_young_mode_confirm -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_young_mode_exit -> {
                // Navigation alone does not dismiss; the dialog stays open until a
                // YoungModeCloseEvent arrives or the user closes it.
                RouterFacade.getInstance().build("/account/young/mode/pwd")
                    .withInt("pwd_type_key", 3)
                    .withBoolean("pwd_is_setting",true)
                    .navigation()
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

    /**
     * Delivered on the main thread, so dismissing from here touches the UI safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYoungModeCloseEvent(event: YoungModeCloseEvent) {
        GlobalVariableUtil.getInstance().getYoungModeState().close()
        YoungModeListenUtilKotlin.onYoungModeClose()
        // This value is written before the dismiss, so it is stored even if the dismiss path
        // changes.
        KeyValueStore.getInstance().putInt("pref_key_open_teenager_mode_not_sync_enter", 1)
        dismissAllowingStateLoss()
    }
}
