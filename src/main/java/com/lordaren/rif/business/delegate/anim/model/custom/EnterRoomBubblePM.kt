/*
 * Mutable holder for one enter-room bubble's display data: text color, head frame and background
 * resources, logo, medal label, message and nickname, plus how long it stays, its priority, grade
 * and a playing flag. The resource getters turn the nullable ResourcePathInfo fields into path
 * strings and return an empty string when a resource is unset.
 */
package com.lordaren.rif.business.delegate.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.PlacementModel
import com.lordaren.rif.business.viewmodel.enterroomnotice.model.ResourcePathInfo
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo

class EnterRoomBubblePM : PlacementModel {
    var animationsURL: String = ""
    var textColor: String? = null
    var headFrame: ResourcePathInfo? = null
    var bgPic: ResourcePathInfo? = null
    var logo: String? = null
    var reportID: String? = null
    var userLabel: MedalInfo? = null
    var msg: String? = null
    var nick: String? = null
    /**
     * Defaults to 3 when the sender leaves it unset.
     */
    var staySec: Int = 3
    var priority: Int = 0
    var grade : Int = 0
    var isPlaying : Boolean = false

    fun getBgPicResourcePath(): String {
        return bgPic?.getResourcePath() ?: ""
    }

    fun getHeadFrameResourcePath(): String {
        return headFrame?.getResourcePath() ?: ""
    }

    fun getAnimationsResourcePath(): String {
        return ""
    }
}
