package dalsanex.ixrovik.commonlib.utils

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
}
