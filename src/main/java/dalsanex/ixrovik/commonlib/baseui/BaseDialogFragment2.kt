package dalsanex.ixrovik.commonlib.baseui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's layout dialogs: shows the subclass's layout in a dialog window placed by [getGravity],
 * in the theme [getDialogStyle] names (0 keeps the default). A subclass that builds its own view
 * overrides onCreateView instead of naming a layout.
 */
abstract class BaseDialogFragment2 : DialogFragment() {

    open fun getLayoutResId(): Int = getLayoutId()

    /** The dialog's layout, under the name some dialogs give it. */
    open fun getLayoutId(): Int = 0

    /** The dialog window's width in pixels; 0 keeps the theme's width. */
    open fun getDialogWidth(): Int = 0

    open fun getGravity(): Int = Gravity.CENTER

    open fun getDialogStyle(): Int = getThemeStyle()

    /** The dialog's theme, under the name some dialogs give it; 0 keeps the default. */
    open fun getThemeStyle(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDialogStyle().takeIf { it != 0 }?.let { setStyle(STYLE_NORMAL, it) }
    }

    /** Shows the dialog in [manager] under [tag], by default its class name. */
    open fun showDialog(manager: FragmentManager, tag: String = javaClass.name) {
        show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(getGravity())
        getDialogWidth().takeIf { it > 0 }?.let { dialog?.window?.setLayout(it, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
}
