/*
 * Shows one anchor entry in search results inside a FrameLayout: construction inflates the item
 * layout and caches its child views, and setData fills the avatar, name, fan count and live-status
 * decorations from a SearchKugouAnchorInfo. setData also chooses a play type, reports an exposure
 * event, and passes that play type to setJumpData. setJumpData installs click handlers on the
 * whole card and on the go button. Both handlers open a jump and send a LiveReportInfo, but they
 * fill different report fields.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.SearchLiveEntranceInfo
import dalsanex.ixrovik.commonlib.pt.KGJumpHelper
import dalsanex.ixrovik.listen.search.controller.adapter.BaseSearchFilterAdapter
import dalsanex.ixrovik.listen.search.data.SearchKugouAnchorInfo
import dalsanex.ixrovik.listen.search.live.LiveStatusAnimImageView
import dalsanex.ixrovik.pro.R

import com.facebook.drawee.view.SimpleDraweeView

import shared.app.analytic.report.live.LiveReportInfo
import shared.app.common.utils.AppContextHolder
import shared.app.common.utils.ImageUtil
import shared.app.common.utils.StringUtil
import shared.app.common.router.JumpBuilder
import shared.app.listen.ui.helper.TextViewUtil

/**
 * 搜索结果中的相关主播
 * @property mBaseView View
 * @property mLivingView LiveStatusAnimImageView
 * @property mStatusView ImageView
 * @property mUserHeadView SimpleDraweeView
 * @property mNikeNameTv TextView
 * @property mFansTv TextView
 * @property mGotoBtn TextView
 */
class SearchKugouAnchorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * These are assigned only in initView, and reading any lateinit field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBaseView: View
    private lateinit var mLivingView: LiveStatusAnimImageView
    private lateinit var mStatusView: ImageView
    private lateinit var mUserHeadView: SimpleDraweeView
    private lateinit var mNikeNameTv: TextView
    private lateinit var mFansTv: TextView
    private lateinit var mGotoBtn: TextView

    /**
     * Runs as part of construction, so the child views are cached before any caller can reach
     * changeTopPadding or setData.
     */
    init {
        initView()
    }

    /**
     * Replaces only the top padding of the inflated child and keeps the other three sides; for
     * example, 12 px on a child padded 8/0/8/4 gives 8/12/8/4.
     */
    fun changeTopPadding(topPaddingPx: Int) {
        mBaseView.setPadding(mBaseView.paddingLeft, topPaddingPx, mBaseView.paddingRight, mBaseView.paddingBottom)
    }

    fun initView() {
        // Inflating with attachToRoot false keeps the root's XML layout params, and addView then
        // attaches it exactly once; the findViewById calls below search the subtree that now
        // contains it.
        mBaseView = LayoutInflater.from(context).inflate(R.layout.search_item_common_kugou_live_anchor, this, false)
        addView(mBaseView)

        mLivingView = findViewById(R.id.view_header_bg)
        mStatusView = findViewById(R.id.kglive_iv_status)
        mUserHeadView = findViewById(R.id.kglive_iv_headview)
        mNikeNameTv = findViewById(R.id.kglive_tv_name)
        mFansTv = findViewById(R.id.kglive_tv_fans)
        mGotoBtn = findViewById(R.id.kglive_btn_goto)
    }

    fun setData(
        info: SearchKugouAnchorInfo?,
        isPreSearch: Boolean,
        sourceId: String?,
        moduleId: String?,
        traceId: String?,
        keyword: String?,
        keywordPosition: Int,
        searchModuleTypeName: String,
        position: Int?,
        resId: Int?,
        analyticInfoForTME: Map<String, Any>? = null,
        extraInfo: String? = null,
        filterItem: BaseSearchFilterAdapter<*>.FilterItem? = null
    ): Boolean {
        // Null info returns false without touching the views or listeners, so anything bound
        // earlier stays in place.
        if (info == null) return false
        ImageUtil.loadUrl(mUserHeadView, info.logo)
        TextViewUtil.setText(mNikeNameTv, info.nickName)
        // The count goes through StringUtil.formatCount before the label text is prepended.
        TextViewUtil.setText(mFansTv, "粉丝 ${StringUtil.formatCount(info.fansCount)}")
        mNikeNameTv.requestLayout()
        mFansTv.requestLayout()
        // Only liveStatus 1 counts as live; any other value hides the icon, ring and button with
        // INVISIBLE, which keeps their space in the layout.
        if (info.liveStatus == 1) {
            mStatusView.setImageResource(
                if (info.isVoiceLive == 1) R.drawable.fa_hot_img_onmic else R.drawable.kugou_hot_img_live
            )
            mStatusView.visibility = View.VISIBLE
            mLivingView.setColor(Color.parseColor("#FF5A82"))
            // isVoiceLive 1 selects the voice icon and label; every other value selects the watch
            // icon and label.
            mGotoBtn.text = if (info.isVoiceLive == 1) "去语聊" else "去观看"
            mLivingView.visibility = View.VISIBLE
            mGotoBtn.visibility = View.VISIBLE
        } else {
            mStatusView.visibility = View.INVISIBLE
            mLivingView.visibility = View.INVISIBLE
            mGotoBtn.visibility = View.INVISIBLE
        }

        // 开播时按是否语聊选择直播间 PT，未开播为 249
        val playType = if (info.liveStatus == 1) getLiveRoomPt(info.isVoiceLive) else 249

        // 统计
        val analyticInfo = SearchLiveEntranceInfo(
            this,
            9,
            moduleId,
            traceId,
            keyword,
            0,
            position,
            id,
            resId,
            playType,
            null,
            keywordPosition,
            searchModuleTypeName,
            analyticInfoForTME
        )
        // Sent on every non-null setData call, so binding the same view again reports again.
        EventReport.instance.get().report(analyticInfo)

        setJumpData(
            playType,
            info.kugouId,
            info.roomId,
            sourceId,
            info.nickName,
            filterItem,
            moduleId,
            extraInfo
        )
        return true
    }

    /**
     * This tests against 0 rather than 1: isVoiceLive 0 gives 245, and 1 or any other value gives
     * 253.
     */
    private fun getLiveRoomPt(isVoiceLive: Int) = if (isVoiceLive == 0) 245 else 253

    private fun setJumpData(
        playType: Int,
        kugouId: String,
        roomId: String,
        sourceId: String?,
        nickName: String?,
        filterItem: BaseSearchFilterAdapter<*>.FilterItem?,
        moduleId: String?,
        extraInfo: String?
    ) {
        // Each setData call replaces this listener; the lambda captures the arguments, so a reused
        // view opens the most recently bound anchor.
        setOnClickListener {
            // For 249 the url is kugouId alone; otherwise it is kugouId and roomId combined by
            // joinWithUnderscore.
            if (249 == playType) {
                JumpBuilder.get().create(playType)
                    .put("url", kugouId)
                    .start()
            } else {
                JumpBuilder.get().create(playType)
                    .put("url", KGJumpHelper.instance.joinWithUnderscore(kugouId, roomId))
                    .start()
            }
            // 上报
            LiveReportInfo().apply {
                this.kugouId = kugouId
                this.nickName = nickName
                this.trace = "直播"
                this.sourceId = sourceId
                // This is null when there is no filterItem or when its id is null.
                this.filterId = filterItem?.id?.toString()
                this.moduleId = moduleId
                this.extra = extraInfo
                // Sent with the application context from AppContextHolder rather than this view's
                // context.
                send(AppContextHolder.provide())
            }
        }
        // The button has its own listener, so a tap on it runs this handler and not the card's. It
        // navigates the same way, but its report sets only extra, remark and moduleId.
        mGotoBtn.setOnClickListener {
            if (249 == playType) {
                JumpBuilder.get().create(playType)
                    .put("url", kugouId)
                    .start()
            } else {
                JumpBuilder.get().create(playType)
                    .put("url", KGJumpHelper.instance.joinWithUnderscore(kugouId, roomId))
                    .start()
            }
            // 上报
            LiveReportInfo().apply {
                this.extra = extraInfo
                this.remark = "最佳匹配“去观看直播”"
                this.moduleId = moduleId
                send(AppContextHolder.provide())
            }
        }
    }
}
