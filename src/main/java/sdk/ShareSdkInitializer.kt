package sdk

import android.app.Activity
import android.app.Application
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.social.share.model.ClientContent

/**
 * Sets up the outside apps' share SDKs and gives the client of a share channel. The SDKs (WeChat,
 * QQ, Weibo) are not part of this build: each channel's client is a plain stand-in that reaches no
 * outside service and reports the share as failed, as the SDK does when its app is missing.
 */
object ShareSdkInitializer {
    /** A share channel's SDK client. */
    fun interface ShareClient {
        /** Shares [content]; gives the outcome (0 shared, 1 failed). */
        fun share(activity: Activity, content: ClientContent): Int
    }

    private val appNames = mapOf(0 to "微信", 1 to "微信", 2 to "QQ", 3 to "QQ", 4 to "微博")
    private var initialized = false

    @JvmStatic
    fun initialize(app: Application) {
        initialized = true
    }

    /** The client of an outside app's channel; null for the channels the app handles itself. */
    @JvmStatic
    fun clientFor(channelSdk: Int): ShareClient? {
        val name = appNames[channelSdk] ?: return null
        return ShareClient { _, _ ->
            ToastUtil.showToast("未安装$name，无法分享")
            1
        }
    }
}
