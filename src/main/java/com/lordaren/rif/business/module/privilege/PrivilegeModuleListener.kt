/*
 * Callback for listeners to receive fans-group membership changes.
 */
package com.lordaren.rif.business.module.privilege

import com.lordaren.rif.framework.module.ModuleListener

interface PrivilegeModuleListener : ModuleListener {

    /**
     * 粉丝团状态更新
     */
    fun onFansGroupStatusChanged(isMember: Boolean)
}
