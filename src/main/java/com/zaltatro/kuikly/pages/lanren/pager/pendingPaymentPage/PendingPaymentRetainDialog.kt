/*
 * Shows a retention dialog card with a title, a subtitle, a list of recommended resources
 * requested three per page, and a row of two buttons. created settles the trace id and then calls
 * initData, whose request callbacks fill resList and move mPageStatus from LOADING to SUCCESS,
 * FAIL or ERROR. body reads both reactive fields, so the loading overlay and the list rows follow
 * those changes. The button builders receive the page itself and can read the trace id and report
 * parameters through the internal accessors.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import color.themeColor
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import request.RequestParams
import com.tencent.kuikly.core.views.compose.Button
import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButton

class PendingPaymentRetainDialog: BasePage() {

    override fun created() {
        super.created()
        // Settled here, before initData runs and before the buttons can read it through
        // readTraceId or readReportParams.
        traceId = pageData.params.optString("traceId")
        // Fall back to a locally obtained trace id when none usable was passed in
        if (traceId.isEmpty() || traceId == "null" || traceId == "undefined") {
            // Example: a passed value of "undefined" lands here, and if the manager returns null,
            // orEmpty leaves traceId as an empty string rather than null.
            traceId = TraceIdManager(PageContextHelper.getContext(this)).syncGetTraceId().orEmpty()
        }
        // Loading starts on creation, so the dialog first renders in the LOADING state.
        initData()
    }

    /**
     * Filled only by the success callback in initData; the vfor in body renders one row per entry.
     */
    internal var resList: ObservableList<RecommendEntity> by observableState()
    /**
     * Returns the same observable list instance, so callers see later updates made by initData.
     */
    internal fun readResList(): ObservableList<RecommendEntity> = resList
    /**
     * Read by buildReportParams each time the report parameters are built.
     */
    private var traceId: String = ""
    /**
     * Observable so the vif in body re-evaluates on change; the initial IDLE value keeps the
     * loading overlay hidden.
     */
    private var mPageStatus: PageState by observable(ObservableThreadSafetyMode.NONE, PageState.IDLE)

    /**
     * Can be called again to reload: the status returns to LOADING, and a success replaces the
     * list instead of appending to it.
     */
    fun initData() {
        mPageStatus = PageState.LOADING
        CoroutineUtils.launch(lifecycleScope) {
            // Asks for a page of three resources; the request context comes from this page through
            // PageContextHelper.
            RequestParams()
                .setPageSize(3)
                .also { request ->
                    BaseRequest(PageContextHelper.getContext(this@PendingPaymentRetainDialog)).withTarget(request).execute(object : ResCallBackAdapter<SearchResourceResEntity>() {
                            override suspend fun onNiceSuccess(res: IResultBean<SearchResourceResEntity>) {
                                // Clearing first stops a repeated load from duplicating rows.
                                resList.clear()
                                // A missing data object or list gives an empty list, so a success
                                // can still render zero rows.
                                resList.addAll(res.data?.list.orEmpty())
                                // Set after the list is filled, so the overlay hides only once the
                                // rows are in place.
                                mPageStatus = PageState.SUCCESS
                            }

                            override suspend fun onNiceFail(res: IResultBean<SearchResourceResEntity>?) {
                                // The list is left as it was; only the status changes, which hides
                                // the loading overlay.
                                mPageStatus = PageState.FAIL
                            }

                            override suspend fun onNiceServerError(res: IResultBean<SearchResourceResEntity>?) {
                                // Kept apart from FAIL in mPageStatus, although body only checks
                                // for LOADING.
                                mPageStatus = PageState.ERROR
                            }
                        })
                }
        }
    }

    override fun body(): ViewBuilder {
        return {
            // The root fills the page and centers the dialog container inside it.
            attr {
                flex(1f)
                allCenter()
                flexDirectionColumn()
                backgroundColor(Color.themeColor("", ""))
                dtPage {
                    pageId("")
                }
            }

            View {
                // The container and the card are both 285 wide, and the card centers its children
                // horizontally.
                attr(DialogContainerAttr)

                View {
                    attr(DialogCardAttr)

                    Text(DialogTitleView)

                    Text(DialogSubtitleView)

                    // The list is 249 wide inside the 285 card, so centering leaves 18 on each
                    // side.
                    List {
                        attr(DialogListAttr)

                        // The background image sits absolutely behind the rows, at the list's
                        // minimum height.
                        Image(DialogListBgView)

                        // The condition reads mPageStatus, so the overlay appears only while the
                        // status is LOADING.
                        vif({ mPageStatus == PageState.LOADING }) {
                            PageLoading {
                                attr(LoadingBgAttr)
                            }
                        }

                        // Each entry becomes a wrapper with an 8 bottom margin around its item
                        // view.
                        vfor({ resList }) { item ->
                            View {
                                attr {
                                    marginBottom(8f)
                                }
                                DialogListItem {
                                    setData(item)
                                }
                            }
                        }
                    }

                    // The button builders get this page so they can use its internal accessors.
                    View {
                        attr(RetainRowAttr)
                        Button(RetainButton(this@PendingPaymentRetainDialog))
                        PayAnimatorButton {
                            attr(RetainPayButtonAttr(this@PendingPaymentRetainDialog))
                            event(RetainPayButtonEvent(this@PendingPaymentRetainDialog))
                        }
                    }
                }
            }
        }
    }

    /**
     * May be empty when neither the parameter nor the manager supplied an id.
     */
    internal fun readTraceId(): String = traceId

    internal fun readReportParams(): Map<String, Any> = buildReportParams()

    /**
     * Builds a new map on every call, so it reflects traceId as it is at that moment.
     */
    private fun buildReportParams(): Map<String, Any> {
        return mapOf(
            "lr_vip_scene_id" to "",
            "lr_trace_id" to traceId,
            "lr_vip_resource_intercept" to "0"
        )
    }
}
