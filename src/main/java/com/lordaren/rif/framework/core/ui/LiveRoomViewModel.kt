/*
 * Holds the state of one live room screen and links the room to its UI delegates. parseArgs reads
 * the Bundle to decide anchor or viewer, takes the room uuid from the matching args, and obtains
 * the room from a room manager with this view model as its callback. Delegate adapters built from
 * the room's VMContext are split by name into one framework adapter and the biz adapters; each
 * side gets its own delegate set and content view. Room entry and the horizontal scroll flag reach
 * the UI through LiveData posts. parseArgs must run first, since liveRoom, vmContext and logTag
 * depend on it.
 */
package com.lordaren.rif.framework.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordaren.rif.framework.core.adapter.DelegateAdapter
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.data.BaseRoomManager
import com.lordaren.rif.framework.core.data.DelegateSet
import com.lordaren.rif.framework.core.data.ILiveRoom
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.service.log.Logger

class LiveRoomViewModel : ViewModel(), ContextProvider, RoomProcessCallback {

    companion object {
        private const val LOGTAG = "LiveRoomViewModel"
    }

    /**
     * Kept so createBizFragment hands the same arguments to the biz fragment.
     */
    private var bundle: Bundle? = null
    private var isAnchor: Boolean = false

    /**
     * Set only when the Bundle carries a BaseRoomManager; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveRoom: ILiveRoom

    val onBizFragmentLoad by lazy { MutableLiveData<Boolean>() }

    val onBizScrollableHorizontal by lazy { MutableLiveData<Boolean>() }

    private var roomUuid: String = ""

    fun getRoomUuid(): String {
        return roomUuid
    }

    @get:JvmName("delegateAdapterList")
    private val delegateAdapters by lazy { arrayListOf<DelegateAdapter>() }

    /**
     * Computed once on first read, so it keeps whatever roomUuid held then; for uuid "abc" it is
     * "LiveRoomViewModel-abc".
     */
    @get:JvmName("logTagText")
    private val logTag by lazy { "$LOGTAG-${getRoomUuid()}" }

    /**
     * Cached on first read, unlike getContext, which asks liveRoom again on every call.
     */
    private val vmContext by lazy { liveRoom.getVMContext() }

    /**
     * Appends to the list rather than replacing it, so a second call adds a second set of
     * adapters.
     */
    fun initDelegateAdapters(fragment: LiveRoomFragment) {
        Logger.info(getLogTag(), "[initDelegateAdapters] dataProxy:${getDataProxy()}")
        getDelegateAdapters().addAll(
            DelegateAdapter.createAdapters(
                getDataProxy(),
                fragment
            )
        )
    }

    fun loadBizDelegates(delegateSet: DelegateSet) {
        Logger.info(getLogTag(), "[loadBizDelegates]")
        // The framework adapter is identified by its name; every other adapter is a biz adapter
        getDelegateAdapters().filter { it.name() != "FrameworkDelegateAdapter" }
            .forEach {
                Logger.debug(getLogTag(), "[loadBizDelegates] $it")
                it.loadDelegates(delegateSet)
            }
    }

    fun loadFwkDelegates(delegateSet: DelegateSet) {
        Logger.info(getLogTag(), "[loadFwkDelegates]")
        val frameworkDelegateAdapter =
            getDelegateAdapters().firstOrNull { it.name() == "FrameworkDelegateAdapter" }
        // With no framework adapter the room type is unsupported: the show is left (destroyed for
        // an anchor, quit for a viewer), then error -1001 is raised naming the room type.
        if (frameworkDelegateAdapter != null) {
            frameworkDelegateAdapter.loadDelegates(delegateSet)
        } else {
            if (isAnchor) {
                liveRoom.destroyShow(null)
            } else {
                liveRoom.quitShow(null)
            }
            liveRoom.throwError(
                RoomProcessError(
                    -1001,
                    "Unsupported roomType: ${getDataProxy().roomType()}"
                )
            )
        }

    }

    fun parseArgs(bundle: Bundle?) {
        Logger.info(LOGTAG, "[parseArgs] $bundle")
        this.bundle = bundle
        // A null Bundle or a missing key means viewer.
        isAnchor = (bundle?.getBoolean("KEY_IS_ANCHOR", false) ?: false)
        // A missing or wrongly typed args object gives an empty uuid through orEmpty.
        roomUuid = if (isAnchor) {
            val createArgs = bundle?.getSerializable("KEY_CREATE_ARGS") as? CreateArgs
            createArgs?.uuid
        } else {
            val joinArgs = bundle?.getSerializable("KEY_JOIN_ARGS") as? JoinArgs
            joinArgs?.uuid
        }.orEmpty()

        val roomManager = bundle?.getSerializable("KEY_ROOM_MANAGER") as? BaseRoomManager
        roomManager?.let {
            // Registers this view model as the room's callback; onCleared removes it again.
            this.liveRoom = it.obtainRoom(roomUuid, this, true)
        }

        // The isInitialized check avoids the exception when no room manager was supplied.
        Logger.info(
            getLogTag(),
            "[parseArgs] isAnchor:$isAnchor, uuid:$roomUuid, liveRoom:${if (this::liveRoom.isInitialized) liveRoom else null}"
        )

        // Only anchors get horizontal biz scrolling turned off; for viewers the LiveData keeps its
        // current value.
        if (isAnchor) {
            setBizScrollableHorizontal(false)
        }
    }

    override fun getContext(): VMContext {
        return liveRoom.getVMContext()
    }

    override fun onCleared() {
        super.onCleared()
        // Skipped when no room was obtained, as removeCallback would otherwise hit the
        // uninitialized property.
        if (this::liveRoom.isInitialized) {
            liveRoom.removeCallback(this)
        }
    }

    override fun onEnterRoomSuccessful(info: RoomInfo?) {
        Logger.info(LOGTAG, "onEnterRoomSuccessful-$roomUuid")
        // postValue allows the callback to arrive on any thread; observers receive the value on
        // the main thread.
        onBizFragmentLoad.postValue(true)
    }

    fun setBizScrollableHorizontal(enable: Boolean) {
        Logger.info(getLogTag(), "[setBizScrollableHorizontal] $enable")
        onBizScrollableHorizontal.postValue(enable)
    }

    fun createBizContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        Logger.info(getLogTag(), "[createBizContentView]")
        // Takes the first non-framework adapter in insertion order; returns null when there are
        // none.
        val bizDelegateAdapter =
            getDelegateAdapters().firstOrNull { it.name() != "FrameworkDelegateAdapter" }
        return bizDelegateAdapter?.createContentView(inflater, container)
    }

    fun createBizFragment(): LiveRoomFragment? {
        Logger.info(getLogTag(), "[createBizFragment]")
        val bizFragmentProducer =
            FragmentProducer.findProducer { it.name() != "FrameworkProducer" }
        return bizFragmentProducer?.createFragment(bundle)
    }

    fun createFwkContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        Logger.info(getLogTag(), "[createFwkContentView]")
        val frameworkDelegateAdapter =
            getDelegateAdapters().firstOrNull { it.name() == "FrameworkDelegateAdapter" }
        return frameworkDelegateAdapter?.createContentView(inflater, container)
    }

    private fun getDelegateAdapters() = delegateAdapters

    private fun getLogTag() = logTag

    private fun getDataProxy() = vmContext
}
