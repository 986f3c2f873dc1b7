package com.lordaren.rif.client.core.room.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.client.R

/**
 * The live room's page: a LiveFragment with the launch extras (JoinArgs or CreateArgs bundle) as
 * its arguments.
 */
class LiveActivity : AppCompatActivity() {

    companion object {
        const val TAG = "LiveActivity"

        fun start(context: Context, args: Bundle?) {
            val intent = Intent(context, LiveActivity::class.java)
            if (args != null) {
                intent.putExtras(args)
            }
            // Started from the application context when no activity is on top.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this).apply {
            id = R.id.rif_client_activity_live_fragment_holder
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(root)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rif_client_activity_live_fragment_holder, LiveFragment.newInstance(intent.extras))
                .commitNowAllowingStateLoss()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val ret = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false)
        return ret
    }
}
