package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import dalsanex.ixrovik.baseutil.utils.ToastUtil

/**
 * Short toasts from commonlib code, shown through the app's ToastUtil.
 */
object ToastUtils {
    @JvmStatic
    fun showToast(text: CharSequence?) = ToastUtil.show(text)

    @JvmStatic
    fun showToastRes(@StringRes resId: Int) = ToastUtil.show(resId)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = ToastUtil.show(resId)

    @JvmStatic
    fun show(@StringRes resId: Int) = ToastUtil.show(resId)

    /**
     * A toast with an icon before its text, shifted by the given offsets from the centre.
     */
    @JvmStatic
    fun showIconToast(context: Context, text: CharSequence?, @DrawableRes iconRes: Int, xOffset: Int, yOffset: Int) {
        val view = TextView(context).apply {
            this.text = text
            setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        }
        Toast(context).apply {
            @Suppress("DEPRECATION")
            this.view = view
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, xOffset, yOffset)
        }.show()
    }
}
