/*
 * Drives how a web page's header bar and the system status bar look. It sets background and
 * foreground colours, moves the header and web content with ConstraintSet, and fades the header as
 * the page scrolls. The header views are found lazily on first use, so the activity layout must
 * already be inflated before any method here runs. Two fields record the last chosen background
 * type and element colour type. The force-colour setters read them, so setTitleBgColorType or
 * setTitleElementColorType with the custom type must be called first. setTitleBgHide switches
 * between layout modes and, in one mode, attaches scrollHideListener, which keeps changing header
 * alpha, element colours and status bar colour as the web view scrolls.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lordaren.rif.service.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.core.listener.WebScrollChangeListener
import com.lordaren.rif.service.webpage.core.listener.WebScrollListener
import com.lordaren.rif.service.webpage.core.util.NavBarUtil
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.ITitleAction
import java.lang.ref.WeakReference

/**
 * 网页Header功能的具体实现
 */
class TitleActionImpl(activity: WebActivity, private val actionRegistry: InnerHeaderActionRegistryImpl) : ITitleAction {

    /**
     * Alpha values span 0..255 as Android drawables expect. The translucence factor 0.5 becomes
     * 127 once startTranslucenceHeader scales and truncates it.
     */
    companion object {
        const val TAG = "TitleActionImpl"

        const val COLOR_ALPHA_MIN = 0
        const val COLOR_ALPHA_MAX = 255
        const val COLOR_ALPHA_TRANSLUCENCE_PERCENT = 0.5f
    }

    //记录当下TitleBgColorType类型。
    private var curTitleBgColorType = TitleBgColorType.BG_DEFAULT

    //记录当下TitleColorType类型。
    private var curTitleElementColorType = TitleColorType.ELEMENT_DEFAULT

    //页面根布局
    private val webViewActivityRoot: ConstraintLayout by lazy {
        // Each lazy lookup runs once, on first access, and caches the view. A call made before
        // setContentView would cache null and fail on this non-null type.
        activity.findViewById(R.id.rif_service_web_activity_rootview)
    }
    /**
     * This container holds the web view and is the view that setTitleBgHide re-anchors either
     * below the header or at the top of the root.
     */
    private val webViewPlaceHolderFl: ViewGroup by lazy {
        activity.findViewById(R.id.rif_service_web_placeholder_fl)
    }
    //标题栏对象
    private val headerLayoutCl: ViewGroup by lazy {
        activity.findViewById(R.id.rif_service_web_header_cl)
    }
    /**
     * Cached on first use. findWebView falls back to searching inside the placeholder when this
     * lookup gives null.
     */
    private val webView by lazy {
        activity.findViewById<WebView>(R.id.rif_service_web_fragment_wv)
    }
    //标题栏右文本
    private val headerRightTitleTv: TextView by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_r_title_tv)
    }
    //标题栏中间文本
    private val headerCenterTitleTv: TextView by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_center_title_tv)
    }
    //标题栏右边按钮
    private val headerRightIconIv: ImageView by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_r_ic_iv)
    }
    //标题栏后退按钮
    private val headerLeftIconIv: ImageView by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_left_back_iv)
    }
    private val headerLayoutRoot: View by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_root)
    }

    /**
     * The activity is held weakly. setTitleBgHide and setTitleBgTransparent read it through get(),
     * so window calls become null-safe no-ops once it is gone; the scroll listeners use the
     * constructor parameter instead.
     */
    private val weakAty = WeakReference<Activity>(activity)

    ///////////////////////////////////////////////////////////////////////////
    //
    //标题栏样式接口对应具体实现
    //
    ///////////////////////////////////////////////////////////////////////////

    private fun findWebView(): WebView? {
        return webView
            ?: webViewPlaceHolderFl.findViewById(R.id.rif_service_web_fragment_wv)
    }

    /**
     * 设置标题元素的前景颜色。这里包括文字、按钮和图标的颜色。
     */
    private fun setHeaderElementsColor(@ColorInt color: Int) {
        // Applies the same colour to the centre title, right title, right icon and back icon.
        // setViewElementColor picks text colour or image colour filter by view type.
        headerCenterTitleTv?.let {
            setViewElementColor(it, color)
        }
        headerRightTitleTv?.let {
            setViewElementColor(it, color)
        }
        headerRightIconIv?.let {
            setViewElementColor(it, color)
        }
        headerLeftIconIv?.let {
            setViewElementColor(it, color)
        }
    }

    /**
     * 设置状态栏颜色
     */
    private fun setNotFullScreenStatusBarElementColor(activity: Activity?, @ColorInt statusBarBgColor: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        // Colours counted as light are transparent, pure white, or anything with alpha 0. For
        // example, 0x80FF0000 has alpha 128 and is not white, so it takes the dark branch. Both
        // branches replace every systemUiVisibility flag, so any LAYOUT_FULLSCREEN set by another
        // mode is cleared too.
        if (statusBarBgColor == Color.TRANSPARENT || statusBarBgColor == Color.WHITE || Color.alpha(
                statusBarBgColor
            ) == COLOR_ALPHA_MIN
        ) {
            if (sdkInt >= Build.VERSION_CODES.M) {
                // Change the status bar color to light to match light colored status bar (white or transparent)
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            if (sdkInt >= Build.VERSION_CODES.M) {
                // Dark status bar background, use light status bar icons
                activity?.window?.decorView?.systemUiVisibility = 0
            }
        }
    }

    /**
     * 设置这个View是否可点击且透明(不影响子View)
     */
    private fun setViewClickableAndTransparent(view: View, isTransparent: Boolean) {
        if (isTransparent) {
            // Only the background drawable's alpha changes, and child views keep drawing. The view
            // must have a background, because this dereferences it without a null check.
            view.background.alpha = COLOR_ALPHA_MIN
            view.isClickable = false
        } else {
            view.background.alpha = COLOR_ALPHA_MAX
            view.isClickable = true
        }
    }

    private fun setViewElementColor(view: View, @ColorInt color: Int) {
        // Text colour covers TextView and its subclasses. ImageView gets a colour filter instead,
        // which tints the whole icon with the given colour.
        if (view is TextView) {
            view.setTextColor(color)
        }
        if (view is Button) {
            view.setTextColor(color)
        }
        if (view is ImageView) {
            (view).setColorFilter(color)
        }
    }

    /**
     * 设置标题背景色
     */
    override fun setTitleBgColorType(colorType: Int) {
        // The type is stored before the switch, even for values it does not handle. BG_CUSTOM (3)
        // falls to the else branch and only logs, but it stays recorded, and that is what lets
        // setTitleBgForceColor act afterwards.
        curTitleBgColorType = colorType
        when (colorType) {
            // 默认状态。默认状态下外观上是白底-黑字
            TitleBgColorType.BG_DEFAULT -> {
                // 白底
                headerLayoutCl.setBackgroundColor(Color.WHITE)
                // 黑字
                setHeaderElementsColor(Color.BLACK)
            }
            // 黑底-白字
            TitleBgColorType.BG_BLACK -> {
                // 黑底
                headerLayoutCl.setBackgroundColor(Color.BLACK)
                // 白字
                setHeaderElementsColor(Color.WHITE)
            }
            // 白底-黑字
            TitleBgColorType.BG_WHITE -> {
                // 白底
                headerLayoutCl.setBackgroundColor(Color.WHITE)
                // 黑字
                setHeaderElementsColor(Color.BLACK)
            }
            else -> {
                Logger.warn(TAG, "[setTitleBgColorType] colorType:$colorType")
            }
        }
    }

    /**
     * 当设置成自定义颜色类型时,通过这个API设置自定义颜色值
     */
    override fun setTitleBgForceColor(@ColorInt forceColor: Int) {
        // Acts only when the last background type was BG_CUSTOM and silently ignores the call
        // otherwise. In the custom case the elements are always reset to black.
        when (curTitleBgColorType) {
            TitleBgColorType.BG_CUSTOM -> {
                // 使用设定的颜色作为标题栏背景
                headerLayoutCl.setBackgroundColor(forceColor)
                // 自定义底色时标题栏元素统一用黑字
                setHeaderElementsColor(Color.BLACK)
            }
        }
    }

    /**
     * Attached only in HIDE_SCROLL_HIDE_WITH_ANIM mode, through a WebScrollChangeListener. Only
     * the scroll-up, top and scroll-down callbacks change anything.
     */
    private val scrollHideListener = object : WebScrollListener {
        override fun onWebBottom(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        override fun onScrollUp(left: Int, top: Int, lastL: Int, lastT: Int) {
            // Acts once the vertical offset passes the header's measured height. For example, with
            // a 150 px header and top = 200, the header background goes to alpha 127, the elements
            // turn white, and the status bar becomes half-transparent black.
            if (top > headerLayoutCl?.measuredHeight ?: 0) {
                // 半透明
                headerLayoutCl?.let {
                    startTranslucenceHeader(it, COLOR_ALPHA_TRANSLUCENCE_PERCENT)
                }
                setTitleElementColorType(TitleColorType.ELEMENT_WHITE)
                // 设置状态栏半透明
                activity.window?.statusBarColor = NavBarUtil.withAlpha(COLOR_ALPHA_TRANSLUCENCE_PERCENT, Color.BLACK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 修改状态栏图标为白色
                    activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }

        override fun onWebScrolling(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        // Back at the top of the page, the header background gets alpha 0 and the status bar
        // becomes transparent with dark icons, while content still draws behind it.
        override fun onWebTop(left: Int, top: Int, lastL: Int, lastT: Int) {
            // 透明
            headerLayoutCl?.let {
                startTranslucenceHeader(it, COLOR_ALPHA_MIN.toFloat())
            }
            // 设置状态栏颜色
            activity.window?.statusBarColor = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 修改状态栏图标为黑色
                activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        override fun onScrollDown(left: Int, top: Int, lastL: Int, lastT: Int) {
            // p is the scroll offset as a fraction of the header height. For example, top 75 and
            // height 150 give p = 0.5, so the header alpha is 0.25 × 255 → 63. Below the header
            // height, p < 1 keeps alpha under the 127 used by onScrollUp.
            val p = top * 1.0f / (headerLayoutCl?.measuredHeight ?: 0) * 1.0f
            if (top < (headerLayoutCl?.measuredHeight ?: 0)) {
                // 透明
                headerLayoutCl?.let {
                    startTranslucenceHeader(it, p * COLOR_ALPHA_TRANSLUCENCE_PERCENT)
                }
                // 设置状态栏颜色
                activity.window?.statusBarColor = NavBarUtil.withAlpha(p * COLOR_ALPHA_TRANSLUCENCE_PERCENT, Color.BLACK)
                setTitleElementColorType(TitleColorType.ELEMENT_BLACK)
            }
        }
    }

    private val scrollShrinkListener = object : WebScrollListener {
        override fun onWebBottom(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        override fun onScrollUp(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        override fun onWebScrolling(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        override fun onWebTop(left: Int, top: Int, lastL: Int, lastT: Int) {

        }

        override fun onScrollDown(left: Int, top: Int, lastL: Int, lastT: Int) {

        }
    }

    /**
     * 设置标题背景忽视策略
     */
    @RequiresApi(23)
    override fun setTitleBgHide(hideType: Int) {
        // The status bar height falls back to 0 when the activity is gone. The current status bar
        // colour comes from the registry's status bar action, which must be a StatusBarActionImpl
        // or the cast throws. A hideType matching no branch only logs and reads these values.
        Logger.info(
            TAG,
            "[setTitleBgHide] hideType:${hideType}  height:${headerLayoutCl.measuredHeight}"
        )
        val activity = weakAty.get()
        val statusBarHeight: Int = activity?.run {
            NavBarUtil.getStatusBarHeight(this)
        } ?: 0
        val webView = findWebView()
        val statusBarColor = (actionRegistry.statusBarAction as StatusBarActionImpl).getCurrentStatusBarColor()
        when (hideType) {
            // 默认,标题栏有自己的高度。
            HeaderBackgroundHideMode.HIDE_NORMAL -> {
                // 沉浸式设置客户指定的颜色
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // 保持状态栏的透明
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //设置状态栏颜色
                activity?.window?.statusBarColor = statusBarColor
                // 因为改变了状态栏的颜色后, 前景字体的颜色可能要改变
                setNotFullScreenStatusBarElementColor(activity, statusBarColor)
                //解除头部与页面顶部之间的约束
                val constraintSet = ConstraintSet()
                // Each ConstraintSet is cloned from the root's state at that moment. The second
                // clone happens after the first applyTo, so it already contains the header change;
                // applyTo writes every cloned constraint back, so an earlier clone would undo the
                // header's new top link.
                constraintSet.clone(webViewActivityRoot)
                constraintSet.clear(headerLayoutCl.id, ConstraintSet.TOP)
                //头部再次与页面顶部相连
                constraintSet.connect(
                    headerLayoutCl.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0
                )
                constraintSet.applyTo(webViewActivityRoot)
                //webView 顶部与Header底部约束
                val constraintSetWebView = ConstraintSet()
                constraintSetWebView.clone(webViewActivityRoot)
                constraintSetWebView.clear(webViewPlaceHolderFl.id, ConstraintSet.TOP)
                // Placing the web content below the header means the page never draws under the
                // header in this mode.
                constraintSetWebView.connect(
                    webViewPlaceHolderFl.id, ConstraintSet.TOP,
                    headerLayoutCl.id, ConstraintSet.BOTTOM
                )
                //更新约束
                constraintSetWebView.applyTo(webViewActivityRoot)
                //显示标题背景
                headerLayoutCl.setBackgroundColor(Color.WHITE)
                // 标题栏可点击且不透明
                headerLayoutCl?.let {
                    // Restores full background alpha and clickability, undoing the transparent
                    // modes, and dropping the scroll listener stops later fades.
                    setViewClickableAndTransparent(it, false)
                }
                // 移除顶部滚动变化监听
                webView?.setOnScrollChangeListener(null)
            }
            // From here on, the later systemUiVisibility assignment overwrites the earlier one, so
            // the flags in effect are LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN. The status bar is
            // transparent and the layout extends beneath it.
            HeaderBackgroundHideMode.HIDE_TRANSPARENT -> {
                //状态栏显示控制
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // 保持状态栏的透明
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //设置状态栏透明
                activity?.window?.statusBarColor = 0
                // Translucent status bar
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                //解除头部与页面顶部之间的约束
                val constraintSet = ConstraintSet()
                constraintSet.clone(webViewActivityRoot)
                constraintSet.clear(headerLayoutCl.id, ConstraintSet.TOP)
                //头部再次与页面顶部相连，并设置高度
                constraintSet.connect(
                    headerLayoutCl.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, statusBarHeight
                )
                // The header's top margin equals the status bar height, so the header sits just
                // below the status bar while the window draws under it.
                constraintSet.applyTo(webViewActivityRoot)
                //webView 顶部与父布局顶部约束
                val constraintSetWebView = ConstraintSet()
                constraintSetWebView.clone(webViewActivityRoot)
                constraintSetWebView.clear(webViewPlaceHolderFl.id, ConstraintSet.TOP)
                // Anchoring the web content to the parent top lets the page run beneath both the
                // status bar and the header.
                constraintSetWebView.connect(
                    webViewPlaceHolderFl.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP
                )
                //更新约束
                constraintSetWebView.applyTo(webViewActivityRoot)
                //设置标题栏背景色
                headerLayoutCl.setBackgroundColor(Color.WHITE)
                // 标题栏不可点击且透明
                headerLayoutCl?.let {
                    // The background colour is set first and then its alpha is zeroed, so the
                    // header starts invisible. The scroll callbacks later raise alpha on this same
                    // drawable.
                    setViewClickableAndTransparent(it, true)
                }
                // 移除顶部滚动变化监听
                webView?.setOnScrollChangeListener(null)
            }
            // Uses the same window flags and constraints as the transparent mode, then adds
            // scroll-driven fading.
            HeaderBackgroundHideMode.HIDE_SCROLL_HIDE_WITH_ANIM -> {
                // 隐藏标题背景
                //状态栏显示控制
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // 保持状态栏的透明
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //设置状态栏透明
                activity?.window?.statusBarColor = 0
                // Translucent status bar
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                //解除头部与页面顶部之间的约束
                val constraintSet = ConstraintSet()
                constraintSet.clone(webViewActivityRoot)
                constraintSet.clear(headerLayoutCl.id, ConstraintSet.TOP)
                //头部再次与页面顶部相连，并设置高度
                constraintSet.connect(
                    headerLayoutCl.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, statusBarHeight
                )
                constraintSet.applyTo(webViewActivityRoot)
                //webView 顶部与父布局顶部约束
                val constraintSetWebView = ConstraintSet()
                constraintSetWebView.clone(webViewActivityRoot)
                constraintSetWebView.clear(webViewPlaceHolderFl.id, ConstraintSet.TOP)
                constraintSetWebView.connect(
                    webViewPlaceHolderFl.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP
                )
                //更新约束
                constraintSetWebView.applyTo(webViewActivityRoot)
                //设置标题栏背景色
                headerLayoutCl.setBackgroundColor(Color.WHITE)
                // 标题栏不可点击且透明
                headerLayoutCl?.let {
                    setViewClickableAndTransparent(it, true)
                }
                // A new WebScrollChangeListener is built on each call.
                // View.setOnScrollChangeListener keeps a single listener, so it replaces any
                // earlier one; that API needs level 23, hence @RequiresApi(23).
                val webScrollChangeListener: WebScrollChangeListener? = webView?.let {
                    WebScrollChangeListener(it)
                }
                // 添加顶部滚动变化监听
                webScrollChangeListener?.addListener(scrollHideListener)
                webView?.setOnScrollChangeListener(webScrollChangeListener)
            }
            HeaderBackgroundHideMode.HIDE_SCROLL_SHRINK_WITH_ANIM -> {
                val webScrollChangeListener: WebScrollChangeListener? = webView?.let {
                    WebScrollChangeListener(it)
                }
                // 添加顶部滚动变化监听
                webScrollChangeListener?.addListener(scrollShrinkListener)
            }
        }
    }

    /**
     * 标题栏背景透明隐藏模式
     */
    override fun setTitleBgTransparent(transparentType: Int) {
        val atyCOrNull = weakAty.get()
        when (transparentType) {
            // Only URL_HIDE_NORMAL gives an opaque, clickable header. Every other value, not just
            // URL_HIDE_TRANSPARENT, makes the background invisible and the header non-clickable.
            UrlHidehdHideMode.URL_HIDE_NORMAL -> {
                headerLayoutCl?.let {
                    setViewClickableAndTransparent(it, false)
                }
            }
            else -> {
                headerLayoutCl?.let {
                    setViewClickableAndTransparent(it, true)
                }
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //
    //标题文字样式接口对应具体实现
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 通过颜色类型设置标题样式
     */
    override fun setTitleElementColorType(colorType: Int) {
        // The type is stored even when unhandled. ELEMENT_CUSTOM (3) lands in the else branch and
        // only logs, but it enables the string force-colour setter. scrollHideListener also calls
        // this, which overwrites a custom choice during scrolling.
        curTitleElementColorType = colorType
        when (colorType) {
            // 默认状态。黑字
            TitleColorType.ELEMENT_DEFAULT -> {
                setHeaderElementsColor(Color.BLACK)
            }
            // 黑字
            TitleColorType.ELEMENT_BLACK -> {
                setHeaderElementsColor(Color.BLACK)
            }
            // 白字
            TitleColorType.ELEMENT_WHITE -> {
                setHeaderElementsColor(Color.WHITE)
            }
            else -> {
                Logger.warn(TAG, "[setTitleColorType] colorType:$colorType")
            }
        }
    }

    /**
     * 设置字体颜色为指定颜色(优先级低于上面接口)
     */
    override fun setTitleElementForceColor(forceColor: String?) {
        try {
            // Outside custom mode, the elements are reset to the default black. In custom mode,
            // Color.parseColor accepts forms such as "#FFFFFF" or "#80FFFFFF". A string it cannot
            // parse, or null, throws; the catch below then also falls back to black.
            if (curTitleElementColorType == TitleColorType.ELEMENT_CUSTOM) {
                Logger.info(
                    TAG,
                    "[setTitleForceColor] cur is CustomColorType:$curTitleElementColorType"
                )
                setHeaderElementsColor(Color.parseColor(forceColor))
            } else {
                // 非自定义类型,需重置回去默认
                setTitleElementColorType(TitleColorType.ELEMENT_DEFAULT)
            }
        } catch (e: Exception) {
            Logger.error(
                TAG,
                "[setTitleForceColor] error:${e} "
            )
            setTitleElementColorType(TitleColorType.ELEMENT_DEFAULT)
        }
    }

    /**
     * 标题栏文本内容提供者
     */
    override fun setTitleText(title: String?) {
        // Compares against the lazily cached web view's current URL. When the page reports its URL
        // as its title, the call returns early and the previous title text stays shown.
        if (title == webView.url) {
            // 标题与页面URL相同时不显示
            return
        }
        headerCenterTitleTv.text = title
    }

    // 透明浮现Header背景
    fun startTranslucenceHeader(view: View, alphaPercent: Float) {
        // alphaPercent is expected in 0..1 and is scaled to 0..255 with truncation, so 0.5 gives
        // 127. A view without a background is skipped.
        view.background?.let {
            it.alpha = (COLOR_ALPHA_MAX * alphaPercent).toInt()
        }
    }

    /**
     * 设置字体颜色为指定颜色值
     */
    override fun setTitleElementForceColor(forceColor: Int) {
        // Applies the colour immediately whatever the stored element type, and does not change
        // that type. The next setTitleElementColorType call, including those from scroll
        // callbacks, overrides it.
        setHeaderElementsColor(forceColor)
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // 公共静态枚举类型,供客户使用
    //
    ///////////////////////////////////////////////////////////////////////////

    object TitleColorType {
        /* 默认(黑) */
        const val ELEMENT_DEFAULT = 0
        /* 黑字 */
        const val ELEMENT_BLACK = 1
        /* 白字 */
        const val ELEMENT_WHITE = 2
        /* 自定义颜色 */
        const val ELEMENT_CUSTOM = 3
    }

    /**
     * Values for setTitleBgColorType. BG_CUSTOM has no branch of its own there; it only unlocks
     * setTitleBgForceColor.
     */
    object TitleBgColorType {
        /* 默认(白底) */
        const val BG_DEFAULT = 0
        /* 黑底 */
        const val BG_BLACK = 1
        /* 白底 */
        const val BG_WHITE = 2
        /* 自定义颜色 */
        const val BG_CUSTOM = 3
    }

    /**
     * Values matched by setTitleBgHide. Only HIDE_SCROLL_HIDE_WITH_ANIM registers
     * scrollHideListener on the web view.
     */
    object HeaderBackgroundHideMode {
        /* 不隐藏，标准标题栏 */
        const val HIDE_NORMAL = 0
        /* 设置标题栏为透明 */
        const val HIDE_TRANSPARENT = 1
        /* 限出现滚动系统时候标题背景自动隐藏。带动画 */
        const val HIDE_SCROLL_HIDE_WITH_ANIM = 2

        /* 限出现滚动系统时候标题背景自动缩小。带动画 */
        const val HIDE_SCROLL_SHRINK_WITH_ANIM = 3
    }

    object UrlScrollHideMode {
        /* 标准滚动标题栏 */
        const val URL_SCROLL_NORMAL = 0
        /* 滚动时透明标题栏 */
        const val URL_SCROLL_TRANSPARENT = 1
    }

    /**
     * Values for setTitleBgTransparent, which tests only URL_HIDE_NORMAL and treats every other
     * number as transparent.
     */
    object UrlHidehdHideMode {
        /* 标准标题栏 */
        const val URL_HIDE_NORMAL = 0
        /* 设置标题栏为透明 */
        const val URL_HIDE_TRANSPARENT = 1
    }

}
