/*
 * Shows a share's title over its link as two plain text lines, built in code from the
 * ClientContent passed in the intent's "data" extra.
 */
package dalsanex.ixrovik.social.share.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.social.share.model.ClientContent

/** The moment of a share ("data": the [ClientContent]): the shared chapter's title and its link. */
class ShareMomentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, closes the screen before any view is set.
        val content = intent.getSerializableExtra("data") as? ClientContent
        if (content == null) {
            finish()
            return
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = content.title })
            addView(TextView(context).apply { text = content.targetUrl })
        })
    }
}
