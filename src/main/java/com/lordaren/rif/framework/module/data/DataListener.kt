/*
 * Receives each new balance after DataModule stores it.
 */
package com.lordaren.rif.framework.module.data

import com.lordaren.rif.framework.module.ModuleListener

interface DataListener : ModuleListener {
    fun onBalanceUpdated(balance: Long)
}
