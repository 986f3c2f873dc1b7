/*
 * Shows a looping VAP animation over a center-cropped background image, with skip and mute buttons
 * and a close callback. Callers run initVapView once to build the child views and make this view
 * the AnimView's listener and resource fetcher. They then fill the text and image maps through
 * setBirthdayData, setMixTag or setMixImage, and start playback with setDataSource. During
 * playback AnimView asks fetchText and fetchImage for each mix resource by its tag, and image
 * loads go through Glide with one pending target per tag until releaseResource. Start or failure
 * reveals the buttons, and skip, mute and resource taps are handled here, ending in dismiss where
 * needed.
 */
package dalsanex.ixrovik.listen.guide.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ReportPolicy
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.baseutil.model.BirthdayInfo
import dalsanex.ixrovik.baseutil.utils.toMap
import dalsanex.ixrovik.home.utils.dpToPx
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import logging.LogConfig
import logging.LogFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import com.tencent.qgame.animplayer.util.ScaleType
import exposure.ExposureReporter
import java.io.File
import org.json.JSONObject
import screen.DpUtil
import java.util.HashMap

class SplashBirthdayVapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), IAnimListener, IFetchResource {

    private lateinit var skipView : TextView
    private lateinit var muteButton : ImageView
    private lateinit var goAppReportView : View
    private lateinit var actionButtonReportView : View
    private var vapPath: String? = null
    /**
     * Tag-to-value maps that fetchText and fetchImage read; only String values are used, so other
     * value types count as absent.
     */
    private var mixTag: Map<String, Any?>? = null
    private var mixImage: Map<String, Any?>? = null
    private var closeListener: (() -> Unit)? = null

    /**
     * Kept as Lazy objects behind the delegated bgView and vapView, so each child view is created
     * on first access rather than in the constructor.
     */
    private val vapViewLazy = lazy { AnimView(context) }
    private val bgViewLazy = lazy { ImageView(context) }

    private var initialized = false

    private var muted = false

    private var birthdayInfo: BirthdayInfo? = null

    private val bgView by bgViewLazy
    private val vapView by vapViewLazy

    /**
     * Replaces a map only when its JSON is a non-empty JsonObject, so missing fields keep earlier
     * maps; null data only clears birthdayInfo. For example, a mixTag of {"name":"A"} becomes a
     * map in which fetchText finds "A" for a resource tagged "name".
     */
    fun setBirthdayData(data: BirthdayInfo?) {
        birthdayInfo = data
        val animation = data?.openAnimation
        val mixTagData = animation?.mixTag as? JsonObject
        val mixTagDataStr = mixTagData?.toString()
        if (!mixTagDataStr.isNullOrEmpty()) {
            setMixTag(JSONObject(mixTagDataStr).toMap())
        }

        val mixImageData = animation?.mixImage as? JsonObject
        val mixImageDataStr = mixImageData?.toString()
        if (!mixImageDataStr.isNullOrEmpty()) {
            setMixImage(JSONObject(mixImageDataStr).toMap())
        }
    }

    @JvmOverloads
    fun setDataSource(vapPath: String, bgPath: String? = null, mixTag: Map<String, String>? = null, mixImage: Map<String, String>? = null) {
        // Calling again with the same non-empty path returns here, so the background and maps
        // passed with it are not applied and playback is not restarted.
        if (this.vapPath.isNullOrEmpty().not() && this.vapPath == vapPath) {
            return
        }
        if (!bgPath.isNullOrEmpty()) {
            setBackgroundImage(bgPath)
        }
        mixTag?.let { setMixTag(it) }
        mixImage?.let { setMixImage(it) }
        // Stops the running animation before the path changes, so startPlayback begins the new
        // file from a stopped player.
        vapView.stopPlay()
        this.vapPath = vapPath
        startPlayback()
    }

    private fun createRoundBackground(radius: Float): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius
        drawable.setColor(Color.parseColor("#6B000000"))
        return drawable
    }

    /**
     * Sends the animation library's log output through AnimLogBridge with debug logging turned
     * off.
     */
    private fun setupLogger() {
        ALog.setDebug(false)
        ALog.setLog(AnimLogBridge())
    }

    /**
     * Must run before setDataSource: it adds the views, sets the listener and fetcher that drive
     * the callbacks below, and creates the lateinit buttons they touch; the initialized flag makes
     * repeat calls do nothing.
     */
    fun initVapView() {
        if (initialized) return
        // FrameLayout draws children in the order they are added, so the background goes first and
        // the animation, buttons and report views stack above it.
        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bgView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(vapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        vapView.setScaleType(ScaleType.CENTER_CROP)
        vapView.setAnimListener(this)
        vapView.setFetchResource(this)
        vapView.setMute(muted)
        vapView.setLoop(Int.MAX_VALUE) // 循环播放
        setupViews()

        vapView.setOnResourceClickListener(object : OnResourceClickListener {
            override fun onClick(resource: Resource) {
                LogFactory.get(LogConfig).d("SplashBirthdayVapView", "onClick resource=$resource")
                when (resource.tag) {
                    "actionButton" -> {
                        actionButtonReportView.performClick()
                        // The return leaves onClick itself, so an empty URL neither navigates nor
                        // dismisses, while a null URL skips the let block the same way.
                        birthdayInfo?.h5BirthDayUrl?.let { url ->
                            if (url.isEmpty()) return
                            ActionRouter.getInstance()
                                .build(1)
                                .withString("key_url", url)
                                .navigation()
                            dismiss()
                        }
                    }
                    "entryButton" -> {
                        goAppReportView.performClick()
                        dismiss()
                    }

                    else -> {
                        LogFactory.get(LogConfig)
                            .d("SplashBirthdayVapView", "onClick other resource.tag=${resource.tag}")
                    }
                }
            }

        })
        setupLogger()
        // 开屏点位
        ExposureReporter.reporter().report(ViewReportInfo(vapView, "brithday_entrance"))
        ExposureReporter.reporter().report(ViewReportInfo(skipView, "close_button"))
        ExposureReporter.reporter().report(ViewReportInfo(goAppReportView, "go_app"))
        ExposureReporter.reporter().report(ViewReportInfo(actionButtonReportView, "brithday_entrance"), ReportPolicy.REPORT_NONE)
        initialized = true
    }

    /**
     * Adds the skip button, mute button and two report views, all above the animation; the skip
     * and mute buttons start GONE until onVideoStart or onFailed shows them.
     */
    private fun setupViews() {
        // Both buttons use their height as corner radius
        val skipViewRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_24).toFloat()
        skipView = TextView(context).apply {
            text = "跳过"
            textSize = 10f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            val skipHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_24)
            val skipPadding = context.resources.getDimensionPixelSize(R.dimen.dimen_8)
            setPadding(skipPadding, 0, skipPadding, 0)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, skipHeight).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
                val topMargin = dpToPx(54, context)
                val endMargin = dpToPx(15, context)
                setMargins(0, topMargin, endMargin, 0)
            }
            layoutParams = params
            val skipRect = createRoundBackground(skipViewRadius)
            this.background = skipRect
            setOnClickListener {
                dismiss()
            }
            visibility = GONE
            addView(this)
        }

        muteButton = ImageView(context).apply {
            val height = context.resources.getDimensionPixelSize(R.dimen.dimen_24)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
                val topMargin = DpUtil.dp(54)
                val endMargin = DpUtil.dp(63)
                setMargins(0, topMargin, endMargin, 0)
            }
            val paddingValue = DpUtil.dp(12)
            setPadding(paddingValue, 0, paddingValue, 0)
            setImageResource(R.drawable.selector_birthday_mute)
            val rect = createRoundBackground(skipViewRadius)
            background = rect
            setOnClickListener {
                // Sends the flipped value to the player before flipping the field; isSelected
                // mirrors muted so the selector drawable shows the current state.
                vapView.setMute(!muted)
                muted = !muted
                this.isSelected = muted
            }
            isSelected = muted
            visibility = GONE
            addView(this)
        }

        // The two report views have empty click listeners; the resource click handler calls
        // performClick on them, and initVapView registers them with ExposureReporter.
        goAppReportView = View(context).apply {
            layoutParams = LayoutParams(10, 10)
            setOnClickListener {
            }
        }

        actionButtonReportView = View(context).apply {
            layoutParams = LayoutParams(10, 10)
            setOnClickListener {
            }
        }
        // 开屏
        addView(goAppReportView)
        addView(actionButtonReportView)
    }

    /**
     * Forces mute while the view is not visible and restores the user's muted choice when it
     * becomes visible again.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            vapView.setMute(muted)
        } else {
            vapView.setMute(true)
        }
    }

    /**
     * Clears every Glide request still held for a tag, whichever resources are passed, and empties
     * the map so fetchImage starts fresh.
     */
    override fun releaseResource(resources: List<Resource>) {
        for ((_, target) in pendingTargets) {
            Glide.with(this@SplashBirthdayVapView).clear(target)
        }
        pendingTargets.clear()
    }

    /**
     * Drops any button-reveal posts still queued on mainHandler before calling the close listener;
     * with no listener set, only the queue is cleared.
     */
    private fun dismiss() {
        mainHandler.removeCallbacksAndMessages(null)
        closeListener?.invoke()
    }

    /**
     * Does nothing when no path is set; otherwise starts the file and resumes the player.
     */
    private fun startPlayback() {
        vapPath?.let { path ->
            vapView.startPlay(File(path))
            vapView.resume()
        }
    }

    /**
     * One Glide target per resource tag, so a new fetch for a tag can cancel the earlier one and
     * releaseResource can clear them all.
     */
    private val pendingTargets = HashMap<String, Target<Bitmap>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A non-empty URL for the tag loads that image, with the default avatar on error. A missing
     * URL loads the default avatar only for the "imgUser" tag, and any other tag gets null at
     * once.
     */
    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        val imageUrl = mixImage?.get(resource.tag) as? String
        pendingTargets[resource.tag]?.let {
            Glide.with(this).clear(it)
        }
        val target = when {
            imageUrl.isNullOrEmpty().not() -> {
                Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .error(R.drawable.birthday_default_avatart)
            }
            imageUrl.isNullOrEmpty() && resource.tag == "imgUser" -> {
                Glide.with(this)
                    .asBitmap()
                    .load(R.drawable.birthday_default_avatart)
                    .error(R.drawable.birthday_default_avatart)
            }
            else -> null
        }
        if (target != null) {
            pendingTargets[resource.tag] = target.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    result(resource)
                }

                // Passes the error drawable's bitmap to the player when Glide supplies a
                // BitmapDrawable.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (errorDrawable is BitmapDrawable) {
                        result(errorDrawable.bitmap)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        } else {
            result(null)
        }
    }

    /**
     * Gives the player the tag's text only when it is a non-empty String; empty, missing or
     * non-String values all yield null.
     */
    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
        val textValue = mixTag?.get(resource.tag) as? String
        if (!textValue.isNullOrEmpty()) {
            result(textValue)
        } else {
            result(null)
        }
    }

    fun setBackgroundImage(bgPath: String) {
        Glide.with(this).load(bgPath).into(bgView)
    }

    fun setMixImage(mixImage: Map<String, Any?>?) {
        this.mixImage = mixImage
    }

    fun setMixTag(mixTag: Map<String, Any?>?) {
        this.mixTag = mixTag
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        closeListener = listener
    }

    /**
     * Failure shows the same controls as a normal start, so the user can still skip or mute.
     * Posting to the main looper runs the view changes on the UI thread whichever thread calls
     * this.
     */
    override fun onFailed(errorType: Int, errorMsg: String?) {
        mainHandler.post {
            bgView.setBackgroundColor(Color.WHITE)
            skipView.visibility = VISIBLE
            muteButton.visibility = VISIBLE
        }
    }

    override fun onVideoComplete() {

    }

    /**
     * Calls stopPlay on the AnimView when it reports destroy.
     */
    override fun onVideoDestroy() {
        this.vapView.stopPlay()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
    }

    /**
     * Reveals the skip and mute buttons and sets a white background behind the animation once
     * playback begins.
     */
    override fun onVideoStart() {
        mainHandler.post {
            bgView.setBackgroundColor(Color.WHITE)
            skipView.visibility = VISIBLE
            muteButton.visibility = VISIBLE
        }
    }

    /**
     * Routes the animation library's log calls into the app logger under tags prefixed with
     * SplashBirthdayVapView.
     */
    internal class AnimLogBridge : IALog {
        override fun e(tag: String, msg: String) {
            LogFactory.get(LogConfig)
                .e("SplashBirthdayVapView-$tag", msg)
        }

        /**
         * Writes the throwable's string form after the message and a comma.
         */
        override fun e(tag: String, msg: String, tr: Throwable) {
            LogFactory.get(LogConfig)
                .e("SplashBirthdayVapView-$tag", "${msg},$tr")
        }

        override fun d(tag: String, msg: String) {
            LogFactory.get(LogConfig)
                .d("SplashBirthdayVapView-$tag", msg)
        }

        override fun i(tag: String, msg: String) {
            LogFactory.get(LogConfig)
                .i("SplashBirthdayVapView-$tag", msg)
        }
    }
}
