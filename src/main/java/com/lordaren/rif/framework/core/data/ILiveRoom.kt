/*
 * Declares the contract of a live room: its uuid, process type, room and anchor data, lifecycle
 * flags, and the modules registered for it. It also declares the calls that create, join, quit,
 * destroy and finish a show. The extension properties at the end expose three of the getters as
 * Kotlin properties.
 */
package com.lordaren.rif.framework.core.data

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.framework.module.ListenableModule
import java.io.Serializable

interface ILiveRoom : Serializable {

    fun uuid(): String

    fun getProcessType(): Int

    fun getRoomInfo(): RoomInfo

    fun getAnchorInfoLiveData(): LiveData<AnchorInfo>

    fun duration(): Long

    fun isStarted(): Boolean

    fun isActive(): Boolean

    fun isExited(): Boolean

    /**
     * Returns null when no module is registered for clazz, which is the module's interface type.
     */
    fun <M : ListenableModule<*>> getModule(clazz: Class<M>): M?

    fun getVMContext(): VMContext

    fun createShow(args: CreateArgs)

    fun joinShow(args: JoinArgs)

    fun quitShow(args: FinishArgs?)

    fun destroyShow(args: FinishArgs?)

    fun finishUI(args: FinishArgs)

    fun throwError(t: Throwable)

    fun setupAnchorInfo(info: AnchorInfo)

    fun setupFirstFrame(caller: String)

    /**
     * Must be called on the main thread; sticky is passed on with the callback.
     */
    @MainThread
    fun addCallback(callback: RoomProcessCallback, sticky: Boolean)

    @MainThread
    fun removeCallback(callback: RoomProcessCallback)

    fun getModuleContext(): ModuleContext
}

/**
 * Property form of getModuleContext(), so callers can write room.moduleContext.
 */
val ILiveRoom.moduleContext: ModuleContext
    get() = getModuleContext()

val ILiveRoom.anchorInfoLiveData: LiveData<AnchorInfo>
    get() = getAnchorInfoLiveData()

val ILiveRoom.roomInfo: RoomInfo
    get() = getRoomInfo()
