/*
 * Backs the live-creation screen with a ViewModel that exposes its state as LiveData. initData
 * saves the incoming Bundle and fetches anchor access through CreateFlowControllerImpl; on success
 * it records the platform id and notice info in saveCreateInfoHelper and signals that the create
 * pages may be shown. Each tab switch turns the tab index into a live type and re-runs the
 * availability check, and that check's failure types are routed into the fail, recover and banned
 * streams. Cover upload checks the image resolution, uploads through the controller and posts
 * either the uploaded URL or a failure state. Each Rx chain is held in a Disposable field that is
 * disposed when the chain is restarted and again in onCleared.
 */
package com.lordaren.rif.client.core.create.home.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ImageUtils
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.base.BaseCreateLiveVM
import com.lordaren.rif.client.core.create.home.model.bean.CoverTipPopInfo
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo
import com.lordaren.rif.client.core.create.home.model.bean.LiveBanInfo
import com.lordaren.rif.client.core.create.home.model.bundle.BundleBuilder
import com.lordaren.rif.client.core.create.home.model.bundle.DataFactory
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException.CoverResolutionInvalid
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException.RemoteBanned
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException.RemoteDenied
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException.RemoteExisted
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException.SystemPermissionDenied
import com.lordaren.rif.framework.core.define.LiveTypeMapper
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.module.upload.core.UploadResult
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.LiveAppInfo
import com.lordaren.rif.service.log.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.cancel
import proto_room.CreateRoomAvailableRsp
import proto_room.GetAnchorAccessRsp

class LiveCreateFragmentVM(application: Application) : BaseCreateLiveVM(application) {

    // 区分视频直播/语音直播, 默认视频直播
    private var currentLiveType = 1

    // =========================== params start =========================== //
    private var initBundle: Bundle? = null
    // =========================== params end =========================== //

    // =========================== 业务指令 start =========================== //
    private val createControllerImpl: CreateFlowControllerImpl by lazy {
        // The controller is built lazily on first use. onCleared calls cancelUploadCover on it, so
        // it is built there too if nothing touched it earlier.
        CreateFlowControllerImpl(application)
    }
    // =========================== 业务指令 end =========================== //

    // =========================== disposable start =========================== //
    private var accessListDisposable: Disposable? = null
    /**
     * Replaced on every availability request after disposing the previous one, so only the most
     * recent room type's result reaches the observers.
     */
    private var createAvailableDisposable: Disposable? = null
    /**
     * Disposed before each new upload, so a stale upload can never overwrite the URL of a newer
     * pick.
     */
    private var upLoadCoverPicDisposable: Disposable? = null
    // =========================== disposable end =========================== //


    // =========================== 广播 start =========================== //
    // 业务准备就绪，display pages
    private val showCreatePages = MutableLiveData<Boolean>()

    // 切换了tab: 视频直播, 语音直播
    private val _tabIndexLive = MutableLiveData<Int>()

    // 是否可开始直播
    private val _createEnabled = MutableLiveData<Boolean>()

    //恢复直播
    private var recoverLive = MutableLiveData<CreateRoomAvailableRsp?>()

    //直播禁封
    private var bannedLive = MutableLiveData<LiveBanInfo?>()

    //开播结果失败
    private var failLive = MutableLiveData<CreateRoomAvailableRsp?>()

    //获取主播协议url
    private val _agreementUrl = MutableLiveData<String>()
    private val _agreementVisible = MutableLiveData<Boolean>()

    //封面相关的地址
    private val _coverUrl = MutableLiveData<String>()
    /**
     * Set only after a successful upload. It is distinct from _coverUrl, which callers set
     * themselves through setCoverUrl.
     */
    private val _uploadedUrl = MutableLiveData<String>()
    /**
     * Receives the local path when the picked image fails the resolution check.
     */
    private val _failedCoverPath = MutableLiveData<String>()

    //主播协议是否勾选
    private val _agreementCheck = MutableLiveData<Boolean>()

    //返回图片上传成功后的地址
    val uploadedUrl: LiveData<String>
        get() {
            return _uploadedUrl
        }

    //主播协议是否勾选
    val agreementCheck: LiveData<Boolean>
        get() {
            return _agreementCheck
        }

    //设置图片上传成功后的地址
    fun setUploadedUrl(url: String?) {
        _uploadedUrl.postValue(url)
    }

    //设置选中照片
    private val _pickedPath = MutableLiveData<String>()
    /**
     * The first value says whether to show the resolution tip and the second holds its text. A
     * successful upload posts (false, null) to hide it.
     */
    private val _coverResolutionTip = MutableLiveData<Pair<Boolean, String?>>()
    private val _coverTipPop = MutableLiveData<CoverTipPopInfo>()
    val coverTipPop: LiveData<CoverTipPopInfo>
        get() {
            return _coverTipPop
        }


    //返回选中图片的地址
    val pickedPath: LiveData<String>
        get() {
            return _pickedPath
        }

    val coverResolutionTip: LiveData<Pair<Boolean, String?>>
    get() {
        return _coverResolutionTip
    }


    private val _recoverLive = MutableLiveData<CreateRoomAvailableRsp?>()
    /**
     * Computed anew from the controller on every read and may be null, so callers must handle a
     * missing list.
     */
    val createPages: ArrayList<CreatePageInfo>?
        get() = createControllerImpl.getCreatePageList()

    //主播协议链接
    val agreementUrl: LiveData<String>
        get() {
            return _agreementUrl
        }

    //主播协议显示状态
    val agreementVisible: LiveData<Boolean>
        get() {
            return _agreementVisible
        }

    //封面地址
    val coverUrl: LiveData<String>
        get() {
            return _coverUrl
        }

    //返回上传失败的图片地址
    val failedCoverPath: LiveData<String>
        get() {
            return _failedCoverPath
        }

    //直播禁封
    val bannedLiveInfo:LiveData<LiveBanInfo?>
        get() {
            return bannedLive
        }

    //开播结果失败
    val failLiveInfo:LiveData<CreateRoomAvailableRsp?>
        get() {
            return failLive
        }

    //开播页面是否可展示
    val showCreatePagesInfo: LiveData<Boolean>
        get() {
            return showCreatePages
        }
    // =========================== 广播 end =========================== //

    //开通主播恢复直播
    val recoverLiveInfo:LiveData<CreateRoomAvailableRsp?>
        get() {
            return recoverLive
        }

    //获取是否可开播
    val createEnabled:LiveData<Boolean>
        get() {
            return _createEnabled
        }

    //获取开播类型
    val getCurrentLiveType:Int
        get() {
            return currentLiveType
        }

    /**
     * Reached only after the access request succeeds. If that request errors, the pages are never
     * shown and failLive is posted instead.
     */
    private fun onAccessListLoaded() {
        notifyShowCreatePages() // 处理准备就绪，开放用户开播入口
    }

    // UI流程广播，主要是外部consumer处理
    private fun notifyCreateLiveBanned(banInfo: LiveBanInfo?) {
        Logger.i(TAG, "[notifyCreateLiveBanned] ")
        // postValue may be called from any thread. Several posts made before the main thread
        // dispatches collapse into the last value, and that rule holds for every notify method
        // here.
        bannedLive.postValue(banInfo)

    }

    // 开播出错，需要提示用户
    private fun notifyCreateLiveFail(resp: CreateRoomAvailableRsp?) {
        Logger.i(TAG, "[notifyCreateLiveFail] ")
               failLive.postValue(resp)
    }

    // 其他地方开播了或者，开播柔化处理
    private fun notifyRecoverLive(resp: CreateRoomAvailableRsp?) {
        Logger.i(TAG, "[notifyRecoverLive] ")
        recoverLive.postValue(resp)
    }

    private fun notifyShowCreatePages() {
        Logger.i(TAG, "[notifyShowCreatePages] ")
        showCreatePages.postValue(true)
    }

    //设置封面地址
    fun setCoverUrl(url: String?) {
        _coverUrl.postValue(url)
    }

    //设置图片上传失败的地址
    fun setFailedCoverPath(url: String?) {
        _failedCoverPath.postValue(url)
    }

    //设置选中图片的地址
    fun setPickedPath(url: String?) {
        _pickedPath.postValue(url)
    }

    fun setCoverTipPop(popInfoCover: CoverTipPopInfo?) {
        _coverTipPop.postValue(popInfoCover)
    }

    //图片分辨率检查不合规
    fun setCoverResolutionTip(isShow: Boolean,errTip : String?) {
        _coverResolutionTip.postValue(Pair(isShow, errTip))
    }

    /**
     * 是否阅读主播协议
     */
    fun hasReadAgreement(): Boolean {
        // The read flag is keyed by the current uid as a string, the same key that
        // cacheAgreementRead writes.
        return saveCreateInfoHelper.hasBeenReadAgreement(LiveAccount.getUid().toString())
    }

    fun setAgreementCheck(isCheck : Boolean){
        _agreementCheck.postValue(isCheck)
    }
    // =========================== 业务指令 start =========================== //
    // 拉取开播的pages信息
    // 入口
    fun initData(bundle: Bundle?) {
        Logger.i(TAG, "[initData] ")
        // The bundle is stored before the fetch starts, so buildBundle2 can use it whatever the
        // outcome of the fetch.
        setInitBundle(bundle) // 记录一下传递过来的bundle
        // 页面初始化完毕，拉取开播必需的前置数据
        startCreateAccessList()
    }

    // 拉取主播开播权限
    private fun startCreateAccessList() {
        Logger.i(TAG, "[startCreateAccessList] ")
        // The request runs on the io scheduler. Both doOnSuccess and the subscriber run on the
        // main thread, and doOnSuccess finishes before the subscriber's success callback.
        accessListDisposable = createControllerImpl.requestCreateLiveAccess()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { rsp: GetAnchorAccessRsp? ->
                // doOnSuccess属于MainThread
                // 记录和主播权限相关的信息
                val platformId =
                    rsp?.vctItems?.firstOrNull { it.emPlatformId != 0 }?.let {  it.emPlatformId}
                        ?: LiveAppInfo.getPlatformId2()
                saveCreateInfoHelper.platformId = platformId
                // Becomes null when the response itself is null.
                saveCreateInfoHelper.anchorNoticeInfo = rsp?.stAnchorNoticeInfo
                Logger.i(TAG, "[startCreateAccessList] doOnSuccess platformId:$platformId ")
            }
            .subscribe({
                Logger.i(TAG, "[startCreateAccessList] succ,access size:${it?.vctItems?.size}")
                onAccessListLoaded()
            }) {
                Logger.e(TAG, "[startCreateAccessList] err:$it")
                // A null response tells observers that no server details are available.
                notifyCreateLiveFail(null)
            }
    }

    // 记录传入的bundle
    private fun setInitBundle(initBundle: Bundle?) {
        this.initBundle = initBundle
    }

    //获取主播协议url
    fun loadLiveAgreementUrl() {
         // Reads whatever value saveCreateInfoHelper holds when called and does no fetching of its
         // own.
         var link = saveCreateInfoHelper.liveAgreementUrl
         _agreementUrl.postValue(link)
    }

    // 检查是否已有直播，用来给用户一个恢复直播的入口
    fun reqCreateAvailableByType(roomType: Int) {
        Logger.i(TAG, "[reqCreateAvailableByType] roomType:${roomType} ")
        // Cancels any check still running for the tab the user just left.
        createAvailableDisposable?.dispose()
        createAvailableDisposable = createControllerImpl.checkCreateAvailableFlow(roomType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReqCreateSuccessLogger) { e: Throwable ->
                Logger.e(TAG, "[reqCreateAvailableByType] err :$e")
                // RemoteDenied and SystemPermissionDenied both post a failure with no response.
                // RemoteExisted posts its response to recoverLive so the user can resume.
                // RemoteBanned posts the ban details. Any other error is only logged.
                when (e) {
                    is RemoteDenied -> { // 返回结果为开播失败
                        notifyCreateLiveFail(null)
                    }
                    is RemoteExisted -> { // 柔化
                        notifyRecoverLive(e.respInfo)
                    }
                    is RemoteBanned -> { // 主播禁封
                        notifyCreateLiveBanned(e.bannedInfo)
                    }
                    is SystemPermissionDenied -> { // 用户等待权限未开启或者拒绝了权限
                        notifyCreateLiveFail(null)
                    }
                    else -> {
                        Logger.e(TAG, "[reqCreateAvailableByType] not match any exception type ")
                    }
                }
            }
    }

    // 业务层，上传封面给了个返回值
    fun uploadCoverPic(path :String?) {
        // Drops any upload still in flight before starting one for the new path.
        upLoadCoverPicDisposable?.dispose()
        upLoadCoverPicDisposable = createCoverUploadObservable(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setUploadedUrl(it) ;setCoverResolutionTip(false,null)}) { e: Throwable ->
                Logger.e(TAG, "[uploadCoverPic] err:$e ,file path:$path")
                // Only the resolution failure sets failedCoverPath and shows the tip. Every other
                // error re-posts the path as pickedPath, and that includes a null path or an
                // upload failure, in which case pickedPath receives null.
                if (e is CoverResolutionInvalid) {
                    setFailedCoverPath(path)
                    setCoverResolutionTip(true, getApplication<Application>().getString(R.string.rif_client_create_live_cover_unqualified))
                } else {
                    setPickedPath(path)
                }
            }
    }
    //创建封面上传的Observable
    fun createCoverUploadObservable(path :String?) : Observable<String> {
        // The error for a null path is a plain Throwable, not CoverResolutionInvalid, so
        // uploadCoverPic handles it in its generic branch.
        return if (path == null) {
            Observable.error(Throwable("[uploadCoverPic] path is empty"))
        } else {
            Observable.just(path)
                .subscribeOn(Schedulers.io())
                .flatMap { checkPickResolutionSingle(path).toObservable() }
                .flatMap { createControllerImpl.uploadCover(path) }
                .filter(NonEmptyPathFilter) // 过滤空的上传地址
                .map(UploadPathExtractor)
        }
    }

    //检查选图的分辨率
     fun checkPickResolutionSingle(path: String): Single<Boolean> {
        // The size check runs when the Single is subscribed, so here it runs on the io thread and
        // not at call time.
        return Single.create<Boolean> { emitter: SingleEmitter<Boolean> ->
            emitter.onSuccess(checkPickResolution(path))
        }
            .flatMap(CoverResolutionCheck)
    }

    private fun checkPickResolution(path: String): Boolean {
        return try {
            // Index 0 is taken as the width and index 1 as the height. Any exception while reading
            // the size counts as a failed check rather than being propagated.
            val sizes = ImageUtils.getSize(path)
            val width = sizes[0]
            val height = sizes[1]
            // Both sides must be at least 500. For example, 800x600 passes, while 1200x480 fails
            // on its height.
            width >= 500 && height >= 500
        } catch (e: Exception) {
            Logger.e(TAG, "[checkPickResolution] err:$e")
            false
        }
    }
    //上传结果地址非空
    internal object NonEmptyPathFilter : Predicate<UploadResult> {
        override fun test(it: UploadResult): Boolean {
            // Rejects only empty URLs. Any non-empty string is passed on unchecked.
            return it.resultUrl.length > 0
        }
    }

    internal object UploadPathExtractor : Function<UploadResult, String> {
        override fun apply(uploadResult: UploadResult): String {
            return uploadResult.resultUrl
        }
    }
    //分辨率判断结果
    private object CoverResolutionCheck : Function<Boolean, Single<Boolean>> {
        override fun apply(it: Boolean): Single<Boolean> {
            return if (!it) {
                // Throwing inside a flatMap function makes the Single emit this exception as its
                // error, which is the case uploadCoverPic singles out.
                throw CreateLiveException.CoverResolutionInvalid("cover resolution invalid")
            } else {
                Single.just(it)
            }
        }
    }

    fun changeCreateTabIndex(index: Int) {
        // tab index转换为开播类型
        currentLiveType = when (index) {
            0 -> 1
            1 -> 0
            else -> 1
        }
        Logger.i(TAG, "[activeCurrentLive] index:$index currentLiveType:$currentLiveType")
        // The live type is converted to a room type before the request, and every tab change
        // issues a new availability check.
        reqCreateAvailableByType(LiveTypeMapper.toRoomType(currentLiveType))
    }
    //缓存阅读过协议
     fun cacheAgreementRead() {
        // Stored under the same uid key that hasReadAgreement reads.
        saveCreateInfoHelper.cacheHasBeenReadAgreementToSp(LiveAccount.getUid().toString())
    }

    private object ReqCreateSuccessLogger : Consumer<Boolean?> {
        override fun accept(t: Boolean?) {
            // Logs the success value of the availability check and does nothing else.
            Logger.i(TAG, "[reqCreateAvailableByType] succ it:$t")
        }
    }

    // =========================== 业务指令 end =========================== //

// ================= 常规的销毁动作，避免引用移除后，内存泄露 start ====================== //

    override fun onCleared() {
        // Disposes all three Rx chains and cancels the controller's upload, so that no callback
        // can post to LiveData after the ViewModel is cleared.
        super.onCleared()
        viewModelScope.cancel()
        accessListDisposable?.dispose()
        createAvailableDisposable?.dispose()
        upLoadCoverPicDisposable?.dispose()
        createControllerImpl.cancelUploadCover()
    }
// ================= 常规的销毁动作，避免引用移除后，内存泄露 end ====================== //


    companion object {
        private const val TAG: String = "LiveCreateFragmentVM"
    }

    //获取主题色
    val themeColor: Int by lazy {
        // Resolved from ResourceManager once, on first access, and cached for the ViewModel's
        // lifetime.
        ResourceManager.require(CommonResource::class.java).themeColor
    }

    fun buildBundle2(): Bundle? {
        // Combines the saved initial bundle, which may be null, with the current live type, so the
        // result reflects the most recently selected tab.
        return DataFactory(BundleBuilder(initBundle)).buildBundle(currentLiveType)
    }
    fun getTabIndexLive(): LiveData<Int>{
        return _tabIndexLive

    }
}
