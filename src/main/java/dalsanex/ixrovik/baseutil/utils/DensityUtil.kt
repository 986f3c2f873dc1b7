package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.os.SystemClock
import kotlin.math.roundToInt

/**
 * Screen sizes and dp-to-pixel conversion.
 */
object DensityUtil {

    /** [text] with each place it holds [keyword] (any case) in [color] (DimenUtils.getHighlightText). */
    @JvmStatic
    fun highlightKeyword(text: String, keyword: String?, color: String): CharSequence =
        dalsanex.ixrovik.commonlib.utils.DimenUtils.getHighlightText(text, keyword, color)

    /**
     * Shows [text] in [textView] within [maxWidth] pixels and [maxLines] lines, cut to
     * [maxLength] characters with an ellipsis when longer.
     */
    @JvmStatic
    fun setTextWithEllipsis(textView: android.widget.TextView, text: String, maxWidth: Int, maxLength: Int, maxLines: Int) {
        textView.maxWidth = maxWidth
        textView.maxLines = maxLines
        textView.ellipsize = android.text.TextUtils.TruncateAt.END
        textView.text = if (text.length > maxLength) text.take(maxLength) + "…" else text
    }

    /** Today's number counted in periods of [days] days since 1970 (the device's time zone): the same number all through a period. */
    @JvmStatic
    fun getDayVersion(days: Int): Long {
        val now = System.currentTimeMillis()
        val local = now + java.util.TimeZone.getDefault().getOffset(now)
        return local / (24L * 60 * 60 * 1000) / days.coerceAtLeast(1)
    }

    /** The image [url] in the size [suffix] names: "a/b.jpg" with "_326x326" gives "a/b_326x326.jpg"; "" for no url. */
    @JvmStatic
    fun appendImageSize(url: String?, suffix: String): String {
        if (url.isNullOrEmpty()) return ""
        val dot = url.lastIndexOf('.')
        return if (dot > url.lastIndexOf('/')) url.substring(0, dot) + suffix + url.substring(dot) else url + suffix
    }

    /**
     * Styles [activity]'s status bar: drawn over the content when [transparent], with dark icons
     * when [darkText] and the page is not dark ([fitDarkMode] follows the system's dark mode).
     */
    @JvmStatic
    fun setStatusBarStyle(activity: android.app.Activity, darkText: Boolean, transparent: Boolean, fitDarkMode: Boolean) {
        val window = activity.window ?: return
        val decor = window.decorView
        var flags = decor.systemUiVisibility
        flags = if (transparent) {
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            flags or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            flags and (android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        }
        val dark = fitDarkMode && NetworkUtil.isNightMode(activity)
        flags = if (darkText && !dark) flags or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        decor.systemUiVisibility = flags
    }

    /** Lays [activity] out under a transparent status bar; dark bar icons when [darkText]. */
    @JvmStatic
    fun setImmersive(activity: android.app.Activity, darkText: Boolean) =
        setStatusBarStyle(activity, darkText, true, false)

    /** Brings the status and navigation bars back after a full-screen (landscape) page. */
    @JvmStatic
    fun restoreSystemBars(activity: android.app.Activity) {
        activity.window?.decorView?.let {
            it.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /** Hides the status and navigation bars (a landscape video fills the screen). */
    @JvmStatic
    fun enterFullScreen(activity: android.app.Activity) {
        activity.window?.decorView?.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    @JvmStatic
    fun exitFullScreen(activity: android.app.Activity) = restoreSystemBars(activity)

    /** Styles [activity]'s status bar as [setStatusBarStyle] does, not following dark mode. */
    @JvmStatic
    fun setupWindow(activity: android.app.Activity, darkText: Boolean, transparent: Boolean) =
        setStatusBarStyle(activity, darkText, transparent, false)

    private var lastClickTime = 0L

    @JvmStatic
    fun dp2px(context: Context?, dp: Double): Int {
        val density = (context ?: AppContextHolder.getContext()).resources.displayMetrics.density
        return (dp * density).roundToInt()
    }

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = dp2px(context, dp)

    /** Sets [view]'s margins (pixels), when its layout params take margins. */
    @JvmStatic
    fun setMargins(view: android.view.View?, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    /** Sets [view]'s padding (pixels). */
    @JvmStatic
    fun setPadding(view: android.view.View?, left: Int, top: Int, right: Int, bottom: Int) {
        view?.setPadding(left, top, right, bottom)
    }

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dip2px(context: Context?, dp: Int): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dpToPx(context: Context?, dp: Double): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dp2px(context, dp.toDouble())

    @JvmStatic
    fun dipToPx(context: Context?, dp: Double): Int = dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context ?: AppContextHolder.getContext()).resources.displayMetrics.widthPixels

    /** A tablet-sized screen: its smallest side is 600dp or more. */
    @JvmStatic
    fun isLargeScreen(context: Context?): Boolean =
        (context ?: AppContextHolder.getContext()).resources.configuration.smallestScreenWidthDp >= 600

    /**
     * The gap between [spanCount] cells of [itemWidth] that fill the screen width between the
     * [left] and [right] margins; never below 0.
     */
    @JvmStatic
    fun calculateItemSpacing(context: Context?, itemWidth: Int, left: Int, right: Int, spanCount: Int): Int {
        if (spanCount <= 1) return 0
        val free = getScreenWidth(context) - left - right - itemWidth * spanCount
        return (free / (spanCount - 1)).coerceAtLeast(0)
    }

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context ?: AppContextHolder.getContext()).resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = (context ?: AppContextHolder.getContext()).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** The activity behind [context], unwrapping context wrappers; null when there is none. */
    @JvmStatic
    fun findActivity(context: Context?): android.app.Activity? {
        var current = context
        while (current is android.content.ContextWrapper) {
            if (current is android.app.Activity) return current
            current = current.baseContext
        }
        return null
    }

    /** [findActivity] under the name the lyric views call. */
    @JvmStatic
    fun getActivity(context: Context?): android.app.Activity? = findActivity(context)

    /** The entity line of a player always opens its page, so it shows its arrow. */
    @JvmStatic
    fun isArrowEnabled(): Boolean = true

    /** Whether the app follows the dark theme (its night mode is set to yes). */
    @JvmStatic
    fun isDarkModeEnabled(): Boolean =
        androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES

    /** [isFastClick] over half a second. */
    @JvmStatic
    fun isFastClick(): Boolean = isFastClick(500L)

    /** True when the last click was less than [interval] ms ago; otherwise records this click. */
    @JvmStatic
    fun isFastClick(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }

    /** [isFastClick] under the name the player's buttons call. */
    @JvmStatic
    fun isFastDoubleClick(interval: Long): Boolean = isFastClick(interval)

    /** The key a cover image is known by: its URL as the loader takes it, without the query. */
    @JvmStatic
    fun coverKey(url: String?): String = formatUrl(url).substringBefore('?')

    @JvmStatic
    fun setViewPadding(view: android.view.View?, left: Int, top: Int, right: Int, bottom: Int) =
        setPadding(view, left, top, right, bottom)

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    /** An image URL as the image loader takes it (see [ImageLoader.convertUrl]). */
    @JvmStatic
    fun formatUrl(url: String?): String = ImageLoader.convertUrl(url)

    @JvmStatic
    fun formatImageUrl(url: String?): String = formatUrl(url)

    /** A time in seconds as the player shows it: "mm:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatTime(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, sec) else String.format("%02d:%02d", m, sec)
    }

    /** Shows [text] in [view] followed by the icon [iconRes], [spaceDp] from the text. */
    @JvmStatic
    fun setTextWithIcon(view: android.widget.TextView, text: CharSequence?, iconRes: Int, spaceDp: Float) {
        val drawable = androidx.core.content.ContextCompat.getDrawable(view.context, iconRes)
        if (drawable == null) {
            view.text = text
            return
        }
        val size = view.textSize.toInt()
        val gap = dp2px(view.context, spaceDp)
        val icon = android.graphics.drawable.InsetDrawable(drawable, gap, 0, 0, 0)
        icon.setBounds(0, 0, gap + size * drawable.intrinsicWidth.coerceAtLeast(1) / drawable.intrinsicHeight.coerceAtLeast(1), size)
        val builder = android.text.SpannableStringBuilder(text ?: "").append(" ")
        val start = builder.length
        builder.append("\uFFFC")
        builder.setSpan(android.text.style.ImageSpan(icon), start, builder.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = builder
    }

    /** Today's local date as the number yyyyMMdd (e.g. 20240105), to tell one day from the next. */
    @JvmStatic
    fun getToday(): Long {
        val c = java.util.Calendar.getInstance()
        return c.get(java.util.Calendar.YEAR) * 10000L + (c.get(java.util.Calendar.MONTH) + 1) * 100L + c.get(java.util.Calendar.DAY_OF_MONTH)
    }

    /** Lays the page under a transparent status bar; [darkText] gives dark status-bar icons. */
    @JvmStatic
    fun setImmersiveStatusBar(activity: android.app.Activity, darkText: Boolean) = setupWindow(activity, darkText, true)

    /** Draws [view] as it is shown now into a new bitmap of its size. */
    @JvmStatic
    fun captureBitmap(view: android.view.View): android.graphics.Bitmap {
        val bitmap = android.graphics.Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }

    /** [captureBitmap] of a view that has been laid out; null while it has no size. */
    @JvmStatic
    fun viewToBitmap(view: android.view.View): android.graphics.Bitmap? =
        if (view.width <= 0 || view.height <= 0) null else captureBitmap(view)

    /** Blurs [bitmap] in place, [strength] (0..1) giving the share of the largest blur radius. */
    @JvmStatic
    fun blurBitmap(bitmap: android.graphics.Bitmap?, strength: Float) {
        bitmap ?: return
        val radius = (25 * strength).roundToInt().coerceIn(1, 25)
        val blurred = BitmapBlurUtils.blur(bitmap, radius = radius) ?: return
        android.graphics.Canvas(bitmap).drawBitmap(blurred, null, android.graphics.Rect(0, 0, bitmap.width, bitmap.height), null)
    }

    /** A transparent status bar over [activity]'s content, with dark or light text. */
    @JvmStatic
    fun setTransStatusBar(activity: android.app.Activity, darkText: Boolean) = setStatusBarStyle(activity, darkText, true, false)

    /** What [view] shows now, drawn into a bitmap; null before it is laid out. */
    @JvmStatic
    fun captureView(view: android.view.View): android.graphics.Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }

    /** [bitmap] scaled by [scale]; null stays null. */
    @JvmStatic
    fun scaleBitmap(bitmap: android.graphics.Bitmap?, scale: Float): android.graphics.Bitmap? {
        if (bitmap == null) return null
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** The image at [url] in the size [suffix] names ("_326x326"), put before the file's extension. */
    @JvmStatic
    fun getResizedImageUrl(url: String?, suffix: String): String? {
        if (url.isNullOrEmpty()) return url
        val dot = url.lastIndexOf('.')
        return if (dot > url.lastIndexOf('/')) url.substring(0, dot) + suffix + url.substring(dot) else url + suffix
    }

    /** Writes [bitmap] as a JPEG to [path]; false when it can't be written. */
    @JvmStatic
    fun saveBitmap(bitmap: android.graphics.Bitmap?, path: String?): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        return try {
            val file = java.io.File(path)
            file.parentFile?.mkdirs()
            java.io.FileOutputStream(file).use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: java.io.IOException) {
            false
        }
    }

    /** The app's version code, or [defaultValue] when the package can't be read. */
    @JvmStatic
    fun getVersionCode(defaultValue: Long): Long {
        val context = AppContextHolder.getContext()
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            defaultValue
        }
    }

    /** A screen-bright wake lock of this app, not yet acquired; null without a context. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun newWakeLock(context: Context?): android.os.PowerManager.WakeLock? {
        val pm = context?.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager ?: return null
        return pm.newWakeLock(android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "app:screen").apply { setReferenceCounted(false) }
    }

    @JvmStatic
    fun setTopMargin(view: android.view.View, margin: Int) {
        val lp = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = margin
        view.layoutParams = lp
    }

    @JvmStatic
    fun setBottomMargin(view: android.view.View, margin: Int) {
        val lp = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        lp.bottomMargin = margin
        view.layoutParams = lp
    }

    /** The key a view is tagged with for the image [url] it shows, to tell a new image from the one shown. */
    @JvmStatic
    fun toTagKey(url: String?): String = url.orEmpty()

    /** The key a loaded cover is remembered by (see [toTagKey]). */
    @JvmStatic
    fun toCacheKey(url: String?): String = toTagKey(url)

    /**
     * Shows [text] in [textView] with its part [tag] drawn as [tagView] (a small label view): the
     * view is measured, drawn to a bitmap and set as an image span over the tag, [leftGap] and
     * [rightGap] px apart from the text around it.
     */
    @JvmStatic
    fun setTextWithTag(textView: android.widget.TextView, text: String, tag: String, tagView: android.view.View, rightGap: Int, leftGap: Int) {
        val start = text.lastIndexOf(tag)
        if (start < 0) {
            textView.text = text
            return
        }
        val spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        tagView.measure(spec, spec)
        tagView.layout(0, 0, tagView.measuredWidth, tagView.measuredHeight)
        val bitmap = android.graphics.Bitmap.createBitmap(
            maxOf(1, tagView.measuredWidth), maxOf(1, tagView.measuredHeight), android.graphics.Bitmap.Config.ARGB_8888
        )
        tagView.draw(android.graphics.Canvas(bitmap))
        val drawable = android.graphics.drawable.InsetDrawable(
            android.graphics.drawable.BitmapDrawable(textView.resources, bitmap), leftGap, 0, rightGap, 0
        )
        drawable.setBounds(0, 0, bitmap.width + leftGap + rightGap, bitmap.height)
        val spannable = android.text.SpannableString(text)
        spannable.setSpan(
            android.text.style.ImageSpan(drawable, android.text.style.DynamicDrawableSpan.ALIGN_BASELINE),
            start, start + tag.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }

    /** [url] without its query parameter [key] (every occurrence); the rest of the link is kept as it was. */
    @JvmStatic
    fun removeUrlParam(url: String, key: String): String {
        val q = url.indexOf('?')
        if (q < 0) return url
        val kept = url.substring(q + 1).split('&').filter { it.isNotEmpty() && it.substringBefore('=') != key }
        return url.substring(0, q) + if (kept.isEmpty()) "" else kept.joinToString("&", prefix = "?")
    }

    /** The time (ms) at which something kept now for [hours] hours expires. */
    @JvmStatic
    fun toExpireTime(hours: Float): Long = System.currentTimeMillis() + (hours * 3_600_000L).toLong()
}
