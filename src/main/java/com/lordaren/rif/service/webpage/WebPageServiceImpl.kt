/*
 * Implements WebPageService by turning a url plus extra arguments into a parameter bundle through
 * UrlParamsBuilder and handing it to WebActivity, WebDialogFragment or WebFragment. startWebPage
 * picks the container from the parsed half-screen flag. Each launch carries a page track tag,
 * which closeWebView later uses to find the page in PageTraceManager. One lazily built
 * WebPageStore backs both webPageStoreAction and the WebView replacement path.
 */
package com.lordaren.rif.service.webpage

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webpage.core.pagetrack.PageTraceManager
import com.lordaren.rif.service.webpage.core.pagetrack.WebPageStore
import com.lordaren.rif.service.webpage.core.pagetrack.WebPageStoreAction
import com.lordaren.rif.service.webpage.core.urlparse.UrlParamsBuilder
import com.lordaren.rif.service.webpage.core.urlparse.UrlParameterInfo
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.WebDialogFragment
import com.lordaren.rif.service.webpage.core.view.WebFragment

class WebPageServiceImpl(context: Context) : BaseService<WebPageService>(context), WebPageService {

    companion object {
        private const val TAG = "WebPageServiceImpl"
    }

    /**
     * Created on first access by either webPageStoreAction or startWebReplaceWebView, so both
     * share one instance.
     */
    private val webPageStore : WebPageStore by lazy {
        WebPageStore()
    }

    override val webPageStoreAction: WebPageStoreAction
        get() =  webPageStore

    override fun attachWebHostActivity(
        containerActivity: FragmentActivity,
        containerViewId: Int,
        pageTrackTag: String,
        args: Bundle?
    ) {
        Logger.info(TAG, "[attachWebHostActivity] args:$args, tag:$pageTrackTag")
        val fragment = WebFragment.newInstance(args)
        fragment.setPageTag(pageTrackTag)
        // replace removes any fragment already in containerViewId, so repeated calls leave one
        // WebFragment there; the page tag is set before the commit.
        containerActivity
            .supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, "WebFragment")
            .commit()
    }

    override fun buildWebAgent(webView: WebView) {
        // Builds a base WebAgent from the service context and installs it on the given WebView.
        WebAgent.base(context).installTo(webView)
    }

    override fun closeAllWeb(context: Context) {
        PageTraceManager.closeAllPage()
    }

    override fun closeWebView(context: Context, pageTraceTag: String?) {
        if (pageTraceTag == null) {
            Logger.warn(TAG, "[closeWebView] pageTag is empty, will close top web ")
            PageTraceManager.closeTopPage()
        } else {
            val target = PageTraceManager.getPage(pageTraceTag)
            // The page is removed from tracking before it is disposed, and an unknown tag only
            // logs a null target.
            if (target != null) {
                PageTraceManager.freePage(target)
            }
            Logger.info(TAG, "[closeWebView] pageTag:$pageTraceTag pageTrace:$target ")
            target?.dispose()
        }
    }

    override fun startWebActivity(url: String, pageTrackTag: String, args: Bundle?) {
        Logger.info(TAG, "[startWebActivity] url:${url}, bundle:${args}, tag:$pageTrackTag")

        val parameterInfo = UrlParamsBuilder.build(url, args)
        val argumentsBundle = parameterInfo.toBundle()
        WebActivity.startWeb(context, url, argumentsBundle, pageTrackTag)
    }

    override fun getWebFragment(url: String): Fragment {
        // Unlike the start methods, only the url is set and UrlParamsBuilder is not run, so no
        // extra arguments reach the fragment.
        val parameterInfo = UrlParameterInfo().apply { this.url = url }
        val argumentsBundle = parameterInfo.toBundle()
        return WebFragment.newInstance(argumentsBundle)
    }

    override fun startWebDialogFragment(
        containerActivity: FragmentActivity,
        url: String,
        pageTrackTag: String,
        args: Bundle?
    ) {
        Logger.info(TAG, "[startWebDialogFragment] url:${url}, bundle:$args, tag:$pageTrackTag")

        val parameterInfo = UrlParamsBuilder.build(url, args)
        val argumentsBundle = parameterInfo.toBundle()
        val fragment = WebDialogFragment.newInstance(argumentsBundle)
        fragment.setPageTag(pageTrackTag)
        // Shown without a fragment manager tag.
        fragment.show(containerActivity.supportFragmentManager, null)
    }

    override fun startWebPage(context: Context, url: String, pageTrackTag: String, args: Bundle?) {
        Logger.info(TAG, "[startWebPage] url:${url}, tag:$pageTrackTag")

        // The caller's args go along as extras; the resulting bundle is passed on as args and
        // parsed again together with the url.
        val parameterInfo = UrlParamsBuilder.build(url, args)
        val bundleArgs = parameterInfo.toBundle()
        // The half-screen choice comes from the parsed url and args. A dialog needs a
        // FragmentActivity, so any other context only logs an error and nothing opens.
        if (parameterInfo.isHalfScreenMode()) {
            Logger.info(TAG, "[startWebPage] start half page")
            if (context is FragmentActivity) {
                this.startWebDialogFragment(context, url, pageTrackTag, bundleArgs)
            } else {
                Logger.error(TAG, "[startWebPage] fail. context is not match ")
            }
        } else {
            Logger.info(TAG, "[startWebPage] start activity page")
            // The full-screen path uses the service's own context, not the caller's.
            startWebActivity(url, pageTrackTag, bundleArgs)
        }
    }

    override fun startWebReplaceWebView(
        context: Context,
        url: String,
        customWebView: WebView?,
        isCustom: Boolean,
        pageTrackTag: String
    ) {
        // The store is updated before the launch, and startWebPage is called without args, so only
        // the url's own parameters apply.
        webPageStore.replaceTraceableWeb(customWebView, isCustom)
        startWebPage(context, url, pageTrackTag)
    }
}
