package dalsanex.ixrovik.listen.download.helper

import android.content.Context
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.dialog.CommonDialog
import dialog.LoadingDialog

/** The dialogs that stop a download on mobile data: ask to use mobile data, or say only Wi-Fi is allowed. */
class NetworkDialogHelper(private val context: Context) {

    /** Asks whether to download on mobile data; [onConfirm] runs with the dialog when the user agrees. */
    fun show(onConfirm: (LoadingDialog) -> Unit) {
        CommonDialog.Builder(context)
            .setTitle(R.string.flow_consume_title)
            .setMessage(R.string.listen_download_mobile_network_tip)
            .addCancelButton(R.string.cancel)
            .addButton(R.string.confirm) { dialog ->
                dialog.dismiss()
                onConfirm(dialog)
            }
            .build()
            .show()
    }

    /** Says that downloads are set to Wi-Fi only. */
    fun showOnlyWifi() {
        CommonDialog.Builder(context)
            .setTitle(R.string.flow_consume_title)
            .setMessage(R.string.listen_download_only_wifi_tip)
            .addCancelButton(R.string.confirm)
            .build()
            .show()
    }
}
