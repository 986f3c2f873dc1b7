/*
 * Serves as a routed activity that installs a font-aware inflater factory, inflates its layout and
 * finishes straight away in onCreate, so it closes without waiting for input. Touch dispatch and
 * configuration changes are forwarded to EventCollector around the normal handling.
 */
package dalsanex.ixrovik.live.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import dalsanex.ixrovik.commonlib.font.FontInflaterFactory
import dalsanex.ixrovik.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

@Route(path = "/live/dispatch_act")
class LiveDispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory has to be set before super.onCreate, because AppCompat installs its own
        // inflater factory there, and a LayoutInflater rejects a second factory once one is set.
        LayoutInflaterCompat.setFactory2(layoutInflater, FontInflaterFactory(localClassName, delegate))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_free_flow_dialog)
        // finish() is called right after the layout is set, so the activity ends as soon as it is
        // created.
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The collector is notified twice per event: here before dispatch with a false result, and
        // again after dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val res = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, res, false)
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
