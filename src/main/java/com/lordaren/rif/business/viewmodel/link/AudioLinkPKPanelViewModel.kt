/*
 * Mirrors link and PK events from the link and PK modules into LiveData for a panel, listening
 * only between onCreate and onCleared. Each state callback first stores its code in linkState or
 * pkState and then posts the pair of code and info, so isLinkState and isPKState match the last
 * accepted event. Some callbacks drop events that arrive in an idle or already-ended state.
 * Stream-availability reports become a (mine, peer) error pair, which handleError posts only while
 * linking.
 */
package com.lordaren.rif.business.viewmodel.link

import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.module.link.ILinkModule
import com.lordaren.rif.business.module.link.LinkListener
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.business.module.pk.IPKModule
import com.lordaren.rif.business.module.pk.PKListener
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger

/**
 * LinkPK 面板的ViewModel
 * 专注于处理[PKState] 与 [LinkState] 状态发生变化的事件
 * 不负责处理状态机的状态转移
 */
internal class AudioLinkPKPanelViewModel(context: VMContext) : BaseViewModel(context),
    LinkListener, PKListener {
    companion object {
        private const val TAG = "AudioLinkPKPanelViewModel"
    }

    /**
     * Both modules are nullable, so if one is absent its registration and link-info lookups are
     * skipped through safe calls.
     */
    private val pkModule: IPKModule? by this.context.modules(IPKModule::class.java)
    private val linkModule: ILinkModule? by this.context.modules(ILinkModule::class.java)

    /**
     * Each pair holds the state code first and the event's info second.
     */
    val mPanelStateLiveData by lazy { MutableLiveData<Pair<Int, LinkRoomInfo>>() }
    val mPanelPKStateLiveData by lazy { MutableLiveData<Pair<Int, PKConnInfo>>() }
    /**
     * The first value is info.pkResult, not a state code.
     */
    val mPanelPKResultLiveData by lazy { MutableLiveData<Pair<Int, PKConnInfo>>() }
    val mTimeStampLiveData by lazy { MutableLiveData<Long>() }

    val mAudioLinkPanelShowErrorLiveData by lazy { MutableLiveData<Pair<Boolean, Boolean>>() }
    /**
     * The first flag means the own anchor's stream is missing and the second means the peer's is
     * missing; both start as false.
     */
    private var mCurrentAudioLinkErrState : Pair<Boolean, Boolean> = false to false
    private val curAudioLinkErrorState
        get() = mCurrentAudioLinkErrState
    // 0 空闲，1 邀请中，3 连麦中
    var linkState: Int = 0
    // 0 空闲，1 开始，2 进行中，3 结束，4 惩罚
    var pkState: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Listeners are removed in onCleared, so callbacks stop once the view model is cleared.
        pkModule?.addListener(this)
        linkModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        pkModule?.removeListener(this)
        linkModule?.removeListener(this)
    }

    private fun handleError() {
        Logger.f(
            TAG, "[handleError] linkErr: $mCurrentAudioLinkErrState"
        )
        // 3: 语音房
        if (roomType == 3 && isLinkState) {
            if (isAnchor) {
                showAnchorLinkErr()
            } else {
                showGuestTRTCLinkErr()
            }
        }
    }

    private fun setAudioLinkErr(mine: Boolean, peer: Boolean) {
        Logger.f(
            TAG,
            "[setAudioLinkErr] ${mCurrentAudioLinkErrState} ${Pair(mine, peer).toString()}"
        )
        // The pair is stored before handleError because the show methods read it back through
        // curAudioLinkErrorState.
        mCurrentAudioLinkErrState = Pair(mine, peer)
        handleError()
    }

    private fun setPKResult(info: PKConnInfo) {
        mPanelPKResultLiveData.postValue(info.pkResult to info)
    }

    private fun showAnchorLinkErr() {
        // Errors are posted only in state 3; during inviting (1) the pair is kept and can be shown
        // later through reCheckAudioLinkPanelErrorUI.
        if (linkState == 3) {
            val peer = curAudioLinkErrorState.second
            // The anchor branch always hides the own-stream flag and passes on only the peer's.
            mAudioLinkPanelShowErrorLiveData.postValue(false to peer)
        }
    }

    private fun showGuestTRTCLinkErr() {
        if (linkState == 3) {
            val (mine, peer) = curAudioLinkErrorState
            mAudioLinkPanelShowErrorLiveData.postValue(mine to peer)
        }
    }

    private fun showLinkPanelWithState(@AudioLinkState state: Int, connectInfo: LinkRoomInfo) {
        linkState = state
        if (state == 0) {
            // The pair is cleared when the link goes idle, so an old error does not show on the
            // next link.
            mCurrentAudioLinkErrState = false to false
        }
        mPanelStateLiveData.postValue(state to connectInfo)
    }

    private fun showPKPanelWithState(@PKState state: Int, info: PKConnInfo) {
        pkState = state
        mPanelPKStateLiveData.postValue(state to info)
    }

    val isLinkState: Boolean
        get() = linkState != 0
    val isPKState: Boolean
        get() = pkState != 0

    override fun onAnchorPKIdle(info: PKConnInfo) {
        if (pkState == 0)  {
            // An idle event while already idle is ignored, so no duplicate idle state is posted.
            Logger.d(TAG, "[onAnchorPKIdle] wrong state $pkState")
            return
        }
        showPKPanelWithState(0, info)
    }

    override fun onAnchorPKStart(info: PKConnInfo) {
        Logger.f(TAG, "[onAnchorPKStart]")
        showPKPanelWithState(1, info)
    }

    override fun onAnchorPKRunning(info: PKConnInfo) {
        showPKPanelWithState(2, info)
    }

    override fun onAnchorPKPunish(info: PKConnInfo) {
        super.onAnchorPKPunish(info)
        showPKPanelWithState(4, info)
        setPKResult(info)
    }

    override fun onAnchorPKEnd(info: PKConnInfo) {
        // A repeated end, or an end with no PK running, posts neither the state nor the result.
        if (pkState == 3 || pkState == 0) {
            Logger.d(TAG, "[onAnchorPKEnd] wrong state $pkState")
            return
        }
        showPKPanelWithState(3, info)
        setPKResult(info)
    }

    override fun onAnchorLinkInviting(linkInfo: LinkRoomInfo) {
        // On a guest this posts nothing and linkState stays unchanged.
        if (context.isAnchor()) {
            showLinkPanelWithState(1, linkInfo)
        }
    }

    override fun onAnchorLinkEnd(linkInfo: LinkRoomInfo) {
        if (linkState == 0) {
            Logger.d(TAG, "[onAnchorLinkEnd] wrong state $linkState")
            return
        }
        showLinkPanelWithState(0, linkInfo)
    }

    override fun onAnchorLinking(linkInfo: LinkRoomInfo) {
        showLinkPanelWithState(3, linkInfo)
    }

    override fun onAnchorStreamAvailable(userAvailableMap: ArrayList<String>) {
        // An id that cannot be read becomes an empty string. For example, a list of ["a"] with
        // mine "a" and peer "b" gives (false, true).
        setAudioLinkErr(
            !userAvailableMap.contains(linkModule?.getLinkInfo()?.mineAnchorId ?: ""),
            !userAvailableMap.contains(
                linkModule?.getLinkInfo()?.peerAnchorId ?: ""
            )
        )
    }

    override fun onPKTimeUpdate(time: Long) {
        // Unlike the other LiveData, this uses setValue, so the callback must run on the main
        // thread.
        mTimeStampLiveData.value = time
    }

    fun reCheckAudioLinkPanelErrorUI() {
        // Reposts the error from the stored pair, using the current link state and role.
        handleError()
    }

}
