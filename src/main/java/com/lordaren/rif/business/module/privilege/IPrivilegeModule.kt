/*
 * Module contract for fans-group membership and showing the fans-group web view.
 */
package com.lordaren.rif.business.module.privilege

import com.lordaren.rif.framework.module.ListenableModule

interface IPrivilegeModule : ListenableModule<PrivilegeModuleListener> {

    fun isFansGroupMember(): Boolean

    /**
     * 粉丝团webview显示
     */
    fun showFansGroupWebView(type: Int)
}
