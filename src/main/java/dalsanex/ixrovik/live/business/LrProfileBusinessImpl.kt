/*
 * Handles a tap on a profile: if the room's active anchor is the logged-in user it does nothing.
 * Otherwise it sends a page-track event of type 4 carrying the profile id. No screen is opened
 * here.
 */
package dalsanex.ixrovik.live.business

import android.content.Context
import androidx.lifecycle.LiveData
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackManager
import com.lordaren.rif.business.init.business.profile.ProfileBusiness
import com.lordaren.rif.business.init.business.profile.ProfileData
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.framework.core.business.BusinessFactory
import com.lordaren.rif.framework.core.data.AnchorInfo

class LrProfileBusinessImpl : BusinessFactory<ProfileBusiness>(), ProfileBusiness {

    override fun jump(context: Context, data: ProfileData) {

        // 点主播 自己还是不跳转
        val anchorInfoLiveData: LiveData<AnchorInfo>? =
            LiveClient.live().getActiveAnchorInfoLiveData()
        // Only returns when an anchor uid is present and matches the logged-in user.
        anchorInfoLiveData?.value?.anchorUid?.let {
            // This return exits jump() itself, not just the let block, so no event is sent. A null
            // LiveData, value or anchorUid skips the check and the event goes out.
            if (it == AccountHelper.getUser()?.userId) return
        }

        val event = PageTrackManager.getInstance().createEvent(4)
        event.addParam("id", data.id)
        event.send()
    }
}
