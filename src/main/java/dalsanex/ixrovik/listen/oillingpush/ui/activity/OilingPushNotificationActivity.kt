/*
 * A blank, animation-free activity opened from a push notification: it reads an integer type from
 * its extras, starts navigation to the matching page and closes itself at once. Touch and
 * configuration events are passed to EventCollector around the normal handling.
 */
package dalsanex.ixrovik.listen.oillingpush.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import dalsanex.ixrovik.baseutil.utils.UIUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.book.utils.ChannelManager
import router.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import event.ChannelPageJumpEvent
import org.greenrobot.eventbus.EventBus

class OilingPushNotificationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //禁用启动动画
        overridePendingTransition(0, 0)
        UIUtils.initWindowStyle(this, false, true)
        handlePushIntent()
    }

    fun handlePushIntent() {
        // Evaluates to null when the intent or its extras are missing, and to 0 when "pt" is
        // absent; neither matches a branch, so the activity simply finishes.
        val intentType = intent?.extras?.getInt("pt", 0)
        when (intentType) {
            20005 -> {
                //查找页面类型为 2 的频道并跳转
                appScope().launchTask {
                    val rootChannel = ChannelManager.getChannelData()
                    val channel = rootChannel?.navList?.firstOrNull { it?.channelInfo?.channelPageType == 2 }
                    withContext(Dispatchers.Main) {
                        // With no channel data, or no channel of page type 2, the route still
                        // opens with id 0L.
                        val channelId = channel?.channelInfo?.id ?: 0L
                        ActionRouter.getInstance().build(135).withLong("id", channelId).navigation()
                        // Posted sticky so a subscriber that registers after the page opens still
                        // receives it.
                        EventBus.getDefault().postSticky(ChannelPageJumpEvent())
                    }
                }
            }
            20006 -> {
                ActionRouter.getInstance().build(100001).withString("pageName", "pushUpBooks").withInt("tab", 1).navigation()
            }
        }
        // Reached for every push type, including unknown ones.
        finish()
    }

    override fun finish() {
        super.finish()
        //禁用销毁动画
        overridePendingTransition(0, 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Reported first with a placeholder result of false, then again below with the real result
        // from super.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val r = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, r, false)
        return r
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
