package collect

import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.dialog.CommonDialog

/** Tells the user a resource was added to the collection, in the app's message dialog. */
object CollectDialogHelper {
    @JvmStatic
    fun showCollectSuccessDialog(activity: FragmentActivity, fragmentManager: FragmentManager, resources: Resources) {
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        CommonDialog.newBuilder(activity)
            .setMessage(resources.getString(R.string.listen_collect_add_resource_success))
            .addCancelButton(android.R.string.ok)
            .create()
            .show()
    }
}
