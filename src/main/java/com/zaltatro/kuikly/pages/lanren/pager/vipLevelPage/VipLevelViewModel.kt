/*
 * Loads and holds the data shown on the VIP level page: level definitions, the privilege
 * comparison, growth rules, the task list, the user's level profile and VIP info. Each request
 * method wraps a callback-based BaseRequest in suspendCoroutine and resumes with a result.
 * Successful results are written into the public mutable fields that the page reads. loadDatas
 * runs four refreshes at once in the caller's scope and reports whether all of them succeeded.
 * completeTask chains an optional sign-in, the reward claim and a task-list reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.CachePolicy
import com.zaltatro.kuikly.pages.lanren.network.onFailure
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import com.zaltatro.kuikly.pages.lanren.network.responseData
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.coroutines.CoroutineScope
import com.tencent.kuikly.core.coroutines.async
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.module.SharedPreferencesModule
import json.JsonCodec
import json.TypeReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import vipapi.VipInfoRequest
import viplevelapi.RefreshConfigsRequest
import viplevelapi.SignInRequest
import viplevelapi.TaskListRequest
import viplevelapi.TaskRewardRequest
import viplevelapi.UserLevelProfileRequest
import viplevelapi.VipEquipmentRequest
import vo.GrowthRules
import vo.PrivilegeComparison
import vo.VipEquipment2
import vo.VipLevelDefinition
import vo.VipLevelTask
import vo.VipLevelUserProfile
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskStatus
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskType

/**
 * bridge carries every network request and also backs UserManager; lrShareBridge is used only to
 * store vip_version.
 */
class VipLevelViewModel(private val bridge: LRBridgeModule, private val lrShareBridge: SharedPreferencesModule)  {

    val tag = "VipLevelViewModel"

    /**
     * Built once from the same bridge; its userId keys the per-user cache entries and goes into
     * the reward requestId.
     */
    val userManager = UserManager(bridge)

    /**
     * Picks the platform string sent by refreshConfigs and is read when that request is built, so
     * set it before calling loadDatas.
     */
    var isIos = false

    /**
     * Not held in memory: every read and every write goes straight to shared preferences under the
     * key vip_version.
     */
    var vipVersion : String
        get() = lrShareBridge.getItem("vip_version")
        set(value) {
            lrShareBridge.setItem("vip_version", value)
        }

    /**
     * These fields start as empty defaults so the page can render before loading; each refresh
     * replaces its field as a whole rather than merging into it.
     */
    var userProfile = VipLevelUserProfile()

    var levelDefinitions: List<VipLevelDefinition> = emptyList()

    var privilegeComparison = PrivilegeComparison()


    var tasks: List<VipLevelTask> = emptyList()

    var vipModel = VipModel()

    var growthRules = GrowthRules()

    /**
     * Resumes true on any success and false on any failure; the response body is ignored.
     */
    suspend fun signIn():Boolean{
        return suspendCoroutine { continuation ->
            val request = BaseRequest(bridge)
            request.withTarget(SignInRequest()).request {
                it.onSuccess{ rsp ->
                    continuation.resume(true)
                }

                it.onFailure{
                    continuation.resume(false)
                }

            }
        }
    }

    /**
     * Answers 0 when the reward is granted and otherwise the error code from the failed response,
     * so callers test for non-zero instead of a Boolean.
     */
    suspend fun taskReward(task : VipLevelTask): Int {
        return suspendCoroutine{ continuation->
            val request = TaskRewardRequest()
            request.taskId = task.taskId

            // The template reads requestId before it is overwritten, giving
            // req_<timestamp>_<userId>_<previous requestId>, so each claim carries a new id.
            request.requestId = "req_${DateTime.currentTimestamp()}_${userManager.userId}_${request.requestId}"
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request {
                it
                    .onSuccess {
                        //成功
                        continuation.resume(0)
                    }
                    .onFailure { errorResp->
                        continuation.resume(errorResp.code)
                    }
            }
        }
    }

    /**
     * Claims [task]'s growth: an unfinished sign-in task is signed in first, a pending task only
     * has its reward claimed; other tasks have nothing to claim. On success the task is finished
     * and the task list is reloaded. A failed sign-in or claim answers false.
     */
    suspend fun completeTask(task: VipLevelTask, traceId: String): Boolean {
        // Only an unfinished sign-in task needs the sign-in call; a sign-in task that is already
        // PENDING goes straight to the reward claim.
        val isSignIn = task.status == VipLevelTaskStatus.UNFINISHED && task.type == VipLevelTaskType.SIGNIN
        if (!isSignIn && task.status != VipLevelTaskStatus.PENDING) return false
        if (isSignIn && !signIn()) return false
        // Any non-zero code stops here and leaves the task's status unchanged, so the user can
        // retry the claim.
        if (taskReward(task) != 0) {
            LogUtils.warn(tag, "completeTask: reward of ${task.taskId} failed, traceId=$traceId")
            return false
        }
        // The status is set on the caller's object before the reload, so it shows FINISHED even if
        // refreshTasks fails; that result is ignored and true is still returned.
        task.status = VipLevelTaskStatus.FINISHED
        refreshTasks(userManager.userId)
        return true
    }

    private suspend fun refreshConfigs(userId:Long): Boolean{
        return suspendCoroutine { continuation->
            val request = RefreshConfigsRequest()
            request.platform = if (isIos) "ios" else "android"
            request.cachePolicy = CachePolicy.RECEIVEERROR
            // The cache key embeds userId so that cached config entries for different users stay
            // apart.
            request.cacheKey = "T_VipLevelPageApi_${userId}"
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request{ rep ->
                rep.onSuccess{
                    try {
                        val data = rep.responseData()
                        // Each missing section falls back to an empty list or a default object
                        // instead of failing the whole refresh.
                        val levelDefinitions = data?.optJSONArray("levelDefinitions")?.let { JsonCodec.decodeList(TypeReference(VipLevelDefinition.typeRef), it.toString()) } ?: emptyList()
                        val privilegeComparison = data?.optJSONObject("privilegeComparison")?.let { PrivilegeComparison.fromJson(it.toString()) } ?: PrivilegeComparison()
                        val growthRules = data?.optJSONObject("growthRules")?.let { GrowthRules.fromJson(it.toString()) } ?: GrowthRules()
                        LogUtils.info(tag, "refreshConfigs: ${levelDefinitions}, ${privilegeComparison.part1} ${privilegeComparison.part2}")
                        // The fields are assigned only after all three sections have parsed, so an
                        // exception during parsing leaves the previous values in place.
                        this.levelDefinitions = levelDefinitions
                        this.privilegeComparison = privilegeComparison
                        this.growthRules = growthRules
                        continuation.resume(true)
                    }catch (e:Throwable){
                        LogUtils.error(tag, "refreshConfigs: ${e}")
                        continuation.resume(false)
                    }
                }.onFailure{
                    LogUtils.error(tag, "refreshConfigs : onFailure")
                    continuation.resume(false)
                }
            }

        }
    }

    suspend fun refreshTasks(userId: Long): Boolean{
        return suspendCoroutine { continuation->
            val request = TaskListRequest()
            request.cachePolicy = CachePolicy.RECEIVEERROR
            request.cacheKey = "T_VipLevelTaskList_${userId}"
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request { rep ->
                rep.onSuccess{
                    try {
                        val data = rep.responseData()
                        // A response without a tasks array still succeeds and clears the list,
                        // because the empty fallback replaces the old tasks.
                        val tasks = data?.optJSONArray("tasks")?.let { JsonCodec.decodeList(TypeReference(VipLevelTask.typeRef), it.toString()) } ?: emptyList()
                        this.tasks = tasks
                        continuation.resume(true)
                    }catch (e : Throwable){
                        LogUtils.error(tag, "refreshTasks: ${e}")
                        continuation.resume(false)
                    }
                }.onFailure{
                    LogUtils.error(tag, "refreshTasks: onFailure")
                    continuation.resume(false)
                }
            }

        }
    }

    private suspend fun refreshUserLevelProfile(userId: Long):Boolean{
        return suspendCoroutine { continuation->
            val request = UserLevelProfileRequest()
            request.cachePolicy =  CachePolicy.RECEIVEERROR
            request.cacheKey = "T_VipLevelProfile_${userId}" // 用户隔离
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request {rsp->
                rsp.onSuccess{
                    try {
                        val data= rsp.responseData()
                        // A null body answers false and keeps the previous profile.
                        val userProfile :VipLevelUserProfile? = if (data != null) {
                            VipLevelUserProfile.fromJson(data.toString())
                        } else {
                            null
                        }

                        if (userProfile != null) {
                            this.userProfile = userProfile
                            continuation.resume(true)
                        } else {
                            continuation.resume(false)
                        }
                    }catch (e:Throwable){
                        LogUtils.error(tag, "refreshTasks: ${e}")
                        continuation.resume(false)
                    }
                }.onFailure{
                    LogUtils.error(tag, "refreshUserLevelProfile: onFailure")
                    continuation.resume(false)
                }
            }
        }
    }

    private suspend fun refreshVipInfo() :Boolean{
        return suspendCoroutine { continuation->
            val request = VipInfoRequest()
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request{ rep ->
                rep.onSuccess{
                    try {
                        // A null decode result keeps the existing vipModel; only a thrown
                        // exception falls back to the copy held by UserManager.
                        val vipModel =  VipModel.decode(rep.responseData())
                        vipModel?.let {
                            this.vipModel = vipModel
                        }
                    }catch (e : Throwable){
                        // If UserManager has no VIP info either, the current vipModel is kept.
                        userManager.getVipInfo()?.let {
                            vipModel = it
                        }
                    }
                }.onFailure{
                    // The request failed, so the copy held by UserManager is used if it has one.
                    userManager.getVipInfo()?.let {
                        vipModel = it
                    }
                }
                // Resumed with true on every path, so VIP info alone never makes loadDatas report
                // failure.
                continuation.resume(true)
            }
        }
    }

    /**
     * Unlike the refresh methods, this throws on a null body or a failed request, so callers must
     * catch; the result is returned and not stored in a field.
     */
    public suspend fun requireVipEquipment() : VipEquipment2{
        return suspendCoroutine { continuation->
            val request = VipEquipmentRequest()
            val baseRequest = BaseRequest(bridge)
            baseRequest.withTarget(request).request { req->
                req.onSuccess{
                    val data= req.responseData()
                    if (data == null){
                        continuation.resumeWithException(Exception("请求失败，response is null"))
                        return@onSuccess
                    }

                    val response = VipEquipment2.fromJson(data.toString())
                    continuation.resume(response)
                }.onFailure{
                    continuation.resumeWithException(Exception("请求失败，response is failure"))
                }
            }
        }
    }

    /**
     * Runs in the caller's scope; all four async blocks start before any await, so the requests
     * run concurrently.
     */
    fun loadDatas(scope: CoroutineScope, completion: (Boolean)->Unit){
        scope.launch {
            val userId = userManager.userId
            val configDeferred = async { refreshConfigs(userId) }
            val taskDeferred = async { refreshTasks(userId) }
            val userLevelProfileDeferred = async { refreshUserLevelProfile(userId) }
            val vipModelDeferred = async { refreshVipInfo() }

            // Each refresh stores its data when it succeeds, so a false result can still leave
            // some fields updated. Example: configs, profile and VIP info succeed but tasks fail,
            // giving [true, false, true, true] and completion(false).
            val results = listOf(configDeferred.await(), taskDeferred.await(), userLevelProfileDeferred.await(), vipModelDeferred.await())

            val allSuccess = results.all { it == true }

            completion(allSuccess)
        }
    }

}
