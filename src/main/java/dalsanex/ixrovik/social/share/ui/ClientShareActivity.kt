/*
 * Shows the share panel for the content ShareHelper holds. onCreateViewed makes the backdrop and
 * cancel button close the screen and lays the channels out in four columns. onInitData fills in
 * the title and the channels, and a tapped channel comes back through share. Channels that have an
 * SDK client are run by BaseShareActivity; this screen handles 5 (system share sheet) and 7 (copy
 * link) itself.
 */
package dalsanex.ixrovik.social.share.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.utils.CopyUrlDialogHelper
import dalsanex.ixrovik.social.R
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.widget.SharePanelAdapter
import panel.SharePanelData

/**
 * The share screen: the link's title over the grid of channels, over a dimmed backdrop that
 * closes it. The short video looks whether it is on top before it plays on.
 */
open class ClientShareActivity : BaseShareActivity() {
    private val panelAdapter = SharePanelAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_client_share

    override fun onCreateViewed() {
        findViewById<View>(R.id.share_root).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_share_cancel).setOnClickListener { finish() }
        val panel = findViewById<RecyclerView>(R.id.share_panel)
        panel.layoutManager = GridLayoutManager(this, 4)
        panel.adapter = panelAdapter
        panelAdapter.setOnItemClickListener(object : SharePanelAdapter.OnItemClickListener {
            override fun onItemClick(channelSdk: Int) = share(channelSdk)
        })
    }

    override fun onInitData(mShareContent: ClientContent) {
        findViewById<android.widget.TextView>(R.id.tv_share_title).text = mShareContent.title
        // Every client channel is listed with none disabled, and -1 is passed for the entity and
        // chapter ids when the content has no extraData.
        panelAdapter.setData(
            SharePanelData.clientPanels, true, mShareContent.curPlayPos, mShareContent.traceId,
            mShareContent.mediaShareSrcId, -1, mShareContent.extraData?.entityId ?: -1L,
            mShareContent.extraData?.chapterId ?: -1L, emptySet()
        )
    }

    override fun share(channelSdk: Int) {
        super.share(channelSdk)
        // A client means super.share has already reported the outcome and closed the screen, so
        // only the screen's own channels go on.
        if (getShareClient() != null) return
        when (channelSdk) {
            // The system sheet counts as shared as soon as it opens, and this screen closes at
            // once behind it.
            5 -> {
                startSystemShare(getShareHelper().createSystemShareIntent(this, channelSdk))
                finish()
            }
            // 复制链接
            7 -> {
                val url = getShareHelper().getShareContent()?.targetUrl
                if (StringUtil.isNotEmpty(url)) {
                    // Copying closes the screen, and so does dismissing the dialog when one is
                    // returned; with no url the screen closes at once.
                    CopyUrlDialogHelper.showCopyUrlDialog(this, null) {
                        ClipboardUtil.copyText(this, url)
                        ToastUtil.showToast(R.string.copy_url_success)
                        finish()
                    }?.apply { setOnDismissListener { finish() } }
                } else {
                    finish()
                }
            }
        }
    }
}
