package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The decorations the member's levels unlock, with the version id of that list. */
class VipEquipmentRequest : RequestTarget() {
    override var url: String = "/yyting/vip/level/equipment"
}
