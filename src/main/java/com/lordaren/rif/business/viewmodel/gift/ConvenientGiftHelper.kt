/*
 * Remembers one gift id in key-value storage so a dialog is offered only when the gift id differs
 * from the last saved one; saveBottomGiftId writes the value that shouldShowDialog compares
 * against.
 */
package com.lordaren.rif.business.viewmodel.gift

import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService

object ConvenientGiftHelper {
    private const val TAG = "ConvenientGiftHelper"
    private const val SP_KEY_BOTTOM_CONVENIENT_GIFT = "SP_KEY_BOTTOM_CONVENIENT_GIFT"

    private val spManager : SpHelper by lazy {
        ServiceManager.instance.getRequired(StorageService::class.java).spHelper
    }

    fun shouldShowDialog(giftId : Long): Boolean {
        // Before any save the default 0 is compared, so a first check with id 5 returns true.
        val state = spManager.getLong(SP_KEY_BOTTOM_CONVENIENT_GIFT, 0L) != giftId
        if (!state) {
            Logger.info(TAG, "[checkShowDialogState] state:$state")
        }
        return state
    }

    fun saveBottomGiftId(giftId: Long) {
        spManager.putLong(SP_KEY_BOTTOM_CONVENIENT_GIFT,giftId)
    }
}
