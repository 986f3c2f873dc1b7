/*
 * Gives a read-only view of one room's identity, show and IM data. It also offers typed lookups
 * for the businesses, modules, services and providers attached to that room. BaseRoomManager
 * matches rooms by roomId and showId through this view and passes it to the internal callback.
 */
package com.lordaren.rif.framework.core.data

import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.business.Business
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.provider.BaseProvider2
import com.lordaren.rif.service.RoomLifecycle
import proto_room.ImInfo
import proto_room.ShowInfo

interface DataContext {
    fun uid(): Long
    fun anchorUid(): Long
    fun roomId(): String?
    fun showId(): String?
    fun roomType(): Int
    fun appId(): Int
    fun groupId(): String?
    fun identity(): Int
    fun imInfo(): ImInfo?
    fun platformId(): Int
    fun isAnchor(): Boolean
    fun liveType(): Int
    fun fromTag(): String?
    fun duration(): Long
    fun processType(): Int

    /**
     * Instant check, while onDataAvailable lets observers react when readiness changes.
     */
    fun isDataAvailable(): Boolean
    fun onDataAvailable(): LiveData<Boolean>
    fun showInfo(): ShowInfo?

    fun <B : Business> businesses(clazz: Class<B>): Lazy<B>
    /**
     * Each kind of lookup comes in two forms: a Lazy one suited to property delegation and a
     * direct getter that returns null when nothing is found.
     */
    fun <B : Business> getBusiness(clazz: Class<B>): B?
    fun <M : ListenableModule<*>> modules(clazz: Class<M>): Lazy<M>
    fun <M : ListenableModule<*>> getModule(clazz: Class<M>): M?
    fun <S : RoomLifecycle> services(clazz: Class<S>): Lazy<S>
    fun <S : RoomLifecycle> getService(clazz: Class<S>): S?
    fun <P : BaseProvider2> providers(clazz: Class<P>): Lazy<P>
    fun <P : BaseProvider2> getProvider(clazz: Class<P>): P?
}
