/*
 * Holds the reactive state for a VIP level privilege view and the rules that turn incoming models
 * into that state. update fills the capped comparison rows, and updatePrivilegeCardModules fills
 * the card list. On OhOs both drop some entries by title or type. initPendantText derives
 * equipStatus and the button text from vipEquipment, isVip and userInfo, so those three should be
 * set before it is called.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.ComparisonRow
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeCardModule
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeComparisonModule
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipEquipmentItem
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import kotlin.math.min

class VipLevelPrivilegeViewAttr: ComposeAttr() {
    var currentVipLevel by observable(VipLevel.v1)
    var userVipLevel by observable(VipLevel.v1)
    var isVip by observableState(false)
    var color by observable("#62728C")
    var vipLevelDefinition by observableState<VipLevelDefinition?>(null)

    var targetDefinition by observableState<VipLevelDefinition?>(null)

    //装扮穿戴状态， 是否有变化
    var isEquipmentChange by observableState(true)

    var privilegeComparison by observable<PrivilegeComparisonModule>(PrivilegeComparisonModule())
    var items by observableList<ComparisonRow>()
    var vipEquipment by observableState<VipEquipmentItem?>(null)
    var userInfo by observableState<UserInfo>(UserInfo())
    var userManger: UserManager? = null
    var vipModel: VipModel? = null
    /**
     * Values set by initPendantText: 0 when the item is unavailable or the user is not VIP, 1 when
     * available but not the equipped head decoration, 2 when it matches the equipped one.
     */
    var equipStatus by observableState(0)  //0 未穿戴
    var vipEquipmentText by observableState("")
    var privilegeCardModules by observableList<PrivilegeCardModule>()
    val titleColor get() = "#000000"
    val subtitleColor get() = "#66000000"
    var traceId: String = TraceIdManager.get()


    fun initPendantText() {
        LogUtils.log("VipLevelPage", "initPendantText available${vipEquipment?.available}")
        // A null vipEquipment or a null available flag is treated as 0, so it falls into the
        // not-equipped branch.
        if ((vipEquipment?.available ?: 0) == 1 && isVip == true) {
            val headData = userInfo.equippedHeadPicDecoration

            // Equipped state is decided only by comparing picture URLs, not by any id.
            if (headData?.picUrl == vipEquipment?.picUrl) {
                equipStatus = 2
                vipEquipmentText = "取消佩戴"
            } else {
                equipStatus = 1
                vipEquipmentText = "立即佩戴"
            }
        } else {
            equipStatus = 0
            vipEquipmentText = "立即佩戴"
        }
    }

    fun update(comparison: PrivilegeComparisonModule) {
        this.privilegeComparison = comparison
        // Clearing first keeps repeated update calls from appending onto rows from an earlier
        // comparison.
        this.items.clear()
        //鸿蒙隐藏 音质音效 和 会员礼券、生日特权
        val list = if( pagerData.isOhOs()){
            comparison.rows.filter { (it.title != "音质音效") && (it.title != "会员礼券") && it.title != "生日特权"  }
        }else{
            comparison.rows
        }
        // Caps the shown rows at 8 after filtering: for example, 11 rows give 8, and 5 rows give
        // 5.
        val arrayList = list.take(min(list.size,8))
        this.items.addAll(arrayList)

    }

    fun updatePrivilegeCardModules(definition: VipLevelDefinition?) {
        val list =
            definition?.privilegeCardModules ?: ObservableList<PrivilegeCardModule>()
        privilegeCardModules = if (pagerData.isOhOs()) {
            ObservableList<PrivilegeCardModule>().apply {
                addAll(list.filter { it.type != "giftBag" })
            }
        } else {
            // Off OhOs the definition's own list instance is assigned, not a copy, so both refer
            // to the same list.
            list
        }
    }
}
