package dalsanex.ixrovik.baseutil.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts from any thread; an empty text shows nothing.
 */
object ToastUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val show = { Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else mainHandler.post(show)
    }

    @JvmStatic
    fun showToast(resId: Int) = showToast(AppContextHolder.getContext().getString(resId))

    @JvmStatic
    fun show(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun show(resId: Int) = showToast(resId)

    @JvmStatic
    fun showShort(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun showShort(resId: Int) = showToast(resId)

    @JvmStatic
    fun showText(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun showRes(resId: Int) = showToast(resId)

    @JvmStatic
    fun showToastText(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun showToastMessage(text: CharSequence?) = showToast(text)
}
