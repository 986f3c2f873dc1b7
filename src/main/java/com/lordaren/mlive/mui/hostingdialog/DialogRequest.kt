package com.lordaren.mlive.mui.hostingdialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.lordaren.rif.service.log.Logger

/**
 * One named dialog of a host's fragment manager: [show] shows it (created from [RouterMap] by its
 * name the first time and given its window's setup from its builder, handed the new [arguments]
 * when it is already there), [dismiss] and [hide] act on the one shown.
 */
class DialogRequest internal constructor(private val fragmentManager: FragmentManager, val name: String, private val context: Context) {

    var arguments: Bundle? = null

    fun setArguments(bundle: Bundle?): DialogRequest = apply { arguments = bundle }

    fun getDialog(): BaseDialogFragment? = fragmentManager.findFragmentByTag(name) as? BaseDialogFragment

    fun fragment(): BaseDialogFragment? = getDialog()

    fun dialogFragment(): BaseDialogFragment? = getDialog()

    fun getFragment(): BaseDialogFragment? = getDialog()

    fun build(): BaseDialogFragment? = getDialog()

    fun show(): BaseDialogFragment? {
        getDialog()?.let {
            if (it.isStateSaved) it.onArgumentsSaved(arguments) else it.arguments = arguments
            it.onNewArguments(arguments)
            it.dialog?.show()
            return it
        }
        val dialog = newDialog() ?: return null
        dialog.arguments = arguments
        dialog.show(fragmentManager, name)
        try {
            fragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            Logger.w(TAG, "[show] $name is added later: $e")
        }
        return dialog
    }

    fun dismiss() {
        getDialog()?.dismissAllowingStateLoss()
    }

    fun hide() {
        getDialog()?.dialog?.hide()
    }

    private fun newDialog(): BaseDialogFragment? {
        val className = RouterMap.getClass(name)
        if (className == null) {
            Logger.e(TAG, "[newDialog] no dialog registered as $name")
            return null
        }
        return try {
            (loadClass(className).getDeclaredConstructor().newInstance() as BaseDialogFragment).create(context)
        } catch (e: ReflectiveOperationException) {
            Logger.e(TAG, "[newDialog] $name: $e")
            null
        }
    }

    /** A nested class's registered name has a '.' where the JVM name has '$'. */
    private fun loadClass(className: String): Class<*> = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        val dot = className.lastIndexOf('.')
        Class.forName(className.substring(0, dot) + '$' + className.substring(dot + 1))
    }

    companion object {
        private const val TAG = "DialogRequest"
    }
}
