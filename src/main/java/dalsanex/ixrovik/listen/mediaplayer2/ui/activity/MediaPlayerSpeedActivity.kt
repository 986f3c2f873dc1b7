/*
 * Hosts the speed dialog fragment inside a full activity. It inflates the layout, sets the status
 * bar mode and adds MediaPlayerSpeedDialogFragment into flContainer. It then pads that container
 * by the status bar height so the content starts below the bar. Touch dispatch and configuration
 * changes are also reported to EventCollector.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerSpeedDialogFragment
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import dalsanex.ixrovik.commonlib.utils.DisplayUtils as DisplayUtil
import lib.app.common.util.FragmentUtil

class MediaPlayerSpeedActivity : AppCompatActivity() {

    lateinit var clRoot: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_player_speed_activity)
        DisplayUtil.setStatusBarMode(this, false)
        // Must be assigned before applyStatusBarPadding runs, because reading an unset lateinit
        // property throws.
        clRoot = findViewById(R.id.flContainer)
        FragmentUtil.addFragment(
            supportFragmentManager,
            R.id.flContainer,
            MediaPlayerSpeedDialogFragment.newInstance()
        )
        applyStatusBarPadding()
    }

    fun applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusbarHeight = DisplayUtil.getStatusBarHeight(this)
            // setPadding replaces all four sides, so any left, right or bottom padding from the
            // layout becomes zero.
            clRoot.setPadding(
                /* left = */ 0,
                /* top = */ statusbarHeight,
                /* right = */ 0,
                /* bottom = */ 0
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // EventCollector is called before and after normal dispatch, and the second call carries
        // the result that super returned.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val boolean = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, boolean, false)
        return boolean
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
