/*
 * Opens the music player from a routed schema link and then closes itself without showing any
 * content of its own. onCreate sets up the window, then passes the launching intent to
 * openMusicPlayer, or finishes at once when there is no intent. Touch and configuration events are
 * forwarded to EventCollector around the normal handling.
 */
package dalsanex.ixrovik.listen.musicradio.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

@Route(path = "/music/schema_part")
class SchemaToMusicPlayerActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DensityUtil.setupWindow(this, false, true)

        // 跳转播放器，关闭自己
        intent?.let { it ->
            openMusicPlayer(it)
        } ?: finish()
    }

    /**
     * The "id" extra goes to radioId and "sub_id" goes to songId. Missing extras fall back to 0
     * for the number values and "" for the string, so a link carrying only sub_id starts
     * playMusicFromSchema with radioId 0 and open 0.
     */
    fun openMusicPlayer(intent: Intent) {
        // When offline, the activity closes without starting any playback.
        if (!NetWorkUtil.isNetworkAvailable()) {
            finish()
            return
        }

        val songId = intent.getLongExtra("id", 0)
        val songMId = intent.getStringExtra("sub_id") ?: ""
        val delay = intent.getIntExtra("music_delay_open", 0)
        MusicRadioRouterHelper.playMusicFromSchema(radioId = songId, songId = songMId, open = delay)
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // EventCollector is called both before and after the normal dispatch, and the second call
        // carries the real dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val dispatched = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatched, false)
        return dispatched
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
