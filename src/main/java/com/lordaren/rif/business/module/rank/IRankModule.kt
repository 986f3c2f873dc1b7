/*
 * Contract for a store of RankModel items that can be added, updated, polled, searched and
 * removed. Every method is marked for main-thread use. Listeners receive RankListener callbacks.
 */
package com.lordaren.rif.business.module.rank

import androidx.annotation.MainThread
import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.framework.module.ListenableModule

interface IRankModule : ListenableModule<RankListener> {

    @MainThread
    fun addOrUpdateItem(model: RankModel)

    @MainThread
    fun addOrUpdateItems(models: List<RankModel>)

    @MainThread
    fun pollItem(): RankModel?

    @MainThread
    fun findItem(name: String): RankModel?

    @MainThread
    fun removeItem(model: RankModel)

    @MainThread
    fun removeItems(models: List<RankModel>)
}
