/*
 * Wraps the picture-captcha fragment for callers. showVerifyDialog reads an online switch and
 * either shows the fragment or runs a fallback callback. registerVerifyLiveData forwards each
 * verification result from the fragment to a caller-supplied callback. The two getters turn a
 * possibly null result into non-null strings that can be sent on.
 */
package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.ValueParser
import dalsanex.ixrovik.cfglib.Cfg
import dalsanex.ixrovik.cfglib.Env
import dalsanex.ixrovik.commonlib.webview.WebViewUtil
import dalsanex.ixrovik.lib.aly.OnlineParams
import dalsanex.ixrovik.lib.picverifycode.PicVerifyCodeFragment
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import ixrovik.dalsanex.netwrapper.gson.GsonHelper

class PicVerifyUtil {
    companion object {
        /**
         * 返回或给空串
         */
        fun getRandstrOrEmpty(data: CallCaptchaData?): String {
            // Null data and a null randstr both give "", so callers never receive null.
            if (data == null || data.randstr == null) return ""
            return data.randstr!!
        }

        /**
         * 返回或给空串
         */
        fun getTicketOrEmpty(data: CallCaptchaData?): String {
            // Same rule as for randstr: null data or a null ticket gives "".
            if (data == null || data.ticket == null) return ""
            return data.ticket!!
        }

        /**
         * 显示图片验证
         * 弹出验证框
         * @param url 验证地址
         * @param type 验证组件显示类型
         * @param noneam 直接回调，适用于可切换开关弹出验证/不验证
         */
        fun showVerifyDialog(
            context: Context, fragmentManager: FragmentManager,
            url: String?, tag: String?,
            type: Int, noneam: (() -> Unit)?,
        ) {
            // Only a parsed value of 0 shows the dialog, and any other value skips verification
            // entirely.
            val switchOnOff = ValueParser.parseInt(OnlineParams.getParam(context, "swictch_pic_verify_code"))
            if (switchOnOff == 0) {
                var verifyUrl = url
                // An empty or missing url falls back to the current environment's wapHost with the
                // captcha path appended.
                if (StringUtil.isEmpty(verifyUrl)) {
                    val env: Env = Cfg.CURRENT_ENV
                    verifyUrl = env.wapHost + "insert/captcha"
                }
                PicVerifyCodeFragment.Builder().apply {
                    url(verifyUrl)
                    // Cookies are looked up for the final url, so the fallback address gets the
                    // environment host's cookies.
                    cookies(WebViewUtil.getInstance().getCookieForTs(context, verifyUrl))
                    jsBridge("IxroVikJS", "IxrovikJSBridge")
                    callCaptchaType(type)
                }.build().show(fragmentManager, tag)
            } else {
                // With the switch off, the fallback runs instead of verification, and a null
                // callback means nothing happens.
                noneam?.invoke()
            }
        }

        /**
         * 观测验证结果
         */
        fun registerVerifyLiveData(
            owner: ComponentActivity, lifecycleOwner: ComponentActivity,
            callback: ((CallCaptchaData) -> Unit)?,
        ) {
            // Each emitted result is logged as JSON and then passed on, so a null callback only
            // logs.
            PicVerifyCodeFragment.observeVerifyResponse(owner, lifecycleOwner) { data: CallCaptchaData ->
                Log.d("VerifyResponse===", "VerifyCodeLoginActivity onChanged data=${GsonHelper().toJson(data)}")
                callback?.invoke(data)
            }
        }
    }
}
