/*
 * Supplies the picture-verification hooks that PicVerifyUtil calls: whether a check is needed, the
 * two JS bridge names, the user-agent suffix, the page URL and a log sink. The needVerify decision
 * comes from a remote config value, and the URL falls back to a captcha path on the wap host.
 */
package dalsanex.ixrovik.home.utils

import android.content.Context
import appconfig.AppConfig
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.paylib.picverify.PicVerifyUtil
import logging.LogConfig
import logging.LogFactory
import parser.NumberParser
import remoteconfig.RemoteConfigUtils
import useragent.UserAgentProvider

class PicVerify: PicVerifyUtil.IVerify {
    val TAG = "PicVerify"

    override fun needVerify(context: Context): Boolean {
        // Verification is required only when the remote value parses to 0; any other parsed number
        // turns it off.
        return NumberParser.parseInt(RemoteConfigUtils.getConfigValue(context, "swictch_pic_verify_code")) == 0
    }


    override fun getLocalJsBridge(): String {
        return "IxrovikJSBridge"
    }

    override fun getJsBridge(): String {
        return "IxroVikJS"
    }

    override fun getUaSuffix(context: Context, ua: String?): String? {
        return UserAgentProvider.getInstance().getUaSuffix(context, ua)
    }

    override fun getUrl(url: String?): String? {
        // When ClipboardUtil.isEmpty reports the given url empty, the wap host plus
        // "insert/captcha" is returned; otherwise the caller's url passes through unchanged.
        return if (ClipboardUtil.isEmpty(url)) {
            AppConfig.getWapHost() + "insert/captcha"
        } else {
            url
        }
    }

    override fun log(str: String?) {

        // The message is logged inside a task launched on appScope, with the network availability
        // result appended as JSON.
        appScope().launchTask {
            LogFactory.getDebugLogger(LogConfig).d(TAG, str + " 网络状态=" + GsonUtils.toJson(NetworkUtils.getNetAvailableResult()))
        }
    }


}
