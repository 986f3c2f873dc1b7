/*
 * Routes message features through ARouter and exposes a notice count stream. Both entry points
 * check AccountHelper.isLogin() first and send a logged-out user to the login route instead. Only
 * a logged-in user reaches the message center or a chat session.
 */
package dalsanex.ixrovik.live.business

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.account.AccountHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.lordaren.rif.business.init.business.message.MessageBusiness
import com.lordaren.rif.business.init.business.message.PrivateChatData
import com.lordaren.rif.framework.core.business.BusinessFactory

class LrMessageBusinessImpl(
    var liveData: MutableLiveData<Int>?
) : BusinessFactory<MessageBusiness>(), MessageBusiness {

    /**
     * The count stream is the instance given to the constructor. When liveData is null, each read
     * builds a new empty MutableLiveData, so every caller gets its own LiveData with no value set.
     */
    override val noticeLiveData: LiveData<Int>
        get() = liveData ?: MutableLiveData()

    override fun startMessageCenter(context: Context) {
        if (!AccountHelper.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation()
        } else {
            ARouter.getInstance().build("/account/message")
                .navigation()
        }
    }

    override fun startPrivateChat(context: Context, data: PrivateChatData) {
        if (!AccountHelper.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation()
            return
        }
        // The chat screen receives the other user's uid, name and logo under userId, userName and
        // userCover.
        val bundle = Bundle()
        bundle.putLong("userId", data.uid)
        bundle.putString("userName", data.name)
        bundle.putString("userCover", data.logo)
        ARouter.getInstance().build("/account/message/session/detail")
            .with(bundle)
            .navigation()
    }
}
