/*
 * Contract for reading the cached bottom operation buttons and the role-dependent outer-count
 * limit, and for starting a fresh fetch.
 */
package com.lordaren.rif.business.module.bottomoperation

import com.lordaren.rif.framework.module.ListenableModule

import proto_room_down_button_webapp.DownButtonItem

interface IBottomOperationModule : ListenableModule<BottomOperationListener> {

    fun getMaxOuterCount(): Int

    fun getOperationItems(): List<DownButtonItem>

    fun refreshOperations()
}
