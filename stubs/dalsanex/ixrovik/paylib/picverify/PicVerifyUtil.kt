// Stand-in for the picture-captcha library (its check is a web page of a captcha service that
// can't be had). No captcha is asked for: a screen's request to show one goes straight on to its
// callback, as the library does when the check is switched off, and no verify result is posted.
// The verify results a screen observes are kept per activity, as the library hands them over.
package dalsanex.ixrovik.paylib.picverify

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import java.util.WeakHashMap

class PicVerifyUtil {
    companion object {
        private val results = WeakHashMap<ComponentActivity, MutableLiveData<CallCaptchaData?>>()

        private fun resultOf(activity: ComponentActivity): MutableLiveData<CallCaptchaData?> =
            results.getOrPut(activity) { MutableLiveData() }

        /** Observes the captcha results posted for [owner] while [lifecycleOwner] is started. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : CallCaptchaData?> registerVerifyLiveData(
            owner: ComponentActivity,
            lifecycleOwner: LifecycleOwner,
            callback: (T) -> Unit
        ): Observer<T> {
            val observer = Observer<T> { callback(it) }
            (resultOf(owner) as MutableLiveData<T>).observe(lifecycleOwner, observer)
            return observer
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun removeVerifyData(owner: ComponentActivity, observer: Observer<out CallCaptchaData?>?) {
            if (observer != null) results[owner]?.removeObserver(observer as Observer<CallCaptchaData?>)
        }

        /** Asks for the captcha of [requestCode]; with no check to show, [onPassed] runs at once. */
        @JvmStatic
        fun picVerifyDialogShow(
            context: Context,
            fragmentManager: FragmentManager,
            url: String?,
            cookies: String?,
            tag: String,
            requestCode: Int,
            callbackOnClose: Boolean,
            onPassed: (String?) -> Unit
        ) {
            onPassed(null)
        }
    }
}
