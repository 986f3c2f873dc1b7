/*
 * Callback that BottomOperationModule fires whenever its operation button list is replaced.
 */
package com.lordaren.rif.business.module.bottomoperation

import com.lordaren.rif.framework.module.ModuleListener

interface BottomOperationListener : ModuleListener {

    fun onDataSetChanged()
}
