/*
 * Shows a nickname tip with a close button and a change button, and both are handled by this
 * view's onClick. Either button dismisses the tip. Dismissing hides the view, posts true to the
 * live tip-close data, clears the shared nickname-tip flag and stores the dismissal time in
 * preferences. The change button then opens the login page when no account is logged in, and
 * personal settings otherwise.
 */
package dalsanex.ixrovik.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.utils.PreferencesHelper
import dalsanex.ixrovik.commonlib.utils.TipStateManager
import dalsanex.ixrovik.live.R

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class LiveNickNameTipView : FrameLayout, View.OnClickListener {

    lateinit var title: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int):super(context, attributeSet, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.live_nick_name_tips_layout, this)
        title = view.findViewById(R.id.live_nick_name_tips_title)

        view.findViewById<View>(R.id.live_nick_name_tips_close).setOnClickListener(this)
        view.findViewById<View>(R.id.live_nick_name_tips_change).setOnClickListener(this)
    }

    private fun dismiss() {
        visibility = View.GONE
        LiveFragmentProxy.getTipCloseLiveData().postValue(true)
        TipStateManager.getInstance().showNickNameTip = false
        // This records the dismissal moment in milliseconds since the epoch, under the key
        // live_nick_name_tips_close_time.
        PreferencesHelper.getInstance().putLong("live_nick_name_tips_close_time", System.currentTimeMillis());

    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.live_nick_name_tips_close -> {
                dismiss()
            }
            v?.id == R.id.live_nick_name_tips_change -> {
                // The tip is dismissed before navigating, whatever the login state, so it is gone
                // whichever page opens.
                dismiss()
                if (!AccountHelper.isLogin()) {
                    ARouter.getInstance().build("/account/login").navigation()
                }else {
                    ARouter.getInstance().build("/setting/personal").navigation()
                }
            }
        }
        // Every click is passed to EventCollector, including a null view or one matching neither
        // id.
        EventCollector.getInstance().onViewClicked(v)
    }
}
