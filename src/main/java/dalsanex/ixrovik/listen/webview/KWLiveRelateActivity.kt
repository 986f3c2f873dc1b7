/*
 * Shows a web page and, on closing, may open another page through the action router. onCreate
 * stores the publish type from the launch extras for finish to check. Touch and configuration
 * events are reported to EventCollector around the default handling.
 */
package dalsanex.ixrovik.listen.webview

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import k.a.ParseUtil
import k.a.j.k.RouteConstants
import k.a.j.v.ActionRouter
import k.a.p.b.SwitchUtil

@Route(path = "/common/webview_kw_live_related")
class KWLiveRelateActivity : WebViewActivity() {

    /**
     * 发布类型
     */
    var publishType = 0
        /**
         * Only readPublishType writes it. Bundle.getInt gives 0 when the extra is missing, which
         * leaves the exit routing off.
         */
        private set

    override fun finish() {
        // Runs before super.finish so the route is issued while this activity is still alive.
        sendExitRifEvent()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readPublishType()
    }

    fun readPublishType() {
        // A null intent or null extras leaves publishType unchanged.
        intent?.extras?.apply {
            publishType = getInt("publish_type")
        }
    }

    fun sendExitRifEvent() {
        // Only type 197 can route, and the switch value must also parse to exactly 1.
        if (publishType == 197) {
            //读取开关
            val switchValue = SwitchUtil.getSwitchValue(
                this,
                "exitRIFThenPushRIFCenterAtAudioPlayer"
            )
            //开关开启时发送路由指令
            if (ParseUtil.parseInt(switchValue) == 1) {

                val iRouter = ActionRouter.getInstance().newRoute(198)
                iRouter.withString(
                    "url",
                    RouteConstants.RIF_CENTER_URL
                )
                iRouter.navigate()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        // The collector sees each event twice: first with a false result before dispatch, then
        // with the real result after it.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(
                this, ev, dispatchTouchEvent, false
        )
        return dispatchTouchEvent
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
