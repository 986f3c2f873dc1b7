/*
 * Activity that takes intents delivered by the Douyin SDK, turns response results into ShareState
 * events on EventBus, and closes itself. onCreate and onNewIntent both route the current intent
 * through handleIntent, which passes it on together with this activity. onResp posts 0 for success
 * or 2 for cancel and then finishes; onErrorIntent logs and finishes; onReq only logs. Touch
 * dispatch and configuration changes are also reported to EventCollector around the normal
 * Activity handling.
 */
package dalsanex.ixrovik.douyinapi

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.social.share.model.ShareState
import logging.LogConfig
import logging.LogFactory
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import org.greenrobot.eventbus.EventBus

class DouYinEntryActivity : Activity(), em.a_2 {

    companion object {
        private const val LOG_TAG = "VideoShare"
    }

    /**
     * A null intent is dropped, so nothing is forwarded and the activity stays open.
     */
    private fun handleIntent(intent: Intent?) {
        if(intent == null) {
            return
        }
        val douYinApi = qm.d_2.a(this)
        douYinApi.f(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * 入参错误时触发
     * @param intent 接收到的错误参数intent
     */
    override fun onErrorIntent(intent: Intent?) {
        if (intent != null) {
            LogFactory.getLogger(LogConfig.bridge).e(LOG_TAG, "[DouYinEntryActivity:onErrorIntent]: intent=$intent")
        }
        finish()
    }

    /**
     * 接收新的intent并处理
     * @param intent 接收到的响应intent
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() on the newest intent; a null one leaves the old intent in
        // place.
        if(intent != null) {
            setIntent(intent)
        }
        handleIntent(intent)
    }

    /**
     * 响应的回调
     *
     * @param baseResp 返回的response
     */
    override fun onResp(baseResp: BaseResp?) {
        LogFactory.getLogger(LogConfig.bridge).d(LOG_TAG, "[DouYinEntryActivity:onResp]: resp=${GsonUtils.toJson(baseResp)}")
        // Success is tested first, so a response flagged both ways posts only 0; a null or other
        // response posts nothing.
        when {
            baseResp?.isSuccess == true -> {
                // 0：分享成功
                EventBus.getDefault().post(ShareState(0))
            }
            baseResp?.isCancel == true -> {
                // 2：分享取消
                EventBus.getDefault().post(ShareState(2))
            }
        }
        // Runs for every response, handled or not.
        finish()

    }

    /**
     * 抖音的请求回调，当前只记录日志
     *
     * @param baseReq 返回的request
     */
    override fun onReq(baseReq: BaseReq?) {
        LogFactory.getLogger(LogConfig.bridge).d(LOG_TAG, "[DouYinEntryActivity:onReq]: req=$baseReq")
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Called before dispatch with false and true, then after with the real result and false.
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance()
            .onActivityDispatchTouchEvent(this, ev, false, true);
        val result = super.dispatchTouchEvent(ev)
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance()
            .onActivityDispatchTouchEvent(this, ev, result, false);
        return result
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance()
            .onActivityConfigurationChanged(this, newConfig)
    }
}
