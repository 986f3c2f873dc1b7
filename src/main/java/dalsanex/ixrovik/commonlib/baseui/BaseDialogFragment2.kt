package dalsanex.ixrovik.commonlib.baseui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's layout dialogs: shows the subclass's layout in a dialog window placed by [getGravity].
 */
abstract class BaseDialogFragment2 : DialogFragment() {

    abstract fun getLayoutResId(): Int

    open fun getGravity(): Int = Gravity.CENTER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(getGravity())
    }
}
