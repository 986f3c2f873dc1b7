/*
 * Opens a share page from intent extras that the caller packs under string keys. onCreate then
 * reads those extras back to fill the card's images and texts and to wire up the share and close
 * buttons. The keys written in start and the keys read in onCreate must stay identical, or the
 * matching view stays unfilled.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientContent

/**
 * The SVIP nameplate's share page: the listener's card (avatar, name, nameplate number) over the
 * resource's cover and the page's share background, with the resource's name and a line; its
 * button shares the page's content.
 */
class SvipDetailShareActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            content: ClientContent,
            cover: String?,
            nickName: String,
            dailyPagPath: String?,
            no: String?,
            dynamicCover: String,
            resourceName: String,
            slogan: String,
            shareBg: String?
        ) {
            // A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK added, because Android
            // requires a new task when an activity is started from outside an activity.
            context.startActivity(
                Intent(context, SvipDetailShareActivity::class.java)
                    .putExtra("content", content)
                    .putExtra("cover", cover)
                    .putExtra("nick_name", nickName)
                    .putExtra("daily_pag_path", dailyPagPath)
                    .putExtra("no", no)
                    .putExtra("dynamic_cover", dynamicCover)
                    .putExtra("resource_name", resourceName)
                    .putExtra("slogan", slogan)
                    .putExtra("share_bg", shareBg)
                    .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listen_act_svip_detail_share)
        val extras = intent
        // Each image loads only when its extra is non-empty. The avatar view takes the "cover"
        // extra, while the resource's cover view takes "dynamic_cover".
        loadImage(R.id.svip_share_iv_bg, extras.getStringExtra("share_bg"))
        loadImage(R.id.svip_share_iv_cover, extras.getStringExtra("dynamic_cover"))
        loadImage(R.id.svip_share_iv_avatar, extras.getStringExtra("cover"))
        findViewById<TextView>(R.id.svip_share_tv_nick).text = extras.getStringExtra("nick_name")
        // A missing nameplate number shows a masked placeholder instead of empty text.
        findViewById<TextView>(R.id.svip_share_tv_no).text = extras.getStringExtra("no") ?: "No.******"
        findViewById<TextView>(R.id.svip_share_tv_resource).text = extras.getStringExtra("resource_name")
        findViewById<TextView>(R.id.svip_share_tv_slogan).text = extras.getStringExtra("slogan")
        // The content comes back as a Serializable. If it is absent or of another type, the cast
        // yields null and the share button does nothing.
        val content = extras.getSerializableExtra("content") as? ClientContent
        findViewById<TextView>(R.id.svip_share_btn_share).setOnClickListener { content?.share(this) }
        findViewById<ImageView>(R.id.svip_share_btn_close).setOnClickListener { finish() }
    }

    /**
     * A null or empty url is skipped, so the view keeps whatever the layout gave it.
     */
    private fun loadImage(id: Int, url: String?) {
        if (!url.isNullOrEmpty()) ImageLoader.loadImage(findViewById(id), Uri.parse(url))
    }
}
