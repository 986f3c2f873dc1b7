package dalsanex.ixrovik.listen.download.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.dialog.CommonDialog

/** The download's dialogs about permissions and mobile data. */
class DownloadDialogHelper(private val activity: Activity) {

    /** Says [message] about [permissions] the user refused, with a way to the app's settings to grant them. */
    fun showPermissionSettingDialog(activity: Activity, message: String, vararg permissions: String) {
        CommonDialog.Builder(activity)
            .setMessage(message)
            .addCancelButton(R.string.cancel)
            .addButton(R.string.confirm) { dialog ->
                dialog.dismiss()
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .build()
            .show()
    }

    /** Says that downloads on mobile data are turned off. */
    fun showMobileNetworkDisabledDialog() = NetworkDialogHelper(activity).showOnlyWifi()

    /** Tells that the download goes on mobile data. */
    fun showMobileNetworkTipDialog() {
        CommonDialog.Builder(activity)
            .setTitle(R.string.flow_consume_title)
            .setMessage(R.string.listen_download_mobile_network_tip)
            .addCancelButton(R.string.confirm)
            .build()
            .show()
    }
}
