package dalsanex.ixrovik.commonlib.utils

/** The app's toasts ([dalsanex.ixrovik.baseutil.utils.ToastUtil]) under the name the detail page calls. */
object ToastUtil {
    @JvmStatic
    fun showToast(resId: Int) = dalsanex.ixrovik.baseutil.utils.ToastUtil.show(resId)

    @JvmStatic
    fun show(resId: Int) = dalsanex.ixrovik.baseutil.utils.ToastUtil.show(resId)

    @JvmStatic
    fun showToastMessage(text: CharSequence?) = dalsanex.ixrovik.baseutil.utils.ToastUtil.show(text)
}
