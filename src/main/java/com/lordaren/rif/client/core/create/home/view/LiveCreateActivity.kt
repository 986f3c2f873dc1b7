/*
 * Hosts one LiveCreateFragment inside a full-screen, transparent FrameLayout that is built in code
 * rather than inflated from a layout. start() copies the caller's Bundle into the launch Intent,
 * and onCreate passes those same extras to the fragment as its arguments. Touch dispatch and
 * configuration changes are also reported to the EventCollector.
 */
package com.lordaren.rif.client.core.create.home.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.client.R

class LiveCreateActivity : AppCompatActivity() {

    companion object {
        const val TAG = "LiveCreateActivity"
        /**
         * A null args launches the screen with no extras, so the fragment is given whatever the
         * Intent's extras are without a caller Bundle.
         */
        fun start(context:Context, args:Bundle?){
            val intent = Intent(context, LiveCreateActivity::class.java)
            if (args != null) {
                intent.putExtras(args)
            }
            context.startActivity(intent)
        }
    }

    private fun buildFragmentContainer(): View {
        // This id must match the one passed to replace() in showContent, or the fragment has no
        // container to attach its view to.
        val containerId = R.id.rif_client_activity_live_create_fragment_holder

        val fragmentContainer = FrameLayout(this).apply {
            id = containerId
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            background = ColorDrawable(Color.TRANSPARENT)
        }

        return fragmentContainer
    }

    private fun showContent() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.rif_client_activity_live_create_fragment_holder,
                supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, LiveCreateFragment::class.java.name
                ).apply {
                    // The fragment reads the extras that start() put on the launching Intent.
                    arguments = intent.extras
                }
            )
            .commitNowAllowingStateLoss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = buildFragmentContainer()
        showContent()
        setContentView(root)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The collector is told about the event once before the normal dispatch and once after it,
        // and the second call carries whether any view consumed the event.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val ret = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false)
        return ret
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this,newConfig)
    }
}
