package dalsanex.ixrovik.social.share.helper

import android.content.Context
import android.content.Intent
import dalsanex.ixrovik.social.share.model.ShareUrlParams

/**
 * Shares a link: the builder collects the title, text, icon and target url, and share() hands
 * them to the system's share sheet (the outside share SDKs are not part of the app).
 */
class ShareHelper private constructor() {

    fun builder(): Builder = Builder()

    fun shareBuilder(): Builder = Builder()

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

        fun title(title: String?) = apply { this.title = title }
        fun content(content: String?) = apply { this.content = content }
        fun targetUrl(url: String?) = apply { targetUrl = url }
        fun iconUrl(url: String?) = apply { iconUrl = url }
        fun shareUrlParams(params: ShareUrlParams?) = apply { shareUrlParams = params }
        fun shareStyleFlag(flag: Int) = apply { shareStyleFlag = flag }

        /** The text that goes out: the title, the text and the link, each on its own line. */
        fun text(): String = listOfNotNull(title, content, targetUrl).filter { it.isNotBlank() }.joinToString("\n")

        fun share(context: Context) {
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text())
            val chooser = Intent.createChooser(send, title)
            if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    companion object {
        private val instance = ShareHelper()

        @JvmStatic
        fun getInstance(): ShareHelper = instance
    }
}
