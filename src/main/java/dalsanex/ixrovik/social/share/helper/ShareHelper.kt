package dalsanex.ixrovik.social.share.helper

import android.content.Context
import android.content.Intent
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.social.share.model.ShareUrlParams
import dalsanex.ixrovik.social.share.ui.BaseShareActivity
import dalsanex.ixrovik.social.share.ui.ClientShareActivity

/**
 * Shares a link: the builder collects the title, text, icon and target url, and share() opens the
 * share screen ([ClientShareActivity]) on them; the helper holds the content while it is shared.
 */
class ShareHelper private constructor() {
    private var shareContent: ClientContent? = null

    /** Opens the share screen ([screen]) on [content], which the helper holds while it is shared. */
    fun share(context: Context, content: ClientContent, screen: Class<out BaseShareActivity> = ClientShareActivity::class.java) {
        shareContent = content
        val intent = Intent(context, screen)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The content being shared, or null when none. */
    fun getShareContent(): ClientContent? = shareContent

    /** The system share sheet's intent for the content's title, text and link. */
    fun createSystemShareIntent(context: Context, channelSdk: Int): Intent {
        val content = shareContent
        val text = listOfNotNull(content?.title, content?.content, content?.targetUrl).filter { it.isNotBlank() }
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, content?.title)
            .putExtra(Intent.EXTRA_TEXT, text.joinToString("\n"))
        return Intent.createChooser(send, content?.title)
    }

    fun builder(): Builder = Builder()

    fun shareBuilder(): Builder = Builder()

    fun newShareBuilder(): Builder = Builder()

    class Builder {
        var title: String? = null
            private set
        var content: String? = null
            private set
        var targetUrl: String? = null
            private set
        var iconUrl: String? = null
            private set
        var shareUrlParams: ShareUrlParams? = null
            private set
        var shareStyleFlag: Int = 0
            private set
        private var extraData: ClientExtra? = null
        private var shareUser: ClientContent.Entity? = null
        private var needGetUrl = false
        private var pagePt: String? = null

        fun title(title: String?) = apply { this.title = title }
        fun content(content: String?) = apply { this.content = content }
        fun targetUrl(url: String?) = apply { targetUrl = url }
        fun iconUrl(url: String?) = apply { iconUrl = url }
        fun shareUrlParams(params: ShareUrlParams?) = apply { shareUrlParams = params }
        fun shareStyleFlag(flag: Int) = apply { shareStyleFlag = flag }
        fun extraData(extra: ClientExtra?) = apply { extraData = extra }
        fun shareUser(user: ClientContent.Entity?) = apply { shareUser = user }
        /** The link is made by the share screen from [shareUrlParams] rather than given. */
        fun needGetUrl(need: Boolean) = apply { needGetUrl = need }
        fun currentPagePT(pt: String?) = apply { pagePt = pt }

        /** Opens the share screen on what the builder collected. */
        fun share(context: Context) {
            instance.share(context, ClientContent().also {
                it.title = title
                it.content = content
                it.targetUrl = targetUrl
                it.iconUrl = iconUrl
                it.shareUrlParams = shareUrlParams
                it.shareStyleFlag = shareStyleFlag
                it.extraData = extraData
                it.shareUser = shareUser
            })
        }
    }

    companion object {
        private val instance = ShareHelper()

        @JvmStatic
        fun getInstance(): ShareHelper = instance
    }
}
