package dalsanex.ixrovik.listen.mediaplayer.utils

import android.app.Activity
import android.media.MediaPlayer
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.dialog.CommonDialog
import logging.LogConfig
import logging.LogFactory
import router.RouterFacade

/** The free-listening (global free) mode's rules for what a user may play or download, and what it tells the user. */
object GlobalFreeUtils {
    private const val ASSET_PREFIX = "asset:///"

    /**
     * Whether the free-listening user is held back from [chapter] in [scene] (1 a download): a
     * chapter that must be paid for and was not bought, once the user's free time is used up. The
     * user is told so.
     */
    @JvmStatic
    fun checkFreeRestriction(activity: Activity?, chapter: ResourceChapterItem?, scene: Int): Boolean {
        if (chapter == null || chapter.payType == 0 || chapter.buy == 1) return false
        if (FreeGlobalManager.getRemainingFreeTime() > 0) return false
        ToastUtil.show(R.string.listen_global_free_time_used_up)
        return true
    }

    /**
     * What to show once the free time is used up ([fromDownload] for a download): whether to go
     * straight to the page (the free mode's third phase), the picture and the page. The free mode
     * names no picture or page of its own, so both are empty.
     */
    @JvmStatic
    fun getRetainInfo(fromDownload: Boolean): Triple<Boolean, String, String> =
        Triple(FreeGlobalManager.isEnterFreeModePhaseThree(), "", "")

    /** Opens [jumpUrl] (a route); nothing when there is none. */
    @JvmStatic
    fun jumpDirectly(imgUrl: String, jumpUrl: String) {
        if (jumpUrl.isNotEmpty()) RouterFacade.getInstance().build(jumpUrl).navigation()
    }

    /** Tells the user in a dialog that the free time is used up. */
    @JvmStatic
    fun showRetainDialog(activity: Activity?, fromPlayer: Boolean, type: Int) {
        if (activity == null || activity.isFinishing) return
        CommonDialog.Builder(activity)
            .setMessage(R.string.listen_global_free_time_used_up)
            .addCancelButton(R.string.confirm)
            .build()
            .show()
    }

    /** The used-up dialog of [showRetainDialog], over the screen in front. */
    @JvmStatic
    fun showFreeGlobalDialog(fromPlayer: Boolean, type: Int) =
        showRetainDialog(ActivityStack.getTopActivity(), fromPlayer, type)

    /** Plays the voice prompt at [url] ("asset:///" for the app's assets). */
    @JvmStatic
    fun playVoice(url: String) {
        val player = MediaPlayer()
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                AppContextHolder.getContext().assets.openFd(url.removePrefix(ASSET_PREFIX)).use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(url)
            }
            player.setOnCompletionListener { it.release() }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.DEFAULT).e("GlobalFreeUtils", "playVoice $url failed: ${e.message}")
            player.release()
        }
    }
}
