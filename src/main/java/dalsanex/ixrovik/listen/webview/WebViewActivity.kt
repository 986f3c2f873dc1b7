package dalsanex.ixrovik.listen.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.commonlib.baseui.BaseActivity

/** The app's web page: shows the address of "key_url", following its links in place. */
@Route(path = "/common/webview")
open class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.webViewClient = WebViewClient()
        setContentView(web)
        intent.getStringExtra("key_url")?.let { web.loadUrl(it) }
    }
}
