package dalsanex.ixrovik.social.share.ui

import android.content.Intent
import android.os.Bundle
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.social.share.helper.ShareCallbackHelper
import dalsanex.ixrovik.social.share.helper.ShareHelper
import dalsanex.ixrovik.social.share.model.ClientContent
import sdk.ShareSdkInitializer

/**
 * Base of the share screens: shows the screen's layout ([getLayoutResId], then [onCreateViewed]),
 * hands it the content [ShareHelper] holds ([onInitData]; no content closes the screen) and runs a
 * picked channel: an outside app's channel through its SDK client, whose outcome goes to
 * [ShareCallbackHelper] before the screen closes; the channels with no client are the screen's own.
 */
abstract class BaseShareActivity : BaseActivity() {
    private var stopped = false
    private var shareResult = false
    private var shareClient: ShareSdkInitializer.ShareClient? = null

    abstract fun getLayoutResId(): Int

    abstract fun onCreateViewed()

    abstract fun onInitData(mShareContent: ClientContent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        onCreateViewed()
        val content = getShareHelper().getShareContent()
        if (content == null) {
            finish()
            return
        }
        onInitData(content)
        showShareView()
    }

    open fun showShareView() {}

    open fun hideShareView() {}

    fun getShareHelper(): ShareHelper = ShareHelper.getInstance()

    /** The SDK client of the channel picked last; null when that channel is the screen's own. */
    fun getShareClient(): ShareSdkInitializer.ShareClient? = shareClient

    open fun share(channelSdk: Int) {
        val client = ShareSdkInitializer.clientFor(channelSdk)
        shareClient = client
        val content = getShareHelper().getShareContent() ?: return
        if (client != null) {
            hideShareView()
            ShareCallbackHelper.instance.notifyResult(client.share(this, content), channelSdk)
            shareResult = true
            closeActivity()
        }
    }

    /** Opens the system's share sheet; the share counts as done. */
    fun startSystemShare(intent: Intent) {
        startActivity(intent)
        shareResult = true
        ShareCallbackHelper.instance.notifyResult(0, 5)
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    /** Whether the screen may close now: it is not already closing. */
    fun canClose(): Boolean = !isFinishing

    /** Whether the picked channel has told how the share ended. */
    fun hasShareResult(): Boolean = shareResult

    open fun closeActivity() {
        if (canClose()) finish()
    }
}
