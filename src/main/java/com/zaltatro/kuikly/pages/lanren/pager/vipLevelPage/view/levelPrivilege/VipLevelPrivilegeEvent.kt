/*
 * Holds an optional callback for this composed event, taking a nullable level definition and a
 * string, that setGotoVipEvent assigns.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.ComposeEvent
import vo.VipLevelDefinition

class VipLevelPrivilegeEvent :  ComposeEvent(){
    /**
     * The renamed JVM setter avoids a signature clash with setGotoVipEvent, which compiles to the
     * same name and parameter type.
     */
    @set:JvmName("assignGotoVipEvent")
    var gotoVipEvent: ((VipLevelDefinition?, String) -> Unit)? = null
    fun setGotoVipEvent(handler: (VipLevelDefinition?, String) -> Unit) { gotoVipEvent = handler }
}
