/*
 * Plays a VAP video animation from a local file inside the fragment's anim layout and reports how
 * it ended. onAnimStart shows the layout and runs doVideoAnim. doVideoAnim checks the context, the
 * source path and the file, creates the AnimView on first use, positions it and starts the shared
 * VapVideoPlayer. Any failed check goes straight to onAnimFinish as a throwable. The player calls
 * back into this object as its IAnimListener: onFailed, onStop and an auto-dismissing
 * onVideoComplete hide the view, stop the player and finish, while completion without auto-dismiss
 * calls playNext instead.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.viewmodel.anim.AnimViewModel
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.vap.ResizeType
import com.lordaren.rif.widget.vap.VapAnimException
import com.lordaren.rif.widget.vap.VapVideoPlayer
import java.io.File

class VapPlacement(
    fragment: LiveRoomFragment,
    contentView: View
) : BasePlacement<VapPM>(fragment, contentView), IAnimListener {

    override val tag: String = "VapPlacement"

    override val type: Int = 3

    override val priority: Int = 3

    private val animViewModel: AnimViewModel by ViewModelFactory.lazyViewModel(
        AnimViewModel::class.java,
        fragment,
        fragment
    )

    /**
     * Nullable: if the view is not found, addView is skipped, but the AnimView is still created
     * and handed to the player.
     */
    private val animLayout: FrameLayout? by lazy {
        findView(R.id.rif_business_fragment_anim) as FrameLayout?
    }

    /**
     * Created only by initAnimView and then reused for every later animation; it is hidden between
     * plays, never removed.
     */
    private var animView: AnimView? = null

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Lazy, so the first touch creates it: normally setAnimView in initAnimView, but a
     * releasePlayer before any play also builds the player just to stop it.
     */
    private val player by lazy {
        initPlayer()
    }

    /**
     * Returns early once animView exists, so the view is added to the layout and bound to the
     * player only on the first call.
     */
    private fun initAnimView(ctx: Context) {
        Logger.info(tag, "[initAnimView]")
        if (animView != null) {
            return
        }
        animView = AnimView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        animLayout?.addView(animView)
        // animView was assigned just above, so the non-null assertion holds here.
        player.setAnimView(animView!!)
    }

    /**
     * The player holds the application context rather than the fragment's, and sends all playback
     * events back to this placement.
     */
    private fun initPlayer(): VapVideoPlayer {
        Logger.info(tag, "[initPlayer]")
        return VapVideoPlayer(
            this.fragment.requireContext().applicationContext,
            handler
        ).apply {
            setResizeType(ResizeType.CENTER_CROP)
            setLogEnabled(AppBuildConfig.DEBUG)
            setAnimListener(this@VapPlacement)
        }
    }

    private fun releasePlayer() {
        Logger.info(tag, "[releasePlayer]")
        animView?.visibility = View.GONE
        player.stop()
    }

    /**
     * Returns null once playback has started, otherwise the exception for the first failed check,
     * in the order context, source, file, view; for example, an empty src returns
     * IllegalArgumentException before any view is created.
     */
    private fun doVideoAnim(data: VapPM?): Throwable? {
        val ctx = this.fragment.context
        if (ctx == null) {
            Logger.debug(tag, "[doVideoAnim] ctx is null")
            return IllegalStateException("ctx is null")
        }

        if (data == null || data.src.isEmpty()) {
            Logger.debug(tag, "[doVideoAnim] src is null")
            return IllegalArgumentException("src is null")
        }

        val file = File(data.src)
        // A path naming a directory is rejected just like a missing file.
        if (file.exists().not() || file.isDirectory) {
            Logger.debug(tag, "[doVideoAnim] Video NOT exist")
            return IllegalArgumentException("file is null")
        }

        initAnimView(ctx)
        val animView = this.animView
        if (animView == null) {
            Logger.debug(tag, "[doVideoAnim] no available animView")
            return IllegalStateException("animView is null")
        }

        animView.setVideoMode(3)
        animView.setAutoDismiss(this.isAutoDismiss)
        animView.visibility = View.VISIBLE
        // The cast holds because initAnimView gave the view FrameLayout.LayoutParams; reassigning
        // them afterwards applies the new gravity.
        val params = animView.layoutParams as FrameLayout.LayoutParams
        // position: 0 top, 2 bottom, anything else centered
        params.gravity = when(data.position) {
            0 -> Gravity.TOP
            1 -> Gravity.CENTER
            2 -> Gravity.BOTTOM
            else -> Gravity.CENTER
        }
        animView.layoutParams = params

        Logger.info(tag, "[doVideoAnim] animView:$animView")
        player.setResourceTags(data.resTags)
        player.play(file)
        return null
    }

    /**
     * The layout is made visible before doVideoAnim runs, and any error it returns ends the
     * animation at once through onAnimFinish.
     */
    override fun onAnimStart() {
        animLayout?.visibility = View.VISIBLE
        doVideoAnim(pm)?.let {
            onAnimFinish(it)
        }
    }

    override fun onAnimCancel() {
        Logger.info(tag, "[onAnimCancel]")
        releasePlayer()
    }

    /**
     * Reports only while pm is set; throwable is null on a normal finish and set on a failure.
     */
    override fun onAnimFinish(throwable: Throwable?) {
        super.onAnimFinish(throwable)
        val data = pm
        data?.let {
            animViewModel.reportOnVapAnimFinish(it.resType, it.resId, throwable)
        }
    }

    override fun onCreate() {
        Logger.info(tag, "[onCreate]")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(tag, "[onDestroy]")
    }

    /**
     * Wraps the player's error type and message in VapAnimException so the report carries both.
     */
    override fun onFailed(errorType: Int, errorMsg: String?) {
        Logger.debug(tag, "[onFailed] errorType:$errorType, errorMsg:$errorMsg")
        releasePlayer()
        onAnimFinish(VapAnimException(errorType, errorMsg))
    }

    override fun onStop() {
        Logger.info(tag, "[onStop]")
        releasePlayer()
        onAnimFinish()
    }

    /**
     * Without auto-dismiss the view stays visible, the player is not stopped and onAnimFinish is
     * not called here.
     */
    override fun onVideoComplete() {
        Logger.info(tag, "[onVideoComplete]")
        if (this.isAutoDismiss) {
            releasePlayer()
            onAnimFinish()
        } else {
            playNext()
        }
    }

    /**
     * No-op; cleanup is done in releasePlayer.
     */
    override fun onVideoDestroy() {
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
    }

    override fun onVideoStart() {
        Logger.info(tag, "[onVideoStart]")
    }
}
