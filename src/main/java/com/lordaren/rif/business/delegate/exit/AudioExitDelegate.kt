/*
 * Replaces the audience exit confirmation with a dialog whose two buttons are minimize and exit.
 * Interceptor 2 is not dropped when the dialog appears. Either button drops it and then calls the
 * base class's minimize or finish, so the alert returns on later exits until the user picks one.
 */
package com.lordaren.rif.business.delegate.exit

import android.view.View
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonDialog

class AudioExitDelegate(fragment: LiveRoomFragment) : ExitDelegate(fragment) {
    override fun showAudienceConfirmAlert(): Boolean {
        Logger.info(logTag, "[showAudienceConfirmAlert]")
        CommonDialog.create(
            activity,
            getString(R.string.rif_business_exit_show_audience_dialog_title),
            0,
            getString(R.string.rif_business_exit_show_audience_dialog_content),
            getString(R.string.rif_common_minimize), View.OnClickListener { view ->
                Logger.info(logTag, "[showAudienceConfirmAlert] minimize")
                // 2: audience confirm alert interceptor
                vmExit.discardInterceptor(2)
                // Minimize skips exitRoom and calls finishUI at once. The exit button instead goes
                // through finish, which closes the UI only when exitRoom returns true.
                minimize("AudienceConfirmAlert")
                vmExit.reportOnClickAudienceAlertMinimizeBtn()
                EventCollector.getInstance().onViewClicked(view)
            },
            getString(R.string.rif_common_exit), View.OnClickListener { view ->
                Logger.info(logTag, "[showAudienceConfirmAlert] exit")
                vmExit.discardInterceptor(2)
                finish("AudienceConfirmAlert")
                vmExit.reportOnClickAudienceAlertExitBtn()
                EventCollector.getInstance().onViewClicked(view)
            }, themeColor, true
        ).show()
        vmExit.reportOnExposeAudienceAlert()
        // Returning false stops onInterceptWhenExit from discarding interceptor 2. The base
        // version returns true.
        return false
    }
}
