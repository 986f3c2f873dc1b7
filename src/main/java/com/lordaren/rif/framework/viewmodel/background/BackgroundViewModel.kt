/*
 * Holds a room's background state and exposes it to views as three LiveData streams (drawable,
 * resource id, url), plus a room-entered flag. onCreate subscribes to the context's data-available
 * signal and registers with the background and rtc modules, and onCleared undoes all three. When
 * data becomes available, a default resource chosen by room type is posted; for anchor rooms the
 * remote background url is then fetched. Rx work runs on the background scheduler, delivers on the
 * main thread, and is tracked through addDisposable.
 */
package com.lordaren.rif.framework.viewmodel.background

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lordaren.rif.framework.R
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.background.BackgroundListener
import com.lordaren.rif.framework.module.background.IBackgroundModule
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.module.rtc.RtcListener
import com.lordaren.rif.framework.module.upload.IUploadModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.disposables.Disposable

@Suppress("UNUSED")
class BackgroundViewModel(context: VMContext) : BaseViewModel(context), BackgroundListener, RtcListener {

    companion object {

        private const val TAG = "BackgroundViewModel"
    }

    /**
     * Each module may be null, and every use goes through ?., so a missing module turns the call
     * into a no-op returning null.
     */
    private val uploadModule: IUploadModule? by context.modules(IUploadModule::class.java)

    private val backgroundModule: IBackgroundModule? by context.modules(IBackgroundModule::class.java)

    private val rtcModule: IRtcModule? by context.modules(IRtcModule::class.java)

    private val bgDrawableLiveData by lazy {

        MutableLiveData<Drawable>()
    }

    private val bgResIdLiveData by lazy {

        MutableLiveData<Int>()
    }

    private val bgUrlLiveData by lazy {

        MutableLiveData<String>()
    }

    private val rtcRoomLiveData by lazy {

        MutableLiveData<Boolean>()
    }

    val onRtcRoomEntered: LiveData<Boolean> = rtcRoomLiveData

    private var defaultResId: Int = R.drawable.rif_widget_shape_default_drawable_placeholder

    /**
     * A single lazy instance is kept so that removeObserver in onCleared removes the same object
     * registered in onCreate; a fresh lambda would not match.
     */
    private val onDataAvailableObserver by lazy {

        Observer<Boolean> {

            onDataAvailable(it)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // observeForever is not bound to a lifecycle owner, which is why onCleared must remove the
        // observer explicitly.
        context.onDataAvailable().observeForever(onDataAvailableObserver)

        backgroundModule?.addListener(this)

        rtcModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()

        context.onDataAvailable().removeObserver(onDataAvailableObserver)

        backgroundModule?.removeListener(this)

        rtcModule?.removeListener(this)
    }

    /**
     * Context观察者：onDataAvailable
     */
    private fun onDataAvailable(isRoomTypeAnchor: Boolean) {

        Logger.info(TAG, "[onDataAvailable]")

        setLocalDefaultBackground()

        // The default is posted first on the resource-id stream, so a remote url arriving later on
        // the url stream comes after it.
        if (isRoomTypeAnchor) {

            requestRemoteAnchorBackground()
        }
    }

    /**
     * 请求主播（远端）背景
     */
    private fun requestRemoteAnchorBackground() {

        backgroundModule?.requestBackground()?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({ rsp ->

                var bgUrl = rsp.strBgImage.takeIf { it != null && it.isNotEmpty() }

                // takeIf turns both null and an empty string into null, so an empty url is logged
                // and nothing is posted.
                if (bgUrl != null) {

                    setLocalBackground(bgUrl)

                } else {

                    Logger.error(TAG, "[requestRemoteAnchorBackground] bg url is null")
                }

            }, {

                Logger.error(TAG, "[requestRemoteAnchorBackground] $it")
            })?.apply {

                addDisposable(this)
            }
    }

    /**
     *  设置默认背景
     *  audio房间类型（3、5、6）使用audio默认背景，其余使用video默认背景
     */
    private fun setLocalDefaultBackground() {

        val roomType = context.roomType()

        // Example: roomType 5 gives the audio drawable, while roomType 1 or 4 gives the video
        // drawable.
        val resid = if (roomType == 3 || roomType == 5 || roomType == 6) {

            R.drawable.rif_framework_bg_default_audio

        } else {

            R.drawable.rif_framework_bg_default_video
        }

        defaultResId = resid

        setLocalBackground(resid)
    }

    val onBgDrawableChanged: LiveData<Drawable>
        get() = bgDrawableLiveData

    val onBgResIdChanged: LiveData<Int>
        get() = bgResIdLiveData

    val onBgUrlChanged: LiveData<String>
        get() = bgUrlLiveData

    override fun onBackgroundUpdated(url: String) {

        setLocalBackground(url)
    }

    override fun onFirstAudioFrameReceived() {
    }

    override fun onEnterRoom(roomId: String) {

        // postValue allows the callback to arrive on any thread; delivery happens later on the
        // main thread.
        rtcRoomLiveData.postValue(true)
    }

    override fun onMicStateChange(enable: Boolean) {
    }

    fun setLocalBackground(drawable: Drawable) {

        bgDrawableLiveData.postValue(drawable)
    }

    /**
     * 设置本地背景图片
     * @param resId Int
     */
    fun setLocalBackground(resId: Int) {

        // Because postValue is used, several posts made before the main thread runs deliver only
        // the last value.
        bgResIdLiveData.postValue(resId)
    }

    /**
     * 设置本地背景图片
     * @param url String
     */
    fun setLocalBackground(url: String) {

        bgUrlLiveData.postValue(url)
    }

    fun updateAudioAnchorStream(bitmap: Bitmap) {

        rtcModule?.setAudioAnchorStream(bitmap)
    }

    /**
     * 修改远端背景
     * @param url String
     */
    fun updateRemoteBackground(url: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        backgroundModule?.setRemoteBackground(url)?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)?.subscribe({ rsp ->
                val localUrl = rsp.strBgImage?.takeIf {
                    it.isNotEmpty()
                }
                // When the returned url is empty, the error is logged but neither onSuccess nor
                // onError is called.
                if (localUrl != null) {
                    setLocalBackground(localUrl)
                    onSuccess()
                } else {
                    Logger.error(TAG, "[updateRemoteBackground] bg url is null")
                }
            }, {
                Logger.error(TAG, "[updateRemoteBackground] $it")
                onError(it)
            })?.apply {
                addDisposable(this)
            }
    }

    fun uploadPic(
        picPath: String,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Disposable? {
        // Returns null, and never calls either callback, when no upload module is present.
        return uploadModule?.uploadPicWithSingle(picPath)
            ?.filter {
                // filter turns the Single into a Maybe, so an empty url completes without a value
                // and is handled by the third callback.
                it.url.isNotEmpty()
            }?.map { result ->
                result.url
            }?.subscribeOn(RxSchedulers.backgroundScheduler)?.observeOn(RxSchedulers.mainThreadScheduler)?.subscribe({ url ->
                onSuccess?.invoke(url)
            }, { error ->
                Logger.error(TAG, "[uploadPicWithSingle] failed :$error")
                onError?.invoke(error)
            }, {
                // This completion path only runs when the filter dropped the result, and it is
                // reported to the caller as an IllegalStateException.
                Logger.error(TAG, "[uploadPicWithSingle] url is empty")
                onError?.invoke(IllegalStateException("upload url is empty"))
            })?.apply {
                // The disposable is tracked here and also returned, so the caller can cancel the
                // upload early.
                addDisposable(this)
            }
    }
}
