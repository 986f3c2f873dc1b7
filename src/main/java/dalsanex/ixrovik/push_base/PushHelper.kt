package dalsanex.ixrovik.push_base

import android.content.Context
import android.content.Intent
import org.json.JSONObject

/**
 * Handles what a clicked push carries: the app is opened on its launch screen with the push's link
 * in the "uri" extra, which the launch screen routes on.
 */
object PushHelper {

    /**
     * [custom] is the push's custom content: a JSON object whose "url" is the link, or the link
     * itself. Nothing is opened when it holds no link.
     */
    @JvmStatic
    fun handleCustomMessage(context: Context, custom: String?) {
        if (custom.isNullOrBlank()) return
        val link = runCatching { JSONObject(custom).optString("url") }.getOrElse { custom }
        if (link.isBlank()) return
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.putExtra("uri", link)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
