/*
 * Opens the feedback page: start() routes through ARouter's global instance to the shared webview
 * path. It passes the feedback URL constant under key_url, need_share set to false and a fixed
 * from_tag string, then calls navigation().
 */
package dalsanex.ixrovik.live.business

import android.content.Context
import dalsanex.ixrovik.commonlib.constant.Constants
import com.alibaba.android.arouter.launcher.ARouter
import com.lordaren.rif.business.init.business.feedback.FeedbackBusiness
import com.lordaren.rif.framework.core.business.BusinessFactory

class LrFbBusinessImpl : BusinessFactory<FeedbackBusiness>(), FeedbackBusiness {

    override fun start(context: Context) {
        ARouter.getInstance().build("/common/webview")
            .withString(
                "key_url",
                Constants.FEEDBACK_URL
            )
            .withBoolean("need_share", false)
            .withString(
                "from_tag",
                "RIFLive"
            )
            .navigation()
    }
}
