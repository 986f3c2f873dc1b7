// Stand-in for the app's Hippy popup activity, whose popup page runs on the Hippy engine (the
// maker's, not rebuilt): it hosts the Hippy page stand-in (HippyCommonFragment) with the extras it
// was started with (the page's template under "pageName" and the popup's data), so the app can tell
// that a Hippy popup is on top and close it as it does a real one.
package dalsanex.ixrovik.lib.hippy.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import dalsanex.ixrovik.lib.hippy.ui.fragment.HippyCommonFragment

open class HippyDialogActivity : HippyCommonActivity() {

    override fun isDialogType(): Boolean = true

    /** The Hippy page this popup hosts, once added. */
    val hippyCommonFragment: HippyCommonFragment?
        get() = supportFragmentManager.fragments.firstOrNull { it is HippyCommonFragment } as HippyCommonFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = android.R.id.content + 1 }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, HippyCommonFragment.getInstance(intent.extras))
                .commitNow()
        }
    }

    companion object {
        /** Opens the popup page [pageName] with [extras] as its data. */
        @JvmStatic
        fun start(context: Context, pageName: String, extras: Bundle?) {
            val intent = Intent(context, HippyDialogActivity::class.java)
            extras?.let { intent.putExtras(it) }
            intent.putExtra("pageName", pageName)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
