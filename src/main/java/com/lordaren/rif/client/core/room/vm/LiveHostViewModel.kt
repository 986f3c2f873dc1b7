/*
 * Hosts one live room screen for either the anchor, who creates the room, or an audience member,
 * who joins it, and exposes its state to the UI through LiveData. parseArgs must run first: it
 * reads the role and the create or join arguments from the bundle, sets uuid, obtains the room
 * from RoomManager with this object as its callback, and picks a background. Room callbacks then
 * drive the UI: onShowInfoReceived caches the room type and signals that the framework fragment
 * should load. Errors from those callbacks or from argument parsing go to liveErrorLiveData, and
 * enterRoom, exitRoom, releaseRoom and createFinishArgs act on the room obtained here.
 */
package com.lordaren.rif.client.core.room.vm

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.RoomManager
import com.lordaren.rif.framework.R
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.data.ILiveRoom
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger

import proto_room.ShowInfo

class LiveHostViewModel : ViewModel(), RoomProcessCallback {

    // 是否是主播端创建直播间
    private var anchorFlag = false

    // 退出方式
    private var exitType = 0

    // 入参
    private var arguments: Bundle? = null

    // 建房相关入参
    private var createArgs: CreateArgs? = null

    // 进房相关入参
    private var joinArgs: JoinArgs? = null

    // 直播间
    private var liveRoom: ILiveRoom? = null

    // 直播间uuid
    var uuid = ""
        private set

    // 直播间类型
    private var roomType: Int = -1

    // 背景资源Id LiveData
    private val bgResIdLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    // 加载FwkFragment的LiveData
    private val loadFwkFragmentLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    // 房间错误的LiveData
    private val liveErrorLiveData: MutableLiveData<Throwable> by lazy {
        MutableLiveData()
    }

    // 日志Tag
    private val logTag by lazy {
        "LiveHostViewModel-$uuid"
    }

    // 直播间管理类
    private val roomManager: RoomManager by lazy {
        LiveClientInternal.getRoomManager()
    }

    // 是否是主播
    val isAnchor: Boolean
        get() = anchorFlag

    // 背景图变化的LiveData
    val onBgResIdChanged: LiveData<Int>
        get() = bgResIdLiveData

    override fun onCleared() {
        super.onCleared()
        Logger.info(logTag, "[onCleared]")

        // Unregisters this callback under the current uuid so RoomManager stops calling back into
        // a cleared ViewModel.
        roomManager.removeRoomProcessCallback(uuid, this)
    }

    // 房间信息已获取
    override fun onShowInfoReceived() {
        Logger.info(logTag, "[onShowInfoReceived]")
        // Returns without loading the fragment when no room has been obtained yet or it has no
        // module context.
        val roomType = liveRoom?.getModuleContext()?.roomType() ?: return
        loadFwkFragment(roomType)
    }

    // 加载FwkFragment
    private fun loadFwkFragment(roomType: Int) {
        Logger.info(logTag, "[loadFwkFragment] roomType:$roomType")

        this.roomType = roomType

        // postValue hands the signal to observers on the main thread, so this works when room
        // callbacks arrive on another thread.
        loadFwkFragmentLiveData.postValue(true)
    }

    // 根据直播间类型更新背景图（类型3、5、6使用音频背景）
    private fun updateBgResId(roomType: Int) {
        // For example, roomType 5 gives the audio drawable and roomType 1 gives the video
        // drawable.
        val resId = if (roomType == 3
            || roomType == 5
            || roomType == 6
        ) {
            R.drawable.rif_framework_bg_default_audio
        } else {
            R.drawable.rif_framework_bg_default_video
        }
        bgResIdLiveData.postValue(resId)
    }

    // 创建FwkFragment的方法
    fun createFwkFragment(): LiveRoomFragment? {
        Logger.info(logTag, "[createFwkFragment]")

        // Returns null when no registered producer has the name "FrameworkProducer".
        return FragmentProducer.findProducer {
            it.name() == "FrameworkProducer"
        }?.createFragment(Bundle(arguments).apply {
            putSerializable("KEY_ROOM_MANAGER", roomManager)
        })
    }

    // 进入直播间
    fun enterRoom(direction: Int) {
        if (anchorFlag) {// 主播在UI创建前已创建房间
            Logger.info(logTag, "[enterRoom] anchor created show before ui created")
        } else {
            // The room is obtained again here after releaseRoom has cleared it, but only for
            // audience members who have join arguments.
            if (liveRoom == null) {
                liveRoom = joinArgs?.run {
                    roomManager.obtainRoom(uuid, this@LiveHostViewModel, true)
                }
            }

            Logger.info(logTag, "[enterRoom] audience joins show")

            // Maps the swipe direction to a source tag: -1 gives "slide-up", 1 gives "slide-down",
            // and any other value gives no tag.
            val from = when (direction) {
                -1 -> "slide-up"
                1 -> "slide-down"
                else -> null
            }

            joinArgs?.apply {
                this.fromTag = from

                liveRoom?.joinShow(this)
            }

        }
    }

    // 退出直播间
    fun exitRoom() {
        Logger.info(logTag, "[exitRoom]")

        // The anchor owns the show and destroys it, while an audience member only leaves it.
        if (anchorFlag) {
            liveRoom?.destroyShow(null)
        } else {
            liveRoom?.quitShow(null)
        }
    }

    // 构造结束参数的方法
    fun createFinishArgs(toFinishPage: Boolean): FinishArgs {
        // Builds the finish arguments from the live room when one is held. Otherwise it falls back
        // to uuid, role and the cached roomType, which stays -1 until onShowInfoReceived has run.
        return (let {
            liveRoom?.run {
                FinishArgs.obtain(this)
            }
        } ?: let {
            FinishArgs.obtain(uuid, anchorFlag).apply {
                roomType = this@LiveHostViewModel.roomType
            }
        }).apply {
            // Both paths then get the caller's flag and the exit type, which is 0 unless
            // setExitType was called.
            this.toFinishPage = toFinishPage
            this.exitType = this@LiveHostViewModel.exitType
        }
    }

    // 观察加载FwkFragment的LiveData
    fun observeLoadFwkFragment(): LiveData<Boolean> {
        return loadFwkFragmentLiveData
    }

    // 观察房间错误的LiveData
    fun observeLiveError(): LiveData<Throwable> {
        return liveErrorLiveData
    }

    // 解析BundleArgs的方法
    fun parseArgs(bundle: Bundle?) {
        this.arguments = bundle

        // A missing bundle or a missing key is treated as the audience role.
        anchorFlag = bundle?.getBoolean("KEY_IS_ANCHOR", false) ?: false
        var showInfo: ShowInfo? = null
        if (anchorFlag) {
            createArgs = bundle?.getSerializable("KEY_CREATE_ARGS") as? CreateArgs
            if (createArgs != null) {
                uuid = createArgs!!.uuid
                showInfo = createArgs!!.showInfo
            } else {
                // Missing create arguments leave uuid empty and no room obtained, and the error
                // reaches observers of observeLiveError.
                onRoomError(null, RoomProcessError(-1000, "No valid CreateArgs!"))
            }

            liveRoom = createArgs?.run {
                roomManager.obtainRoom(uuid, this@LiveHostViewModel, true)
            }

            Logger.info(logTag, "[parseArgs] createArgs:$createArgs")
        } else {
            joinArgs = bundle?.getSerializable("KEY_JOIN_ARGS") as? JoinArgs
            if (joinArgs != null) {
                uuid = joinArgs!!.uuid
                showInfo = joinArgs!!.showInfo
            } else {
                onRoomError(null, RoomProcessError(-1000, "No valid JoinArgs!"))
            }

            liveRoom = joinArgs?.run {
                roomManager.obtainRoom(uuid, this@LiveHostViewModel, true)
            }

            Logger.info(logTag, "[parseArgs] joinArgs:$joinArgs")
        }

        showInfo?.apply {
            // Only the background is chosen here; the cached roomType is set later, when the room
            // reports its show info.
            updateBgResId(showInfo.emRoomType)
        }
    }

    // 释放房间
    fun releaseRoom() {
        Logger.info(logTag, "[releaseRoom]")

        // Drops the callback and the room reference without quitting the show, so exitRoom has to
        // be called first if the show should end.
        roomManager.removeRoomProcessCallback(uuid, this)
        liveRoom = null
    }

    // 进入房间开始
    override fun onEnterRoomStart(roomInfo: RoomInfo?) {
        super.onEnterRoomStart(roomInfo)
    }

    // 进入房间失败
    override fun onEnterRoomFailed(roomInfo: RoomInfo?, e: Throwable?) {
        Logger.info(logTag, "[onEnterRoomFailed]")

        liveErrorLiveData.postValue(e)
    }

    // 进入房间成功
    override fun onEnterRoomSuccessful(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onEnterRoomSuccessful]")
    }

    // 退出房间开始
    override fun onExitRoomStart(roomInfo: RoomInfo?) {
        super.onExitRoomStart(roomInfo)
    }

    // 退出房间失败
    override fun onExitRoomFailed(roomInfo: RoomInfo?, e: Throwable?) {
        super.onExitRoomFailed(roomInfo, e)
    }

    // 退出房间成功
    override fun onExitRoomSuccessful(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onExitRoomSuccessful]")
    }

    // 收到首帧
    override fun onFirstFrameReceived() {
        super.onFirstFrameReceived()
    }

    // 房间错误
    override fun onRoomError(roomInfo: RoomInfo?, e: Throwable?) {
        Logger.info(logTag, "[onRoomError]")

        liveErrorLiveData.postValue(e)
    }

    fun removeFwkFragment(immediately: Boolean) {
        Logger.info(logTag, "[removeFwkFragment]")

        if (immediately) {
            // setValue delivers the value to observers at once and must be called on the main
            // thread, while postValue delivers it later on that thread.
            loadFwkFragmentLiveData.value = false
        } else {
            loadFwkFragmentLiveData.postValue(false)
        }
    }

    fun setExitType(exitType: Int) {
        this.exitType = exitType
    }
}
