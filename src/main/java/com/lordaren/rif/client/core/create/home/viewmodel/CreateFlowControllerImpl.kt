/*
 * Runs the steps of creating a live room as RxJava chains. requestCreateLiveAccess fetches the
 * anchor's access info and checks that it is not empty. On the main thread it then builds the
 * creation pages and sets which audio, video and interact pages are accessible.
 * checkCreateAvailableFlow asks the server on an io thread whether a room of the given type may be
 * created. It turns refusing statuses into CreateLiveException errors and then checks system
 * permissions. The repos, page store and permission helper are built lazily on first use and
 * shared by every call, and cover upload and cancel both go through one uploader.
 */
package com.lordaren.rif.client.core.create.home.viewmodel

import android.app.Application

import com.lordaren.rif.client.core.create.audio.AudioCreateFragment
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo
import com.lordaren.rif.client.core.create.home.model.bean.LiveBanInfo
import com.lordaren.rif.client.core.create.home.model.pageinfo.CreateLivePageProvider
import com.lordaren.rif.client.core.create.home.model.pageinfo.CreatePageStore
import com.lordaren.rif.client.core.create.home.model.pageinfo.IPageRegistry
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveException
import com.lordaren.rif.client.core.create.home.model.repo.CreateLiveRepo
import com.lordaren.rif.client.core.create.helper.CreateLivePermissionHelper
import com.lordaren.rif.client.core.create.interact.InteractCreateFragment
import com.lordaren.rif.client.core.create.video.VideoCreateFragment
import com.lordaren.rif.framework.module.upload.core.CoverUploader
import com.lordaren.rif.framework.module.upload.core.UploadResult
import com.lordaren.rif.service.log.Logger

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import proto_room.AnchorAccessItem
import proto_room.CreateRoomAvailableRsp
import proto_room.GetAnchorAccessRsp

private const val TAG = "CreateFlowControllerImpl"

class CreateFlowControllerImpl(
    private val application: Application,
) {
    /**
     * Each lazy field is created on first access and then reused by every later call on this
     * instance.
     */
    private val createRepo: CreateLiveRepo by lazy {
        CreateLiveRepo()
    }
    private val uploadCoverRepo: CoverUploader by lazy {
        CoverUploader()
    }
    private val pageRegistry: IPageRegistry by lazy {
        CreateLivePageProvider()
    }
    /**
     * The store is built over pageRegistry, so its first use also creates the registry.
     */
    private val pageStore: CreatePageStore by lazy {
        CreatePageStore(pageRegistry)
    }
    private val createLivePermissionHelper: CreateLivePermissionHelper by lazy {
        CreateLivePermissionHelper()
    }

    fun requestCreateLiveAccess(): Single<GetAnchorAccessRsp> {
        // The seed value is ignored, and flatMap defers the repo request until subscription;
        // observeOn then moves validation and page building onto the main thread.
        return Single.just("")
            .flatMap { createRepo.reqCreateLiveAccessInfo() }
            .observeOn(AndroidSchedulers.mainThread())
            .map(AccessListValidator)
            .map { requestRsp ->
                addAccessList(requestRsp.vctItems)
                requestRsp
            }
    }

    /**
     * The list is read only for its size in the log; accessibility comes from the repo flags, not
     * from the items.
     */
    private fun addAccessList(list: ArrayList<AnchorAccessItem>?) {
        Logger.info(TAG, "[createLivePageByAccessList] accessList:${list?.size}")
        // Pages must be created first because the lookups below search createPageInfoList; if that
        // list is null or has no page for a fragment class, that flag is skipped.
        pageStore.createPages(application)
        val audioAccessible = createRepo.audioAccessible()
        // find returns only the first page whose fragment class matches, so only that page gets
        // the flag.
        pageStore.createPageInfoList?.find {
            AudioCreateFragment::class.java == it.fragmentClazz
        }?.accessible = audioAccessible
        val videoAccessible = createRepo.videoAccessible()
        pageStore.createPageInfoList?.find {
            VideoCreateFragment::class.java == it.fragmentClazz
        }?.accessible = videoAccessible
        val interactAccessible = createRepo.friendAccessible()
        pageStore.createPageInfoList?.find {
            InteractCreateFragment::class.java == it.fragmentClazz
        }?.accessible = interactAccessible
    }


    fun getCreatePageList(): ArrayList<CreatePageInfo>? {
        return pageStore.getCreatePageList()
    }

    fun cancelUploadCover() {
        uploadCoverRepo.cancelAll()
    }

    fun uploadCover(filePath: String): Observable<UploadResult> {
        // The uploader's Single is turned into an Observable; cancelUploadCover cancels through
        // this same uploader instance.
        return uploadCoverRepo.uploadPicWithSingle(filePath, null).toObservable()
    }

    fun checkCreateAvailableFlow(roomType: Int): Single<Boolean> {
        Logger.info(TAG, "[checkCreateAvailableFlow] roomType] roomType:$roomType ")
        // observeOn(io) runs the server request and the following map on an io thread; the later
        // observeOn switches back to the main thread for status and permission handling.
        return Single.just(roomType)
            .observeOn(Schedulers.io())
            .flatMap {
                createRepo.reqCreateLiveAvailable(roomType)
            }
            .map {
                // This step runs before the status is checked, so it sees the response even when
                // creation is then refused.
                refreshUserSig(it.stRtcInfo.strUserSig, it.stShowInfo.lTimeStart)
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                dispatchCreateAvailable(it)
            }
            .flatMap {
                dispatchSystemPermission(roomType)
            }
    }

    /**
     * Example: status 3 builds a LiveBanInfo with bannedState true and the show info's mapExt,
     * wraps it in RemoteBanned and throws it. Status 0 falls to the else branch and emits a
     * placeholder that the next step ignores.
     */
    private fun dispatchCreateAvailable(rsp: CreateRoomAvailableRsp): Single<Any> {
        Logger.info(TAG, "[dispatchCreateAvailable] status:${rsp.emStatus}")
        // statuses 1..3 refuse the creation, any other status lets it go on
        val result = when (rsp.emStatus) {
            1 -> {
                CreateLiveException.RemoteDenied
            }
            2 -> {
                CreateLiveException.RemoteExisted(rsp)
            }
            3 -> {
                CreateLiveException.RemoteBanned(
                    LiveBanInfo().apply {
                        this.bannedState = true
                        this.bannedInfo = rsp.stShowInfo.mapExt
                    }
                )
            }
            else -> {
                ""
            }
        }
        // The throw happens inside the caller's flatMap lambda, so RxJava delivers it as onError
        // of the chain rather than letting it escape.
        return if (result is CreateLiveException){
            Logger.info(TAG, "[dispatchCreateAvailable] exception, result:$result")
            throw result
        } else {
            Logger.info(TAG, "[dispatchCreateAvailable] normal, result:$result")
            Single.just(result)
        }

    }

    private fun refreshUserSig(sig: String, startTime: Long) {
        Logger.info(TAG, "[refreshUserSig] userSig empty:${sig.isEmpty()}")
    }

    /**
     * Example: roomType 1 yields Single.just(true), which passes the checker and emits true. For
     * roomType 3 the helper's result is used, and false becomes a SystemPermissionDenied error.
     */
    fun dispatchSystemPermission(roomType: Int): Single<Boolean> {
        Logger.info(TAG, "[dispatchSystemPermission] roomType:$roomType")
        val permissionFlow = when (roomType) {
            // only room type 3 needs system permissions
            3 -> {
                createLivePermissionHelper.requestSystemPermissions(application)
            }
            else -> {
                Single.just(true)
            }
        }
        // A new checker is made on each call and carries roomType into its log and error message.
        return permissionFlow.map(SystemPermissionChecker( roomType))
    }
}
