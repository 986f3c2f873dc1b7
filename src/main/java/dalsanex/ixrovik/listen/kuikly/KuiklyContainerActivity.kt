/*
 * Hosts a Kuikly page inside a full-screen FrameLayout. onCreate reads the intent's pageParams
 * map, merges the other extras into it, and adds either a dialog fragment or a regular fragment
 * depending on the "pageType" param. showFragment can replace pageName and add params from a
 * "&"-separated "url" extra. The companion's launch builds the intent for this class or its dialog
 * subclass. PageReporter registration is keyed by hashCode, made in showFragment and removed in
 * onDestroy, while touch and configuration events are forwarded to EventCollector.
 */
package dalsanex.ixrovik.listen.kuikly

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.listen.kuikly.utils.PageReporter
import dalsanex.ixrovik.listen.kuikly.utils.ViewModelHelpOwner
import dalsanex.ixrovik.listen.kuikly.utils.ViewModelHelper
import dalsanex.ixrovik.pro.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

@Route(path = "/kuikly/common/page")
open class KuiklyContainerActivity : BaseActivity(), ViewModelHelpOwner {

    /**
     * Set from intent.extras in onCreate before readPageParams runs, because fillPageParams reads
     * it.
     */
    private var extras: Bundle? = null
    /**
     * Chooses the translucent theme and routes back presses through the fragment's dismiss
     * animation.
     */
    private var halfScreen: Boolean = false
    private val viewModelHelper = ViewModelHelper(this)

    /**
     * Wraps the base back handling so it can be passed as the completion callback in
     * onBackPressed.
     */
    private fun callSuperBackPressed() {
        super.onBackPressed()
    }

    /**
     * The fixed id is what showFragment receives as the container to add the fragment into.
     */
    private fun createContainerLayout(): FrameLayout {
        return FrameLayout(this).apply {
            id = R.id.kuikly_activity_container_view_id
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * isForceDarkAllowed exists only from API 29, so force-dark is turned off for
     * PendingPaymentPage on those versions only.
     */
    private fun applyDarkModeFix() {
        val pageName = intent.getStringExtra("pageName") ?: ""
        if (pageName == "PendingPaymentPage" && Build.VERSION.SDK_INT >= 29) {
            window?.decorView?.isForceDarkAllowed = false
        }
    }

    /**
     * Keys that the activity reads itself are excluded. Extras overwrite entries of the same key
     * from the ParcelableMap, and null values are skipped. Example: extras {pageName="A",
     * from="home"} adds only from="home".
     */
    private fun fillPageParams(pageParams: MutableMap<String, Any>) {
        val excludeKeys = setOf(
            "pageName",
            "url",
            "pageParams",
            "assetsPath",
            "codePath",
            "isHalfScreen",
            "heightRatio"
        )
        // extras is null when the intent carries none, and then nothing is added.
        extras?.keySet()?.forEach { key ->
            if (key.isNotEmpty() && !excludeKeys.contains(key)) {
                extras?.get(key)?.let { value ->
                    pageParams[key] = value
                }
            }
        }
    }

    /**
     * Starts from a mutable copy of the passed map, or an empty map when "pageParams" is absent or
     * null.
     */
    private fun readPageParams(): MutableMap<String, Any> {
        val params = intent.getParcelableExtra<ParcelableMap>("pageParams")
            ?.map?.toMutableMap() ?: mutableMapOf()
        fillPageParams(params)
        return params
    }

    fun isDialogPage(pageParams: Map<String, Any>): Boolean {
        // Compares via toString, so any value whose string form is "dialog" counts.
        return pageParams["pageType"]?.toString() == "dialog"
    }

    /**
     * 该方法是判断 当前页面是否 透明状态栏
     */
    fun isTransparentPage(): Boolean {
        val pageName: String = intent.getStringExtra("pageName") ?: ""
        // PendingPaymentPage is always transparent. The four listed pages are transparent except
        // in dark mode on API 29+, and every other page is not.
        return when (pageName) {
            "PendingPaymentPage" -> true
            "BookshelfPage", "PlayerQualitySettingPage", "ChildrenIpPager", "DownloadQualitySettingPage" -> {
                if (NetworkUtil.isDarkMode(AppContextHolder.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    false
                } else
                    true
            }

            else -> false
        }
    }

    fun showFragment(
        containerId: Int,
        isDialog: Boolean,
        pageParams: MutableMap<String, Any>
    ) {
        var pageName = intent.getStringExtra("pageName") ?: ""
        val extraUrl = intent.getStringExtra("url") ?: ""
        // A "pageName" pair inside url overrides the pageName extra, and its other pairs become
        // params.
        if (extraUrl.isNotEmpty()) {
            pageName = parseUrlParams(extraUrl, pageParams, pageName)
        }

        val assetsPath = intent.getStringExtra("assetsPath")
        val codePath = intent.getStringExtra("codePath")
        val isHalfScreen = intent.getBooleanExtra("isHalfScreen", false)
        // Falls back to 0.6 when the extra is absent, which matches launch's default.
        val heightRatio = intent.getFloatExtra("heightRatio", 0.6f)
        intent.getStringExtra("forceMode")

        val fragment = if (isDialog) {
            KuiklyContainerDialogFragment.newInstance(pageName, pageParams, assetsPath, codePath, isHalfScreen, heightRatio)
        } else {
            KuiklyContainerFragment.newInstance(pageName, pageParams, assetsPath, codePath, isHalfScreen, heightRatio)
        }
        supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .commit()

        // Must be paired with the unregister in onDestroy, which uses the same hashCode key.
        PageReporter.register(hashCode(), pageName)
    }

    /**
     * Splits on "&", then on the first "=" only, so "a=b=c" yields key a and value "b=c". Pairs
     * without "=" are dropped, and values are not URL-decoded. An empty pageName value falls to
     * the else branch and is stored as a param. Example: "pageName=Foo&id=3&x" returns "Foo" and
     * adds id="3".
     */
    private fun parseUrlParams(
        url: String,
        pageParams: MutableMap<String, Any>,
        initialPageName: String
    ): String {
        var pageName = initialPageName
        for (pairs in url.split("&")) {
            val kv = pairs.split("=", limit = 2)
            if (kv.size == 2) {
                val key = kv[0]
                val value = kv[1]
                when {
                    key == "pageName" && StringUtil.isNotEmpty(value) -> {
                        pageName = value
                    }

                    else -> {
                        pageParams[key] = value
                    }
                }
            }
        }
        return pageName
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In half-screen mode the activity finishes only after the fragment's dismiss animation
        // calls back. If the top fragment is not a KuiklyContainerFragment, the press does
        // nothing.
        if (halfScreen) {
            (supportFragmentManager.fragments.lastOrNull() as? KuiklyContainerFragment)
                ?.dismissWithAnimation { callSuperBackPressed() }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation, the fragments the system restored are removed first, so the fresh add in
        // showFragment does not stack a second page. Removal errors are ignored.
        if (savedInstanceState != null) {
            supportFragmentManager.fragments.forEach {
                try {
                    supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
                } catch (_: Exception) {
                }
            }
        }

        extras = intent.extras
        halfScreen = intent.getBooleanExtra("isHalfScreen", false)
        // A translucent theme lets the screen underneath show around a half-screen page.
        if (halfScreen) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        }

        val pageParams = readPageParams()
        val isDialog = isDialogPage(pageParams)

        val container = createContainerLayout()
        setContentView(container)
        showFragment(container.id, isDialog, pageParams)

        // Applied after the content and fragment are set, using the page-name rules of
        // isTransparentPage.
        DensityUtil.setStatusBarStyle(this, false, isTransparentPage(), true)
        applyDarkModeFix()
    }

    companion object {

        /**
         * 启动 Kuikly 容器
         * @param context 上下文
         * @param pageName 页面名称
         * @param pageParams 页面参数
         * @param isHalfScreen 是否半屏
         * @param heightRatio 半屏高度比例
         * @param forceMode 强制模式
         */
        fun launch(
            context: Context,
            pageName: String,
            pageParams: Map<String, Any>? = null,
            isHalfScreen: Boolean = false,
            heightRatio: Float = 0.6f,
            forceMode: String? = null
        ) {
            // Uses equality on the raw value, so only the String "dialog" selects the dialog
            // activity. isDialogPage, by contrast, uses toString.
            val targetClass = when (pageParams?.get("pageType")) {
                "dialog" -> KuiklyDialogContainerActivity::class.java
                else -> KuiklyContainerActivity::class.java
            }
            val intent = Intent(context, targetClass)
            intent.putExtra("pageName", pageName)
            // A null map puts a null extra, and readPageParams then falls back to an empty map.
            intent.putExtra("pageParams", pageParams?.let { ParcelableMap(it) })
            intent.putExtra("isHalfScreen", isHalfScreen)
            intent.putExtra("heightRatio", heightRatio)
            if (forceMode != null) {
                intent.putExtra("forceMode", forceMode)
            }
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PageReporter.unregister(hashCode())
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Reports the event before dispatch, then again afterwards with the dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true)
        val result = super.dispatchTouchEvent(event)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false)
        return result
    }

    override fun getViewModelHelp(): ViewModelHelper {
        return viewModelHelper
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
