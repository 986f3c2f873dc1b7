/*
 * Dialog variant of the Kuikly container, started by launch when pageType is "dialog". It inherits
 * all page setup and adds the same EventCollector touch and configuration calls. Because the
 * parent overrides make those calls too, each event is reported at both levels.
 */
package dalsanex.ixrovik.listen.kuikly

import android.content.res.Configuration
import android.view.MotionEvent

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector

@Route(path = "/kuikly/common/dialog/page")
class KuiklyDialogContainerActivity : KuiklyContainerActivity() {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true)
        val result = super.dispatchTouchEvent(event)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false)
        return result
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
