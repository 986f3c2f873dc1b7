/*
 * Exposes follow state for the anchor and for other users to the UI, and hands the actual update
 * to the concern module obtained through modules(). Each update runs the module's stream on the
 * background scheduler and delivers the result on the main thread. On success it publishes a
 * ConcernEvent through onConcernStateChanged, then calls onSuccess. The subscription is kept with
 * addDisposable. The view model registers itself as the module's listener in onCreate and
 * unregisters in onCleared.
 */
package com.lordaren.rif.framework.viewmodel.concern

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.concern.ConcernListener
import com.lordaren.rif.framework.module.concern.IConcernModule
import com.lordaren.rif.framework.module.concern.model.ConcernEvent
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.functions.Consumer

/**
 * 关注 ViewModel
 */
class ConcernViewModel(context: VMContext) : BaseViewModel(context), ConcernListener {

    companion object {
        private const val TAG = "ConcernViewModel"
    }

    /** 模块 **/
    private val concernModule: IConcernModule? by modules()

    /**
     * 关注状态变更通知
     */
    private val concernStateLiveData: MutableLiveData<ConcernEvent> by lazy { MutableLiveData() }

    /**
     * 关注状态变更响应事件
     */
    val onConcernStateChanged: LiveData<ConcernEvent>
        get() = concernStateLiveData

    /**
     * 是否已经关注了主播
     *
     * @return 已经关注返回 true，否则返回 false
     */
    fun hasConcernedAnchor(): Boolean {
        // With no module available, the anchor is reported as not followed.
        return concernModule?.hasConcernedAnchor() ?: false
    }

    /**
     * 更新主播关注状态
     *
     * @param concerned 是否关注
     * @param onSuccess 关注状态更新成功回调
     * @param onError 可选，更新失败回调
     */
    fun updateAnchorConcernState(
        concerned: Boolean,
        onSuccess: () -> Unit,
        onError: ((throwable: Throwable) -> Unit)? = null
    ) {
        // If the module is missing, the chain stops at the first safe call, so neither onSuccess
        // nor onError runs and nothing is added to the disposables.
        concernModule?.updateAnchorConcernState(concerned)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(
                { rsp ->
                    Logger.info(TAG, "[updateAnchorConcernState] successful: $concerned")
                    // The event is keyed by the current anchor's uid from the context, unlike user
                    // events, which carry whatever uid the caller passed.
                    val event = ConcernEvent(context.anchorUid(), concerned)
                    // postValue hands the value to a later main-thread pass, so onSuccess below
                    // runs before observers see the event, and two quick posts may reach observers
                    // as only the latest one.
                    concernStateLiveData.postValue(event)
                    onSuccess.invoke()
                },
                AnchorConcernErrorHandler(onError)
            )?.let {
                addDisposable(it)
            }
    }

    /**
     * 更新关注用户状态
     *
     * @param concerned 是否关注
     * @param uid 用户 uid
     * @param targetPlatformId 用户平台 id
     * @param onSuccess 关注状态更新成功回调
     * @param onError 可选，更新失败回调
     */
    fun updateUserConcernState(
        concerned: Boolean,
        uid: Long,
        targetPlatformId: Int,
        onSuccess: () -> Unit,
        onError: ((throwable: Throwable) -> Unit)? = null
    ) {
        concernModule?.updateUserConcernState(concerned, uid, targetPlatformId)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(
                { rsp ->
                    Logger.info(TAG, "[updateUserConcernState] successful: $concerned")
                    // Here the event carries the uid argument rather than the context's anchor
                    // uid.
                    val event = ConcernEvent(uid, concerned)
                    concernStateLiveData.postValue(event)
                    onSuccess.invoke()
                },
                UserConcernErrorHandler(onError)
            )?.let {
                addDisposable(it)
            }
    }

    /**
     * 主播关注失败统一处理
     */
    private class AnchorConcernErrorHandler(
        private val onError: ((throwable: Throwable) -> Unit)?
    ) : Consumer<Throwable> {
        /**
         * Logs every failure, then calls onError only when both the callback and the throwable are
         * non-null; a null throwable returns right after the log.
         */
        override fun accept(e: Throwable?) {
            Logger.error(TAG, "[updateAnchorConcernState] $e")
            onError?.invoke(e ?: return)
        }
    }

    /**
     * 用户关注失败统一处理
     */
    private class UserConcernErrorHandler(
        private val onError: ((throwable: Throwable) -> Unit)?
    ) : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            Logger.error(TAG, "[updateUserConcernState] $e")
            onError?.invoke(e ?: return)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the addListener from onCreate so the module stops holding this view model.
        concernModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        concernModule?.addListener(this)
    }
}
