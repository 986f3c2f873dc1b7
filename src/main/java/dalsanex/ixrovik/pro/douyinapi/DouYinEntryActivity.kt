/*
 * Receives the result of a share sent to DouYin through its open SDK and turns it into a
 * ShareState event on EventBus. Both onCreate and onNewIntent hand the launching intent to an API
 * object from DouYinApiFactory, which calls back into onResp, onReq or onErrorIntent on this
 * activity. onResp and onErrorIntent finish the activity. Touch and configuration events are also
 * forwarded to EventCollector.
 */
package dalsanex.ixrovik.pro.douyinapi

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import apifactory.DouYinApiFactory
import apihandler.ApiEventHandler
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.social.share.model.ShareState
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus

class DouYinEntryActivity : Activity(), ApiEventHandler {
    companion object {
        const val logTag = "VideoShare"
    }

    /**
     * A fresh API object is built on every call. A null intent is ignored, and the activity stays
     * open.
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val api = DouYinApiFactory.create(this)
        api.handleIntent(intent, this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        handleIntent(getIntent())
    }

    override fun onErrorIntent(intent: Intent?) {
        if (intent != null) {
            LogFactory.getLogger(LogConfig.instance).e(logTag, "[DouYinEntryActivity:onErrorIntent]: intent=" + intent)
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Stored so later getIntent calls see the newest intent. A null intent keeps the old
            // one but is still passed to handleIntent, which drops it.
            setIntent(intent)
        }
        handleIntent(intent)
    }

    override fun onResp(resp: BaseResp?) {
        LogFactory.getLogger(LogConfig.instance).d(logTag, "[DouYinEntryActivity:onResp]: resp=" + GsonUtils.toJson(resp))

        // Success posts ShareState(0) and cancel posts ShareState(2). A null response or any other
        // failure posts nothing, but the activity finishes in every case.
        if (resp != null && resp.isSuccess()) {
            EventBus.getDefault().post(ShareState(0))
        } else if (resp != null && resp.isCancel()) {
            EventBus.getDefault().post(ShareState(2))
        }

        finish()
    }

    override fun onReq(req: BaseReq?) {
        LogFactory.getLogger(LogConfig.instance).d(logTag, "[DouYinEntryActivity:onReq]: req=" + req)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // EventCollector is told once before dispatch and again after it, with the handled flag
        // returned by super.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true)
        val handled = super.dispatchTouchEvent(event)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, handled, false)
        return handled
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration)
    }
}
