/*
 * Decides whether to show one of two mobile-data playback prompts and stores the user's choice in
 * PreferencesHelper. Each show method first reads preference flags and returns false without
 * showing anything when a flag suppresses the prompt; otherwise it builds the dialog, shows it and
 * returns true. In showFlowDialog the dialog callback writes the "always" or "today" permission
 * that later calls read. In showFreeFlowDialog, fromInterceptor picks the texts and the result
 * handler, and the two handlers give a cancel opposite meanings.
 */
package dalsanex.ixrovik.commonlib.live.utils

import android.content.Context
import android.util.Log
import base.app.common.live.dialog.LiveFlowDialog
import base.app.common.live.dialog.LiveFreeFlowDialog
import base.app.common.ui.BaseDialog
import base.app.common.utils.CommonUtils
import base.app.common.utils.Logger
import base.app.common.utils.PreferencesHelper
import dalsanex.ixrovik.commonlib.R
import java.util.Calendar

class LiveFlowRemindManager {
    private val logTag = LiveFlowRemindManager::class.java.simpleName

    /**
     * 显示流量播放提醒弹窗
     */
    fun showFlowDialog(context: Context, listener:((Int) ->Unit)?):Boolean{
        if (!PreferencesHelper.getInstance().getBoolean(PreferencesHelper.Key.FLOW_REMIND_SWITCH, true)) {
            Logger.log(Log.INFO, logTag, "showFlowDialog:开关没打开，不弹窗提醒")
            return false
        }
        if (PreferencesHelper.getInstance().getBoolean(PreferencesHelper.Key.ALWAYS_ALLOW_FLOW_PLAY, false)) {
            Logger.log(Log.INFO, logTag, "showFlowDialog:总是允许流量播放，不弹窗提醒")
            return false
        }
        // Passes the stored allow day (-1 when never saved) to CommonUtils.syncFlowAllowDay before
        // the today flag is read, so the read below sees any change that call makes.
        CommonUtils.syncFlowAllowDay(PreferencesHelper.getInstance().getLong(PreferencesHelper.Key.ALLOW_FLOW_PLAY_DAY, -1))
        if (PreferencesHelper.getInstance().getBoolean(PreferencesHelper.Key.TODAY_ALLOW_FLOW_PLAY, false)) {
            Logger.log(Log.INFO, logTag, "showFlowDialog:今天允许流量播放，不弹窗提醒")
            return false
        }
        // 0：总是允许，1：今天允许，其他：回调 2
        val dialog = LiveFlowDialog(context, { option, _ ->
            when (option) {
                0 -> {
                    // Choosing "always" clears the today flag so that only one permission scope is
                    // set; option 1 does the reverse.
                    PreferencesHelper.getInstance().setBoolean(PreferencesHelper.Key.ALWAYS_ALLOW_FLOW_PLAY, true)
                    PreferencesHelper.getInstance().setBoolean(PreferencesHelper.Key.TODAY_ALLOW_FLOW_PLAY, false)
                    listener?.invoke(0);
                }
                1 -> {
                    PreferencesHelper.getInstance().setBoolean(PreferencesHelper.Key.ALWAYS_ALLOW_FLOW_PLAY, false)
                    PreferencesHelper.getInstance().setBoolean(PreferencesHelper.Key.TODAY_ALLOW_FLOW_PLAY, true)
                    // Stores only the day of the year (1 to 366) and not a full date; for example,
                    // 9 February gives 40.
                    val nowDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                    PreferencesHelper.getInstance().setLong(PreferencesHelper.Key.ALLOW_FLOW_PLAY_DAY, nowDayOfYear.toLong())
                    listener?.invoke(1);
                }
                else -> {
                    // Any other option reports 2 to the listener and leaves every preference
                    // unchanged, so the prompt can appear again next time.
                    listener?.invoke(2);
                }
            }
        })
        dialog.show()
        return true
    }

    /**
     * 流量播放提醒弹窗
     * @param fromInterceptor true跳转拦截展示
     */
    fun showFreeFlowDialog(context: Context, fromInterceptor: Boolean, listener: (() -> Unit)?): Boolean {
        if (!PreferencesHelper.getInstance().getBoolean(PreferencesHelper.Key.FLOW_REMIND_SWITCH, true)) {
            Logger.log(Log.INFO, logTag, "showFreeFlowDialog:开关没打开，不弹窗提醒")
            return false
        }
        // Unlike the other checks, this flag is read through a literal key string rather than a
        // PreferencesHelper.Key constant.
        if (PreferencesHelper.getInstance().getBoolean("not_show_live_free_flow_dialog", false)) {
            Logger.log(Log.INFO, logTag, "showFreeFlowDialog:已勾选，不弹窗提醒")
            return false
        }
        val dialog = LiveFreeFlowDialog(context, { isCancelled, dialog ->
            if (fromInterceptor) {
                handleInterceptorResult(isCancelled, listener, dialog)
            } else {
                handleDialogResult(isCancelled, listener, dialog)
            }
        })
        // The interceptor flag and button texts are set before show(), so the dialog is configured
        // before it first appears.
        dialog.setFromInterceptor(fromInterceptor)
        dialog.setButtonTexts(getFlowTipText(context, fromInterceptor), getFlowButtonText(context, fromInterceptor))
        dialog.show()
        return true
    }

    /**
     * The interceptor case uses the enter-room texts and the other case uses the network-change
     * texts; the button text below follows the same split.
     */
    private fun getFlowTipText(context: Context, fromInterceptor: Boolean): String = 
        if (fromInterceptor) context.getString(R.string.live_free_flow_enter_room_not_allow) 
        else context.getString(R.string.live_net_change_exit_room)

    private fun getFlowButtonText(context: Context, fromInterceptor: Boolean): String = 
        if (fromInterceptor) context.getString(R.string.live_free_flow_enter_room_allow) 
        else context.getString(R.string.live_net_change_continue_living)

    /**
     * Outside the interceptor flow, a cancel runs the listener and a confirm only dismisses the
     * dialog.
     */
    private fun handleDialogResult(isCancelled: Boolean, listener: (() -> Unit)?, dialog: BaseDialog) {
        if (isCancelled) {
            listener?.invoke()
        } else {
            dialog.dismiss()
        }
    }

    /**
     * In the interceptor flow the meaning is reversed: a cancel only dismisses the dialog, and a
     * confirm runs the listener to continue.
     */
    private fun handleInterceptorResult(isCancelled: Boolean, listener: (() -> Unit)?, dialog: BaseDialog) {
        if (isCancelled) {
            dialog.dismiss()
        } else {
            listener?.invoke()
        }
    }
}
