/*
 * Base for a live room that ties one uuid to its process state, module set and data context.
 * ProcessProxy holds a state number that answers isStarted, isActive and isExited, and it also
 * receives the process callbacks. Module adapters are picked by anchor role and room type, preload
 * into the shared module set, and then load against the DataContextWrapper in two groups: the
 * framework adapter and the business adapters. release destroys the modules, releases the proxy
 * and drops the room from the dump registry.
 */
package com.lordaren.rif.framework.core.data

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.adapter.ModuleAdapter
import com.lordaren.rif.framework.core.dump.Dumpable
import com.lordaren.rif.framework.core.dump.DumpManager
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.service.log.Logger

abstract class FakeLiveRoom(val uuid: String) : ILiveRoom, Dumpable {

    companion object {
        private const val TAG = "LiveRoom"
        // process states in which the room counts as active or as exited
        private val activeStates = arrayOf(1, 3)
        private val exitedStates = arrayOf(5, 6, -2)
    }

    protected val processProxy by lazy { ProcessProxy(uuid) }
    protected val moduleSet by lazy { ModuleSet() }
    /**
     * A single wrapper per room serves as both the ModuleContext and the VMContext.
     */
    protected val context by lazy { DataContextWrapper(this) }
    protected val moduleAdapters by lazy { ArrayList<ModuleAdapter>() }
    private val anchorInfoMutableLiveData = MutableLiveData<AnchorInfo>()

    override fun addCallback(callback: RoomProcessCallback, sticky: Boolean) {
        Logger.d(logTag, "[addCallback] callback:$callback, sticky:$sticky")
        processProxy.addCallback(callback, sticky)
    }

    override fun dump(context: Context): HashMap<String, String> {
        // The Context parameter shadows the property, so this.context is needed to reach the
        // wrapper.
        return this.context.toMap()
    }

    override fun duration(): Long {
        return processProxy.duration()
    }

    override fun getAnchorInfoLiveData(): LiveData<AnchorInfo> {
        return anchorInfoMutableLiveData
    }

    protected val logTag: String get() = "$TAG-$uuid"

    override fun <M : ListenableModule<*>> getModule(clazz: Class<M>): M? {
        return moduleSet.get(clazz)
    }

    override fun getModuleContext(): ModuleContext {
        return context
    }

    override fun getRoomInfo(): RoomInfo {
        // Builds a new RoomInfo on each call from what the context holds at that moment, so every
        // field is null before setupInfo.
        return RoomInfo().apply {
            roomTitle = context.showInfo()?.strTitle
            roomCover = context.showInfo()?.strCover
            showId = context.showId()
            roomId = context.roomId()
        }
    }

    override fun getVMContext(): VMContext {
        return context
    }

    protected fun initModuleAdapters(isAnchor: Boolean, roomType: Int) {
        Logger.i(logTag, "[initModuleAdapters] isAnchor:$isAnchor, roomType:$roomType")
        // addAll appends, so a second call adds the same adapters again.
        moduleAdapters.addAll(ModuleAdapter.getAdapters(isAnchor, roomType))
    }

    override fun isActive(): Boolean {
        return processProxy.getState() in activeStates
    }

    override fun isExited(): Boolean {
        return processProxy.getState() in exitedStates
    }

    override fun isStarted(): Boolean {
        return processProxy.getState() != 0
    }

    protected fun loadBusinessModules() {
        Logger.i(logTag, "[loadBusinessModules]")
        // Skips the adapter that loadFrameworkModules loads, so across both calls each adapter
        // loads once.
        moduleAdapters.filter {
            it.name() != "FrameworkModuleAdapter"
        }.forEach { moduleAdapter -> moduleAdapter.load(context) }
    }

    protected fun loadFrameworkModules() {
        Logger.i(logTag, "[loadFrameworkModules]")
        // Only the first adapter with that name is loaded.
        moduleAdapters.firstOrNull {
            it.name() == "FrameworkModuleAdapter"
        }?.load(context)
    }

    protected fun preloadModules() {
        Logger.i(logTag, "[preloadModules]")
        // Every adapter, the framework one included, preloads into the same module set.
        moduleAdapters.forEach { moduleAdapter -> moduleAdapter.preload(moduleSet) }
    }

    @MainThread
    protected fun release() {
        Logger.i(logTag, "[release]")
        moduleSet.destroy()
        processProxy.release()
        // Uses the same "LiveRoom" key under which the room is expected to be registered for
        // dumps.
        DumpManager.remove("LiveRoom", this)
    }

    override fun removeCallback(callback: RoomProcessCallback) {
        processProxy.removeCallback(callback)
    }

    override fun setupAnchorInfo(info: AnchorInfo) {
        // postValue delivers on the main thread, so observers see the info later, and of several
        // quick posts only the latest value may arrive.
        anchorInfoMutableLiveData.postValue(info)
    }

    override fun toString(): String {
        return "LiveRoom(uuid=$uuid,context=${context.toMap()})"
    }

    override fun uuid(): String {
        return uuid
    }

}
