/*
 * Declares a listenable module that holds one optional web pendant and a capped list of native
 * pendants, with lookup, add, remove and update operations and a call that refreshes the data.
 */
package com.lordaren.rif.business.module.pendant

import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.business.module.pendant.model.WebPendantModel
import com.lordaren.rif.framework.module.ListenableModule

interface IPendantModule :
    ListenableModule<PendantListener> {
    // web pendant
    val webPendant: WebPendantModel?

    // native pendant
    val maxNativePendantCount: Int
    val nativePendants: List<NativePendantModel>
    fun findNativePendant(id: Int): NativePendantModel?
    fun addNativePendant(model: NativePendantModel)
    fun addNativePendants(list: List<NativePendantModel>)
    fun removeNativePendant(model: NativePendantModel)
    fun updateNativePendant(model: NativePendantModel)
    /**
     * The native pendants that were replaced through updateNativePendant.
     */
    val updatedNativePendants: Set<NativePendantModel>

    // other
    fun requestData()
}
