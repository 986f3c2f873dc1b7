/*
 * Hosts the SVIP detail screen, reached through its router path, by putting a SvipDetailFragment
 * built from the intent extras into its container. Page performance is measured through a
 * PagePerfDelegate: tracking starts in onCreate and pauses once the fragment is added, and
 * onDetailLoadSuccess or onDetailLoadFailed report the outcome; after onDestroy nulls the
 * delegate, those calls do nothing.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.FragmentUtil
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.pro.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

@Route(path = "/listen/svip/detail")
class SvipDetailActivity : BaseActivity() {

    lateinit var rootView: View
    var perfDelegate: PagePerfDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listen_act_svip_detail)
        DensityUtil.setTransStatusBar(this, false)
        this.window.statusBarColor = Color.TRANSPARENT
        // rootView is set here and read by getAnimationView and onDetailLoadSuccess, so both need
        // onCreate to have run first.
        rootView = findViewById(R.id.fl_svip_container)
        
        perfDelegate = PagePerfDelegate("c20")
        // The platform's short animation time is passed to startTracking as a long.
        perfDelegate?.startTracking(
            resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        )
        val extras = intent.extras
        val fragment = SvipDetailFragment.newInstance(extras)
        FragmentUtil.addFragment(supportFragmentManager, R.id.fl_svip_container, fragment)

        perfDelegate?.pauseTracking()
    }

    override fun onDestroy() {
        super.onDestroy()
        perfDelegate?.release()
        perfDelegate = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The collector is told twice, before dispatch and then after it with the result, so it
        // sees both the event and whether it was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val result = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false)
        return result
    }

    override fun getAnimationView(): View =
        rootView

    override fun needScaleAnimation(): Boolean =
        true

    override fun setBackgroundTransparent(container: ViewGroup) {
        container?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }

    fun onDetailLoadSuccess() {
        perfDelegate?.reportExposure(rootView)
    }

    fun onDetailLoadFailed(throwable: Throwable? = null) {
        perfDelegate?.reportException(throwable)
    }
}
