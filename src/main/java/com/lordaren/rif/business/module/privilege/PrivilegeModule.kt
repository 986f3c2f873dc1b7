/*
 * Implements IPrivilegeModule. Membership always reports false. showFansGroupWebView only queries
 * membership for the default type when the context is not an anchor.
 */
package com.lordaren.rif.business.module.privilege

import com.lordaren.rif.business.module.privilege.model.FansGroupWebType
import com.lordaren.rif.framework.module.BaseModule

class PrivilegeModule : BaseModule<PrivilegeModuleListener, IPrivilegeModule>(), IPrivilegeModule {

    companion object {
        private const val TAG = "PrivilegeModule"
    }

    override fun isFansGroupMember(): Boolean {
        return false
    }

    override fun showFansGroupWebView(type: Int) {
        // Any other type, or an anchor context, does nothing.
        if (type == FansGroupWebType.H5_FANS_GROUP_DEFAULT && !context.isAnchor()) {
            isFansGroupMember()
        }
    }
}
