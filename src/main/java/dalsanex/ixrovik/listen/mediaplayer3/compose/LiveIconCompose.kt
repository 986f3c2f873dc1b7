/*
 * Periodically refreshes the live icon on the player host. A handler runs pollRunnable, which
 * calls the host's refreshLiveIcon and reposts itself for as long as quick play is inactive,
 * listening is not disabled and NightSwitchHelper is enabled. Polling starts in onViewCreated and
 * is cancelled in onDestroyView. onStop only sets isStop, so the next tick skips its work and sets
 * pendingResume, and onStart then restarts polling.
 */
package dalsanex.ixrovik.listen.mediaplayer3.compose

import android.os.Bundle
import android.os.Handler
import android.view.View

import app.base.ParseUtil
import app.base.common.live.NightSwitchHelper
import app.base.common.ui.compose.ComposeManager
import app.base.common.ui.compose.FragmentCompose
import app.base.common.ui.compose.NamedFactory
import app.base.common.utils.AppContextHolder
import app.base.common.utils.PreferenceUtil
import app.base.config.center.ConfigCenter
import app.base.listen.ListenUtil
import app.base.module.play.quick.QuickPlay

import dalsanex.ixrovik.commonlib.utils.logD
import dalsanex.ixrovik.listen.mediaplayer3.ui.fragment.MediaPlayerFragment3

import kotlin.math.max

class LiveIconCompose : FragmentCompose {
    // 页面是否退到后台
    private var isStop: Boolean = false
    // 用户回到前台时是否需要恢复轮询
    private var pendingResume: Boolean = false
    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs this
     * compose. Every tick and every repost runs there.
     */
    private val handler = Handler()
    private var composeManager: ComposeManager? = null

    companion object : NamedFactory<LiveIconCompose> {
        /**
         * Read from config once, on first access. A non-numeric value gives 30 seconds.
         */
        private val pollingInterval by lazy {
            val intervalStr = ConfigCenter.getConfigParam(
                AppContextHolder.getContext(),
                "param_player_live_icon_polling_interval"
            )
            intervalStr.toIntOrNull() ?: 30
        }

        fun getPollingIntervalSeconds() = pollingInterval

        override fun getName(): String = "LiveIconCompose"
    }

    override fun bindComposeManager(composeManager: ComposeManager) {
        this.composeManager = composeManager
    }

    override fun getComposeName(): String = Companion.getName()

    override fun onStart() {
        markResumed()
    }

    override fun onStop() {
        markStopped()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startPolling()
    }

    override fun onDestroyView() {
        stopPolling()
    }

    private fun markStopped() {
        isStop = true
        logD("页面退后台，isStop = $isStop", "LiveIconCompose")
    }

    private fun markResumed() {
        isStop = false
        logD("页面返回前台，isStop = $isStop", "LiveIconCompose")
        if (pendingResume) {
            startPolling()
        }
    }

    /**
     * While the page is stopped this returns before clearing pendingResume, which leaves a resume
     * pending for onStart. Otherwise it removes any queued tick before posting, so repeated calls
     * do not stack two runnables.
     */
    private fun startPolling() {
        if (isStop) {
            return
        }
        pendingResume = false
        handler.removeCallbacks(pollRunnable)
        // If any condition fails, nothing is posted and polling stays off until the next
        // startPolling.
        if (QuickPlay.isActive() || ListenUtil.isDisabled() || !NightSwitchHelper.isEnabled()) {
            return
        }
        handler.post(pollRunnable)
        logD("开始轮询直播Icon>>>", "LiveIconCompose")
    }

    private fun stopPolling() {
        handler.removeCallbacks(pollRunnable)
    }

    /**
     * If a header close time is stored, the next tick waits out the rest of the notice interval
     * (15 minutes by default), but never less than the polling interval. For example, with the
     * defaults and a close 10 minutes ago, the remaining 300000 ms beats 30000 ms, so the result
     * is 300000. When no close time is stored, or the window has passed, the result is the plain
     * polling interval.
     */
    private fun computePollDelay(): Long {
        val closeTime = PreferenceUtil.getInstance().getLong("player_living_header_close_time", 0L)
        if (closeTime > 0) {
            val hubInterval = ParseUtil.parseInt(ConfigCenter.getConfigParam(AppContextHolder.getContext(), "param_live_header_notice_show_interval"), 15)
            val hubIntervalTime = (hubInterval * 60 * 1000).toLong()
            val now = System.currentTimeMillis()
            val elapsed = now - closeTime
            if (hubIntervalTime > elapsed) {
                val remainMillis = hubIntervalTime - elapsed
                val pollMillis = getPollingIntervalSeconds() * 1000L
                return max(remainMillis, pollMillis)
            }
        }
        return (getPollingIntervalSeconds() * 1000L)
    }

    private val pollRunnable = object : Runnable {
        override fun run() {
            // A tick that arrives while the page is stopped does not repost itself. The loop
            // resumes only through markResumed.
            if (isStop) {
                pendingResume = true
                logD("页面在后台，暂停轮询，等待", "LiveIconCompose")
                return
            }
            val ret = showLiveIcon()
            // A false result ends the loop, and only a later startPolling revives it.
            if (ret) {
                val pollMillis = computePollDelay()
                handler.postDelayed(this, pollMillis)
                logD("等待下一次轮询,delay=$pollMillis", "LiveIconCompose")
            } else {
                logD("不满足获取条件，停止轮询>>>", "LiveIconCompose")
            }
        }
    }

    private fun showLiveIcon(): Boolean {
        if (QuickPlay.isActive() || ListenUtil.isDisabled() || !NightSwitchHelper.isEnabled()) {
            return false
        }
        (composeManager?.getHost() as? MediaPlayerFragment3)?.refreshLiveIcon()
        return true
    }
}
