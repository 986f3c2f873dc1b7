/*
 * Holds the VIP page's reactive state and loads it. loadVipPageModel sets the loading state and
 * requests page data through the bridge. On success it stores the model and rebuilds the ordered
 * section list; on failure it sets a failed state. Section order comes from the data's own order,
 * with remaining known sections appended and empty ones dropped. requestPendingOrder is a separate
 * suspend call that turns a callback-style request into a returned PendingOrderModel or a thrown
 * exception.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.viewModel

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.onFailure
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipPageSection
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import jsoncodec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import pendingorder.PendingOrderRequest
import vipmodels.VipData
import vippagerequest.VipPageRequest

/**
 * VipPage 页面 ViewModel
 * 
 * 使用 Kuikly 响应式 API (observable / observableList) 实现自动订阅，无需手动 listen
 * 
 * @param isOhOs 是否为 OhOs 页面
 */
class VipPageViewModel(
    private val bridge: LRBridgeModule,
    private val isOhOs: Boolean
) {
    private val TAG = "VipPageViewModel"

    /** VIP页面数据（响应式，变化时自动触发 UI 更新） */
    var vipPageModel by observable<VipData?>(null)

    /** The page data under the name the page and its views read. */
    val vipPageModel2: VipData? get() = vipPageModel

    /** 加载状态（响应式） */
    var loadVipModelState by observable(PageStateType.UNLOAD)
    val loadVipModelState2: PageStateType get() = loadVipModelState

    /** 页面各区块（[VipPageSection]）按后台返回的顺序排列 */
    val orderedSections by observableList<VipPageSection>()
    fun getOrderedSections2() = orderedSections

    /**
     * 加载VIP页面模型
     * @param isShowLoading 是否显示加载状态
     * @param completion 完成回调，传递是否加载成功
     */
    fun loadVipPageModel(isShowLoading: Boolean, completion: ((Boolean) -> Unit)?) {
        // Without isShowLoading, the state keeps its previous value while the request runs.
        if (isShowLoading) {
            loadVipModelState = PageStateType.IS_LOADING
        }
        this.requestVipPageModel { rep ->
            rep.onSuccess { data ->
                data?.let {
                    updateVipPageModel(it)
                    loadVipModelState = PageStateType.LOAD_SUCCESS
                }?: run {
                    LogUtils.logError(TAG, "loadVipPageModel: 数据为空",)
                    // Empty data becomes the no-data state only when nothing was loaded before. An
                    // already stored model keeps its state, and completion still reports true.
                    if (vipPageModel == null) loadVipModelState = PageStateType.IS_NO_DATA
                }
                completion?.invoke(true)
            }

            rep.onFailure { e ->
                LogUtils.logError(TAG, "loadVipPageModel: 加载失败 ${e.message}")
                handleError(e)
                // The same rule applies on failure: content loaded earlier keeps its state, and
                // only a first load becomes LOAD_FAILED.
                if (vipPageModel == null) loadVipModelState = PageStateType.LOAD_FAILED
                completion?.invoke(false)
            }
        }
    }

    suspend fun requestPendingOrder(): PendingOrderModel {
        return suspendCoroutine<PendingOrderModel> { continuation ->
            val reqData = PendingOrderRequest()
            BaseRequest(bridge)
                .withTarget(reqData)
                .exec {
                    if (it == null) {
                        continuation.resumeWithException(Exception("请求失败，response is null"))
                    } else {
                        try {
                            // A missing status becomes -1, so only an explicit status of 0 counts
                            // as success.
                            val statusCode = if (it.has("status")) it.optInt("status") else -1
                            if (statusCode == 0) {
                                // A missing data key and a null data value both resume with an
                                // exception instead of decoding.
                                if (it.has("data") && it.opt("data") != null) {
                                    val data = it.opt("data").toString()
                                    val model = JsonCodec.decode(PendingOrderModel, data)
                                    continuation.resume(model)
                                } else {
                                    continuation.resumeWithException(Exception("请求失败，data is empty,response=$it"))
                                }
                            } else {
                                continuation.resumeWithException(Exception("请求失败，response=$it"))
                            }
                        } catch (e: Throwable) {
                            // Reading or decoding errors go to the suspended caller rather than
                            // escaping the request callback, so every path in this callback
                            // resumes the coroutine.
                            continuation.resumeWithException(e)
                        }
                    }
                }
        }
    }

    /** 更新 VIP 页面数据并按后台顺序应用分区列表 */
    private fun updateVipPageModel(model: VipData) {
        val sections = buildSections(model)
        // The section list is replaced before the model is assigned, so it already matches the new
        // model when vipPageModel changes.
        orderedSections.diffUpdate(sections)
        vipPageModel = model
    }

    /**
     * 按后台返回的 [VipData.sectionOrder] 顺序排列「有内容」的分区；未在其中出现的已知分区追加在末尾。
     * 没有内容的分区不会加入。
     */
    private fun buildSections(model: VipData): List<VipPageSection> {
        // Values that fromValue does not recognise are dropped. Duplicates from sectionOrder are
        // kept, because the presence check below only guards the appended sections.
        val fromD = model.sectionOrder().mapNotNull { VipPageSection.fromValue(it) }
        val withFallbacks = fromD.toMutableList()
        // Example: if the order maps to RANKINGS then VIP_COUPON, the list becomes those two
        // followed by every other section in the order values() gives. The filter then removes any
        // section without content.
        for (section in VipPageSection.values()) {
            if (section !in withFallbacks) withFallbacks.add(section)
        }
        return withFallbacks.filter { it.hasContent(model) }
    }

    /**
     * The when has no else branch, so a new VipPageSection value needs a branch here for this to
     * compile. A null data block and an empty list both count as no content.
     */
    private fun VipPageSection.hasContent(model: VipData): Boolean = when (this) {
        VipPageSection.VIP_COUPON -> !model.couponData()?.coupons().isNullOrEmpty()
        VipPageSection.HOT_ACTIVITIES -> !model.activitiesData()?.hotActivities().isNullOrEmpty()
        VipPageSection.RANKINGS -> !model.rankingsData()?.rankings().isNullOrEmpty()
        VipPageSection.EXECUTIVE_ACTIVITIES -> !model.activitiesData()?.executiveActivities().isNullOrEmpty()
    }

    // MARK: - API请求

    /**
     * 请求VIP页面数据
     */
    private fun requestVipPageModel(completion: (Result<VipData>) -> Unit) {
        val reqData = VipPageRequest()
        BaseRequest(bridge)
            .withTarget(reqData)
            .request { rep ->
                rep.onSuccess {
                    // The response is turned into text and parsed into VipData, while request
                    // failures are wrapped in RepException for the caller.
                    val vipData = VipData.fromJson(it.toString())
                    completion(Result.success(vipData))
                }.onFailure  {
                    completion(Result.failure(RepException(it)))
                }
            }
    }

    // MARK: - 错误处理

    /**
     * 统一错误处理
     */
    private fun handleError(error: Throwable) {
    }
}
