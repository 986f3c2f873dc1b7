/*
 * Connects room-management events to a live room's UI. The view model registers as a listener on
 * the room management module in onCreate and unregisters in onCleared, and in between it reacts to
 * kick, admin-role, room-closed and room-data-change events. For the anchor, cover, title and
 * background changes post the server's prompt as a local system comment, and cover and title
 * changes also clear the anchor's cached draft text. Room closure reaches observers through
 * LiveData. Announcement reads and writes run on the background scheduler, deliver results on the
 * main thread and are tracked as disposables.
 */
package com.lordaren.rif.business.viewmodel.roommanagement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lordaren.rif.business.module.bottomoperation.IBottomOperationModule
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.roommanagement.ExitRoomError
import com.lordaren.rif.business.module.roommanagement.IRoomManagementModule
import com.lordaren.rif.business.module.roommanagement.RoomManagementListener
import com.lordaren.rif.business.viewmodel.comment.model.offer
import com.lordaren.rif.framework.core.define.LiveTypeMapper
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.background.IBackgroundModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.im.ImMessageBuilder
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService
import com.lordaren.rif.service.thread.RxSchedulers

import proto_across_right_operation.AdminIM
import proto_across_right_operation.BanTalkIM
import proto_across_right_operation.KickoutIM

import proto_room.CloseRoomMsg
import proto_room.ModifyRoomDataMsg

class RoomManagementViewModel(context: VMContext) : BaseViewModel(context), RoomManagementListener {
    companion object {
        private const val TAG = "RoomManagementViewModel"

        /**
         * Preference keys are a prefix followed by the live type mapped from roomType, so each
         * live type keeps its own cached title and cover.
         */
        private const val CREATE_TITLE_PREFIX = "CREATE_TITLE_"
        private const val CREATE_COVER_PREFIX = "CREATE_COVER_"
    }

    private val spManager: SpHelper by lazy {
        ServiceManager.getRequired(StorageService::class.java).spHelper
    }

    /**
     * These modules are nullable and every call goes through ?., so when a module is absent its
     * calls are skipped without any error; commentModule is the only non-null one.
     */
    private val roomManagementModule: IRoomManagementModule? by context.modules(IRoomManagementModule::class.java)

    private val bottomOperationModule: IBottomOperationModule? by context.modules(IBottomOperationModule::class.java)

    private val commentModule: ICommentModule by context.modules(ICommentModule::class.java)

    private val backgroundModule: IBackgroundModule? by context.modules(IBackgroundModule::class.java)

    private val kickOutAnchorLiveData: MutableLiveData<CloseRoomMsg> by lazy { MutableLiveData() }

    val onAnchorKickedOut: LiveData<CloseRoomMsg>
        get() = kickOutAnchorLiveData

    /**
     * Writes an empty string rather than removing the key, so a later read of this live type's
     * cover key gets "".
     */
    private fun clearCachedCover() {
        val liveType = LiveTypeMapper.toLiveType(roomType)
        Logger.i(TAG, "[clearCachedCover] liveType:$liveType")
        spManager.putString("$CREATE_COVER_PREFIX$liveType", "")
    }

    private fun clearCachedTitle() {
        val liveType = LiveTypeMapper.toLiveType(roomType)
        Logger.i(TAG, "[clearCachedTitle] liveType:$liveType")
        spManager.putString("$CREATE_TITLE_PREFIX$liveType", "")
    }

    /**
     * A null content makes this a no-op; otherwise the text is built into an IM message and
     * offered to the comment module as a comment with a null second argument.
     */
    private fun generateSystemComment(content: String?) {
        Logger.d(TAG, "[generateSystemComment] $content")
        content?.let {
            CommentData.obtain(ImMessageBuilder.build(it, context), null).offer(commentModule)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Pairs with addListener in onCreate, so the module does not keep calling back into a
        // cleared view model.
        roomManagementModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()

        roomManagementModule?.addListener(this)
    }

    override fun onKickUserReceived(im: KickoutIM?) {
        im?.let {
            // Only the client whose uid matches the kicked user raises ExitRoomError with code -1
            // and the server's message; everyone else ignores the event.
            if (it.lKickedUser == context.uid()) {
                throwError(ExitRoomError(-1, it.strMsgToKicked))
            }
        } ?: run {
            Logger.w(TAG, "[onKickUserReceived] KickOutIM is null")
        }
    }

    /**
     * Mute events are received but deliberately produce no effect here.
     */
    override fun onMuteUserReceived(im: BanTalkIM?) {
    }

    override fun onRoomBgUpdated(msg: ModifyRoomDataMsg?) {
        Logger.d(TAG, "[onRoomBgUpdated] ${msg?.strContent}")
        // generate system comment
        if (context.isAnchor()) {
            msg?.strPrompt?.let {
                // ifEmpty turns "" into null, so an empty prompt takes the same warning path as a
                // null message or a null prompt.
                it.ifEmpty { null }?.let { prompt -> generateSystemComment(prompt) }
                    ?: run {
                    Logger.w(TAG, "[onRoomBgUpdated] invalid prompt")
                }
            } ?: run {
                Logger.w(TAG, "[onRoomBgUpdated] invalid prompt")
            }
        }
        // call background module
        backgroundModule?.setLocalBackground(msg?.strContent ?: "")
    }

    override fun onRoomClosedMsgReceived(msg: CloseRoomMsg) {
        // postValue may be called from any thread, but several quick posts can be coalesced, so
        // observers may see only the latest CloseRoomMsg.
        kickOutAnchorLiveData.postValue(msg)
    }

    override fun onRoomCoverUpdated(msg: ModifyRoomDataMsg?) {
        Logger.d(TAG, "[onRoomCoverUpdated] ${msg?.strContent}")
        // generate system comment
        if (context.isAnchor()) {
            msg?.strPrompt?.let {
                it.ifEmpty { null }?.let { prompt -> generateSystemComment(prompt) }
                    ?: run {
                    Logger.w(TAG, "[onRoomCoverUpdated] invalid prompt")
                }
            } ?: run {
                Logger.w(TAG, "[onRoomCoverUpdated] invalid prompt")
            }
            // The cached cover is cleared only on the anchor's device, and only after the comment
            // step has run.
            clearCachedCover()
        }
    }

    override fun onRoomTitleUpdated(msg: ModifyRoomDataMsg?) {
        Logger.d(TAG, "[onRoomTitleUpdated] ${msg?.strContent}")
        // generate system comment
        if (context.isAnchor()) {
            msg?.strPrompt?.let {
                it.ifEmpty { null }?.let { prompt -> generateSystemComment(prompt) }
                    ?: run {
                    Logger.w(TAG, "[onRoomTitleUpdated] invalid prompt")
                }
            } ?: run {
                Logger.w(TAG, "[onRoomTitleUpdated] invalid prompt")
            }
            clearCachedTitle()
        }
    }

    override fun onSetUserRoomManagementReceived(im: AdminIM?) {
        im?.let {
            // This return exits the whole method, not just the let block, so the null-branch
            // warning is not logged either.
            if (it.lUid != context.uid()) { // not about the current user
                return
            }
            // refresh menu item
            if (it.userRole != context.identity()) {
                bottomOperationModule?.refreshOperations()
            }
        } ?: run {
            Logger.w(TAG, "[onSetUserRoomManagementReceived] AdminIM is null")
        }
    }

    /**
     * request room announcement
     */
    fun requestAnnouncement(
        onSuccess: ((content: String) -> Unit),
        onError: ((e: Throwable) -> Unit)
    ) {
        // If the module is missing, neither callback runs; a null strContent is passed to
        // onSuccess as "".
        roomManagementModule?.getAnnouncement()
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({
                onSuccess(it.strContent ?: "")
            }, {
                Logger.w(TAG, "[requestAnnouncement] $it")
                onError(it)
            })?.let {
                addDisposable(it)
            }
    }

    /**
     * update room announcement
     * @param content String
     */
    fun updateAnnouncement(
        content: String,
        onSuccess: ((content: String) -> Unit),
        onError: ((e: Throwable) -> Unit)
    ) {
        // onSuccess receives the strContent echoed back in the response, not the content argument,
        // and gets "" when that field is null.
        roomManagementModule?.setAnnouncement(content)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({
                onSuccess(it.strContent ?: "")
            }, {
                Logger.w(TAG, "[updateAnnouncement] $it")
                onError(it)
            })?.let {
                addDisposable(it)
            }
    }
}
