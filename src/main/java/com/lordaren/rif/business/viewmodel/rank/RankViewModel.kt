/*
 * Connects the rank and top-info modules to the UI. Once created, it listens to both modules and
 * converts incoming BubbleInfo lists into typed RankModel objects. It hands those models back to
 * the rank module through addOrUpdateItems. It then signals the UI through a LiveData flag, and
 * the UI pulls items with getNextModel or findModel. Listeners are added in onCreate and removed
 * in onCleared, so the modules stop calling a view model that has been cleared.
 */
package com.lordaren.rif.business.viewmodel.rank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lordaren.rif.business.module.rank.IRankModule
import com.lordaren.rif.business.module.rank.RankListener
import com.lordaren.rif.business.module.topinfo.ITopInfoModule
import com.lordaren.rif.business.module.topinfo.TopInfoListener
import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.business.viewmodel.rank.model.RankType
import com.lordaren.rif.business.viewmodel.rank.model.from
import com.lordaren.rif.business.viewmodel.rank.model.custom.AnnouncementRankModel
import com.lordaren.rif.business.viewmodel.rank.model.custom.NormalRankModel
import com.lordaren.rif.business.viewmodel.rank.model.custom.RemindRankModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel

import proto_bubble.BubbleInfo

import proto_room.AudienceRank
import proto_room.GetAnchorInfoRsp

class RankViewModel(context: VMContext) : BaseViewModel(context), TopInfoListener, RankListener {

    /**
     * Only ever posted true, so observers treat each emission as a prompt to poll, not as a value.
     */
    private val modelUpdatedLiveData = MutableLiveData<Boolean>()
    private val topInfoModule: ITopInfoModule? by context.modules(ITopInfoModule::class.java)
    private val rankModule: IRankModule? by context.modules(IRankModule::class.java)

    override fun onCreate() {
        super.onCreate()
        topInfoModule?.addListener(this)
        rankModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        topInfoModule?.removeListener(this)
        rankModule?.removeListener(this)
    }

    override fun onRoomAnchorInfoUpdated(anchorInfo: GetAnchorInfoRsp) {
        super.onRoomAnchorInfoUpdated(anchorInfo)
    }

    override fun onRoomSendGiftRankUpdated(info: AudienceRank) {
        super.onRoomSendGiftRankUpdated(info)
    }

    override fun onRoomGuestNumUpdated(guestNum: Long) {
        super.onRoomGuestNumUpdated(guestNum)
    }

    override fun onRoomVipNumUpdated(vipNum: Long) {
        super.onRoomVipNumUpdated(vipNum)
    }

    override fun onRoomHeatOrGiftValueUpdated(heat: Long, giftValue: Long) {
        super.onRoomHeatOrGiftValueUpdated(heat, giftValue)
    }

    /**
     * Unknown bubble types are dropped: for types 1, 5 and 3, the module receives a Normal and an
     * Announcement model.
     */
    override fun onRankDataReceived(list: List<BubbleInfo>) {
        val data = mutableListOf<RankModel>()
        list.forEach {
            convert2Model(it)?.apply {
                data.add(this)
            }
        }
        rankModule?.addOrUpdateItems(data)
    }

    /**
     * Converted and handed to the module the same way as in onRankDataReceived.
     */
    override fun onRankDataUpdated(list: List<BubbleInfo>) {
        val data = mutableListOf<RankModel>()
        list.forEach {
            convert2Model(it)?.apply {
                data.add(this)
            }
        }
        rankModule?.addOrUpdateItems(data)
    }

    override fun onDataUpdated() {
        // postValue lets this be called from any thread, and several posts made before the main
        // thread runs may arrive as one.
        modelUpdatedLiveData.postValue(true)
    }

    /**
     * Maps emBubbleType to a RankModel subclass and fills it via from. Returns null for any value
     * outside the three RankType constants.
     */
    private fun convert2Model(info: BubbleInfo): RankModel? {
        return when (info.emBubbleType) {
            RankType.NORMAL -> NormalRankModel().from(info)
            RankType.REMIND -> RemindRankModel().from(info)
            RankType.ANNOUNCEMENT -> AnnouncementRankModel().from(info)
            else -> null
        }
    }

    fun getNextModel() = rankModule?.pollItem()

    fun findModel(name: String) = rankModule?.findItem(name)

    fun getOnModelUpdated(): LiveData<Boolean> = modelUpdatedLiveData
}
