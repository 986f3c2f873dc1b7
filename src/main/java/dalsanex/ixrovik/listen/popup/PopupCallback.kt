/*
 * Every method defaults to a no-op, so a popup overrides only the show method it uses and, if
 * needed, onClose.
 */
package dalsanex.ixrovik.listen.popup

import android.content.Context
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.listen.popup.model.PopupExtendedData

/**
 * 弹窗任务的展示回调：每种弹窗实现其中一种展示方式
 */
interface PopupCallback {
    fun showInFragment(fm: FragmentManager, data: PopupExtendedData) {}

    fun showInContext(context: Context, data: PopupExtendedData) {}

    fun onClose(data: PopupExtendedData) {}
}
