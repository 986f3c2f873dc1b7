/*
 * Hosts a WebFragment in its placeholder and registers itself with PageTraceManager under the tag
 * from its intent, so the manager can later close it by finishing it. startWeb is the entry point.
 * It copies the args into the intent extras, and onCreate hands those extras to the fragment
 * together with the tag.
 */
package com.lordaren.rif.service.webpage.core.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordaren.rif.service.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.core.pagetrack.PageTraceManager
import com.lordaren.rif.service.webpage.core.pagetrack.PageTrackable
import com.lordaren.rif.service.webpage.core.view.innerimpl.InnerWebHeaderControllerImpl

/**
 * The full-screen web page: a header the page can restyle through the bridge, and a [WebFragment]
 * showing the url; registered under its page tag so that it can be closed by tag.
 */
class WebActivity : AppCompatActivity(), PageTrackable {

    private var pageTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rif_service_web_activity)
        // Registration happens before the fragment exists, so the page can be found by its tag
        // from the start.
        intent.getStringExtra(KEY_PAGE_TAG)?.let { setPageTag(it) }
        // Only on a fresh start; after a recreation the fragment manager restores the fragment,
        // and adding another would stack two.
        if (savedInstanceState == null) {
            val fragment = WebFragment.newInstance(intent.extras, InnerWebHeaderControllerImpl(this))
            pageTag?.let { fragment.setPageTag(it) }
            supportFragmentManager.beginTransaction()
                .replace(R.id.rif_service_web_placeholder_fl, fragment, WebFragment.TAG)
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering lets the manager stop handing out a destroyed activity.
        pageTag?.let { PageTraceManager.unregister(it) }
    }

    override fun getPageTag(): String? = pageTag

    override fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
        PageTraceManager.register(pageTag, this)
    }

    override fun dispose() {
        finish()
    }

    /**
     * True as soon as finish() was called, before onDestroy runs.
     */
    override fun isDisposed(): Boolean = isFinishing || isDestroyed

    companion object {
        private const val TAG = "WebActivity"
        private const val KEY_PAGE_TAG = "web_page_tag"

        fun startWeb(context: Context, url: String, args: Bundle?, pageTag: String) {
            Logger.i(TAG, "[startWeb] url:$url tag:$pageTag")
            val intent = Intent(context, WebActivity::class.java)
            args?.let { intent.putExtras(it) }
            intent.putExtra(KEY_PAGE_TAG, pageTag)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
