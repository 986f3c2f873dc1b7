/*
 * Drives the live room's top bar: VIP and guest counts, a rolling heat or gift value, the gift
 * ranking strip, the host's avatar, nickname and label, a follow button and a fan-group join
 * button. Observers registered against the view lifecycle take LiveData from the top-info and
 * concern view models and write into lazily found views. Four views have their visibility routed
 * through VisibilityProxy objects. These are bound first in onViewCreated and then changed only by
 * updateVisibility with the matching key. Heat updates pass through heatValue and nextHeatValue,
 * so a value arriving mid-animation waits for the scroll view's finish callback.
 */
package com.lordaren.rif.business.delegate.topinfo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.topinfo.widget.ThrottledClickListener
import com.lordaren.rif.business.delegate.topinfo.widget.TopRankView
import com.lordaren.rif.business.delegate.topinfo.widget.scrollview.CustomScrollView
import com.lordaren.rif.business.delegate.topinfo.widget.scrollview.ScrollTextItem
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.business.viewmodel.topinfo.TopInfoViewModel
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.common.utils.ValueFormatter
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.module.concern.model.ConcernEvent
import com.lordaren.rif.framework.viewmodel.VisibilityProxy
import com.lordaren.rif.framework.viewmodel.concern.ConcernViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.dialog.CommonToast
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.utils.ViewUtils
import com.lordaren.rif.widget.view.CornerConstraintLayout
import com.lordaren.rif.widget.view.GlideImageView
import java.math.RoundingMode
import kotlin.math.abs
import proto_room.AudienceRank
import proto_room.GetAnchorInfoRsp

// 基础顶部栏逻辑包含：房间在线人数，热度，主持，关注，送礼排行
class BaseTopInfoDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    /**
     * View models come from the base delegate's viewModels helper. vmTopInfo also supplies the
     * host flag, web URLs, the platform id and every report call made here.
     */
    private val vmTopInfo by viewModels<TopInfoViewModel>()
    private val vmConcern by viewModels<ConcernViewModel>()
    private val vmInfoCard by viewModels<InfoCardViewModel>()

    // region UI
    private val topBaseline by lazy { findViewById<Space>(R.id.rif_business_fragment_baseline_top) }
    /**
     * Views are looked up on first access and always used through safe calls, so a view absent
     * from the layout simply turns its updates into no-ops.
     */
    private val vipNumTv by lazy { findViewById<TextView>(R.id.rif_business_top_info_vip_num_tv) }
    private val guestNumTv by lazy { findViewById<TextView>(R.id.rif_business_top_info_guest_num_tv) }
    private val vipEntryIv by lazy { findViewById<ImageView>(R.id.rif_business_top_info_vip_entry_iv) }
    private val giftRankTrv by lazy { findViewById<TopRankView>(R.id.rif_business_top_info_gift_rank_trv) }
    private val anchorLogo by lazy { findViewById<GlideImageView>(R.id.rif_business_top_info_anchor_logo_gv) }
    private val anchorNick by lazy { findViewById<TextView>(R.id.rif_business_top_info_anchor_nick_tv) }
    private val anchorTag by lazy { findViewById<TextView>(R.id.rif_business_top_info_anchor_tag_tv) }
    private val coinIcon by lazy { findViewById<ImageView>(R.id.rif_business_top_info_coin_iv) }
    private val scrollView by lazy { findViewById<CustomScrollView>(R.id.rif_business_top_info_scroll_view_csv) }
    private val followBtn by lazy { findViewById<TextView>(R.id.rif_business_top_info_anchor_follow_tv) }
    private val fansJoinBtn by lazy { findViewById<ImageView>(R.id.rif_business_top_info_anchor_fans_iv) }
    private val fansJoin by lazy { findViewById<TextView>(R.id.rif_business_top_info_fans_join_tv) }
    private val fansJoinLayout by lazy {
        findViewById<CornerConstraintLayout>(R.id.rif_business_top_info_fans_join_layout_ccl)
    }
    // endregion

    private var heatValue = HEAT_INITIAL_VALUE
    /**
     * heatValue is the value on screen and nextHeatValue the latest one received. Both start at
     * the HEAT_INITIAL_VALUE sentinel. When they differ after an animation ends, the finish
     * listener animates up to nextHeatValue.
     */
    private var nextHeatValue = HEAT_INITIAL_VALUE

    /**
     * All three animators act on the fan-join message. Shrink slides it from its place to 48dp
     * right, fadeOut dims it to half alpha, and expand slides it back from 48dp to its place.
     * Being lazy, fansJoin is only looked up once an animation first needs it.
     */
    private val shrinkAnim by lazy {
        ObjectAnimator.ofFloat(fansJoin, "translationX", 0f, DisplayUtils.dp2px(48f).toFloat())
    }
    private val fadeOutAnim by lazy {
        ObjectAnimator.ofFloat(fansJoin, "alpha", 1f, 0.5f)
    }
    private val expandAnim by lazy {
        ObjectAnimator.ofFloat(fansJoin, "translationX", DisplayUtils.dp2px(48f).toFloat(), 0f)
    }

    // region Observer
    private val concernStateObserver = Observer<ConcernEvent> {
        updateAnchorFollow(it)
    }

    /**
     * Null emissions are dropped, so updateHeatOrGiftValue always receives a real number.
     */
    private val roomHeatOrGiftValueObserver = Observer<Long>  {
        it?.let {
            updateHeatOrGiftValue(it)
        }
    }

    private val roomVipNumObserver = Observer<Long> {
        Logger.info(TAG, "[roomVipNumObserver] num:$it")
        // RoundingMode.DOWN truncates toward zero, so a shortened count is never rounded up past
        // the real figure.
        vipNumTv?.text = ValueFormatter.format(it, RoundingMode.DOWN)

    }

    private val roomGuestNumObserver = Observer<Long> {
        Logger.info(TAG, "[roomGuestNumObserver] num:$it")
        guestNumTv?.text = ValueFormatter.format(it, RoundingMode.DOWN)
    }

    private val roomSendGiftRankObserver = Observer<AudienceRank> {
        Logger.info(TAG, "[roomSendGiftRankObserver] info:$it")
        giftRankTrv?.update(it)
    }

    private val roomAnchorInfoObserver = Observer<GetAnchorInfoRsp> {
        updateAnchorInfo(it)
    }
    // endregion

    // region VisibilityProxy
    private val followBtnObserveVisibility = VisibilityProxy("follow_anchor")
    /**
     * Every updateVisibility call in this class pairs each proxy with exactly this key string, so
     * a key and its proxy have to change together.
     */
    private val fansJoinLayoutObserveVisibility = VisibilityProxy("fans_join_msg")
    private val fansJoinBtnObserveVisibility = VisibilityProxy("fans_join_click")
    private val anchorLogoObserveVisibility = VisibilityProxy("fans_anchor_logo")
    // endregion

    private var animSet: AnimatorSet? = null
    /**
     * animSet holds the delayed collapse set so that a later run can cancel it. isFansGroupPlaying
     * is true from the start of the fan-group animation until the collapse ends or either
     * animation is cancelled.
     */
    private var isFansGroupPlaying = false

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        Logger.info(TAG, "[onCreate]")
        vmTopInfo.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        Logger.info(TAG, "[onViewCreated]")
        ViewUtils.adjustBaseline(activity, topBaseline)
        // Proxies are bound before initView and the observers run, because both of them go on to
        // call updateVisibility with these proxies.
        initObserveVisibility()
        initView()
        initListeners()
        // The observers use viewLifecycleOwner, so they detach together with the view and are
        // registered again if onViewCreated runs again.
        registerObserver()
        exposeTopInfoReport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scrollView?.stopAnimation()
    }

    private fun exposeTopInfoReport() {
        vmTopInfo.reportOnExposeOnlineList()
        vmTopInfo.reportOnExposeContributionList()
    }

    private fun initListeners() {
        // Every handler is wrapped in ThrottledClickListener. The VIP entry opens the rank page
        // with neither the network check nor the click report that the guest and rank handlers
        // perform.
        vipEntryIv?.setOnClickListener(
            ThrottledClickListener({
                Logger.info(TAG, "[initListeners] vipEntryIv OnClick")
                LiveWebPage.startWebPage(activity, vmTopInfo.audienceRankWebUrl, TAG)
            }),
        )
        guestNumTv?.setOnClickListener(
            ThrottledClickListener({
                Logger.info(TAG, "[initListeners] guestNumTv OnClick")
                // The click is reported before the network check, so it is counted even when only
                // the error toast appears.
                vmTopInfo.reportOnClickOnlineList()
                if (!NetworkHelper.isNetworkAvailable(activity)) {
                    Logger.error(TAG, "[initListeners] network_error")
                    CommonToast.showErrorRes(activity, R.string.rif_business_common_network_error)
                } else {
                    LiveWebPage.startWebPage(activity, vmTopInfo.audienceOnlineWebUrl, TAG)
                }
            }),
        )
        giftRankTrv?.setOnClickListener(
            ThrottledClickListener({
                Logger.info(TAG, "[initListeners] giftRankTrv OnClick")
                vmTopInfo.reportOnClickContribution()
                if (!NetworkHelper.isNetworkAvailable(activity)) {
                    Logger.error(TAG, "[initListeners] network_error")
                    CommonToast.showErrorRes(activity, R.string.rif_business_common_network_error)
                } else {
                    LiveWebPage.startWebPage(activity, vmTopInfo.audienceRankWebUrl, TAG)
                }
            }),
        )
        followBtn?.setOnClickListener(
            ThrottledClickListener({
                Logger.info(TAG, "[initListeners] followBtn OnClick")
                // Requests the opposite of the current concern state. The success callback reports
                // only when the new state is followed, so unfollows are never reported as
                // successes.
                vmConcern.updateAnchorConcernState(!vmConcern.hasConcernedAnchor(), {
                    if (vmConcern.hasConcernedAnchor()) {
                        vmTopInfo.reportOnFollowSuccessful()
                    }
                }, {
                    // A not-logged-in error is only logged, while every other failure shows a
                    // toast. The state is read again after the failure: if the host is still
                    // unfollowed, the attempt was a follow, so the follow-failed text is used.
                    if (it is NetworkError && it.isAccountNotLoggedIn) {
                        Logger.error(TAG, "[updateAnchorConcernState] $it")
                    } else {
                        CommonToast.showErrorRes(
                            fragment.requireContext(),
                            if (!vmConcern.hasConcernedAnchor()) {
                                R.string.rif_framework_follow_failed
                            } else {
                                R.string.rif_framework_unfollow_failed
                            },
                        )
                    }
                })
                // The click report is made right after the request is issued, whatever its
                // outcome.
                vmTopInfo.reportOnClickFollowAnchorBtn()
            }),
        )
        anchorLogo?.setOnClickListener(
            ThrottledClickListener({
                Logger.debug(TAG, "[anchorLogo] click:openInfoCard")
                vmInfoCard.openInfoCard(fragment.requireActivity(), targetPlatformId = vmTopInfo.platformId)
                vmTopInfo.reportOnClickAvatar()
            }),
        )
        // Setting even a do-nothing listener makes the button clickable, so taps on it are
        // consumed rather than reaching the views beneath.
        fansJoinBtn?.setOnClickListener(
            ThrottledClickListener(NoOpClickListener::onClick),
        )
    }

    private fun initObserveVisibility() {
        vmTopInfo.observeVisibility(this, followBtn, followBtnObserveVisibility)
        vmTopInfo.observeVisibility(this, fansJoinLayout, fansJoinLayoutObserveVisibility)
        vmTopInfo.observeVisibility(this, fansJoinBtn, fansJoinBtnObserveVisibility)
        vmTopInfo.observeVisibility(this, anchorLogo, anchorLogoObserveVisibility)
    }

    private fun initView() {
        // The nickname width is capped at 93dp for the host and 58dp for viewers.
        anchorNick?.maxWidth = DisplayUtils.dp2px(if (vmTopInfo.isAnchor) 93f else 58f)
        // The label background is cast directly to GradientDrawable, so the layout must give it
        // one or this throws ClassCastException. The stroke is 1dp wide in themeColor.
        anchorTag?.background?.let {
            (it as GradientDrawable).setStroke(DisplayUtils.dp2px(1f), themeColor)
        }
        anchorTag?.setTextColor(themeColor)
        // The host sees the currency icon from CommonResource and has the follow button hidden.
        // Viewers get a follow button with a pill background in the theme color and 20dp corners.
        if (vmTopInfo.isAnchor) {
            coinIcon?.setImageResource(ResourceManager.require(CommonResource::class.java).currencyIconResId)
            vmTopInfo.updateVisibility("follow_anchor", View.GONE, followBtnObserveVisibility, true)
        } else {
            followBtn?.apply {
                background = GradientDrawable().apply {
                    setColor(ResourceManager.require(CommonResource::class.java).themeColor)
                    cornerRadius = DisplayUtils.dp2px(20f).toFloat()
                }
            }
        }
        // When a heat animation ends, any value that arrived meanwhile is animated next. For
        // example, with 1250 shown and 1400 waiting, it scrolls to 1400 with +150. heatValue
        // advances only after this new animation starts.
        scrollView?.mListener = (object : CustomScrollView.OnFinishedListener {
            override fun onFinished() {
                // 检查是否用后面数据更新了
                if (nextHeatValue != heatValue) {
                    updateTopInfoValue(
                        ValueFormatter.format(nextHeatValue, RoundingMode.DOWN),
                        nextHeatValue - heatValue,
                    )
                    Logger.info(TAG, "heat anim end update current: $heatValue next: $nextHeatValue")
                    heatValue = nextHeatValue
                }
            }
        })
    }

    private fun registerObserver() {
        vmTopInfo.onRoomVipNumChanged.observe(viewLifecycleOwner, roomVipNumObserver)
        vmTopInfo.onRoomGuestNumChanged.observe(viewLifecycleOwner, roomGuestNumObserver)
        vmTopInfo.onRoomSendGiftRankChanged.observe(viewLifecycleOwner, roomSendGiftRankObserver)
        vmTopInfo.onRoomHeatOrGiftValueChanged.observe(
            viewLifecycleOwner,
            roomHeatOrGiftValueObserver,
        )
        vmTopInfo.onRoomAnchorInfoChanged.observe(viewLifecycleOwner, roomAnchorInfoObserver)
        vmConcern.onConcernStateChanged.observe(viewLifecycleOwner, concernStateObserver)
    }

    private fun startFansGroupAnim() {
        // The follow button is hidden first in both branches. An existing fan-group member skips
        // the animation and leaves the icon choice to updateFansJoinBtn. A null from
        // isFansGroupMember counts as not a member.
        vmTopInfo.updateVisibility("follow_anchor", View.GONE, followBtnObserveVisibility, true)
        if (vmTopInfo.isFansGroupMember() == true) {
            vmTopInfo.updateVisibility(
                "fans_join_click",
                View.VISIBLE,
                fansJoinBtnObserveVisibility,
                true,
            )
            updateFansJoinBtn()
            return
        }
        // Every animator targets fansJoin, so nothing can run without it.
        if (fansJoin == null) {
            return
        }
        isFansGroupPlaying = true
        fansJoinLayout?.setBottomRadius(12.5f)

        expandAnim?.duration = 1000
        // expandAnim is a single lazy instance reused on every run. Old listeners are removed so
        // that stale callbacks do not fire alongside the new ones.
        expandAnim?.removeAllListeners()
        // Expansion shows the follow button, the join button and the message together. If it is
        // cancelled, the follow button and the message are hidden again and the playing flag is
        // cleared.
        expandAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                vmTopInfo.updateVisibility(
                    "follow_anchor",
                    View.VISIBLE,
                    followBtnObserveVisibility,
                    true,
                )
                vmTopInfo.updateVisibility(
                    "fans_join_click",
                    View.VISIBLE,
                    fansJoinBtnObserveVisibility,
                    true,
                )
                vmTopInfo.updateVisibility(
                    "fans_join_msg",
                    View.VISIBLE,
                    fansJoinLayoutObserveVisibility,
                    true,
                )
            }

            override fun onAnimationEnd(animator: Animator) {}

            override fun onAnimationCancel(animator: Animator) {
                vmTopInfo.updateVisibility(
                    "follow_anchor",
                    View.GONE,
                    followBtnObserveVisibility,
                    true,
                )
                vmTopInfo.updateVisibility(
                    "fans_join_msg",
                    View.GONE,
                    fansJoinLayoutObserveVisibility,
                    true,
                )
                isFansGroupPlaying = false
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
        expandAnim?.start()

        // A pending collapse from an earlier run has its listeners removed before it is cancelled,
        // so its cancel callback cannot hide the message or clear the flag for this run.
        if (animSet != null) {
            animSet!!.apply {
                removeAllListeners()
                cancel()
            }
        }
        // The collapse waits 2000ms, then spends 500ms sliding the message 48dp right while fading
        // it to half alpha. With expand taking 1000ms from the same start, the message rests fully
        // in place for about 1000ms before collapsing.
        animSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    vmTopInfo.updateVisibility(
                        "fans_join_msg",
                        View.VISIBLE,
                        fansJoinLayoutObserveVisibility,
                        true,
                    )
                }

                // The follow button becomes INVISIBLE if the host is already followed, which keeps
                // its layout space, and VISIBLE otherwise. The join button then stays shown and
                // the message is removed.
                override fun onAnimationEnd(animator: Animator) {
                    vmTopInfo.updateVisibility(
                        "follow_anchor",
                        if (vmConcern.hasConcernedAnchor()) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        },
                        followBtnObserveVisibility,
                        true,
                    )
                    vmTopInfo.updateVisibility(
                        "fans_join_click",
                        View.VISIBLE,
                        fansJoinBtnObserveVisibility,
                        true,
                    )
                    vmTopInfo.updateVisibility(
                        "fans_join_msg",
                        View.GONE,
                        fansJoinLayoutObserveVisibility,
                        true,
                    )
                    isFansGroupPlaying = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    vmTopInfo.updateVisibility(
                        "fans_join_msg",
                        View.GONE,
                        fansJoinLayoutObserveVisibility,
                        true,
                    )
                    isFansGroupPlaying = false
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            duration = 500
            playTogether(shrinkAnim, fadeOutAnim)
            startDelay = 2000
        }.also {
            it.start()
        }
    }

    private fun updateAnchorFollow(event: ConcernEvent) {
        Logger.info(
            TAG,
            "[updateAnchorFollow]: $event, isAnchor: ${vmTopInfo.isAnchor}",
        )

        // 主播本人或初始化事件不更新关注按钮
        if (vmTopInfo.isAnchor || event.isInitialized) {
            return
        }
        // If the host is followed, the button is hidden. If not, the button is shown and its text
        // is reset to the follow string.
        vmTopInfo.updateVisibility(
            "follow_anchor",
            if (event.isConcerned) {
                View.GONE
            } else {
                View.VISIBLE
            },
            followBtnObserveVisibility,
            true,
        )
        if (!event.isConcerned) {
            followBtn?.setText(R.string.rif_common_follow)
        }
    }

    private fun updateAnchorInfo(anchorInfoRsp: GetAnchorInfoRsp) {
        // 主持信息更新
        val anchor = anchorInfoRsp.stAnchor
        Logger.info(TAG, "[updateAnchorInfo] Anchor: $anchor ")
        anchorLogo?.loadWithCircleCrop(anchor.strAvatarUrl, R.drawable.rif_widget_default_avatar)
        anchorNick?.text = anchor.strNick
        // The label is applied only when it is non-null and non-empty. A missing or empty label
        // leaves the tag's current visibility and text unchanged.
        anchorInfoRsp.strLabel?.takeIf { it.isNotEmpty() }?.let {
            anchorTag?.visibility = (View.VISIBLE)
            anchorTag?.text = it
        }
        // The follow button is hidden when the host is already followed or the viewer is the host,
        // and shown otherwise.
        if (anchorInfoRsp.bHasFollow || vmTopInfo.isAnchor) {
            vmTopInfo.updateVisibility("follow_anchor", View.GONE, followBtnObserveVisibility, true)
        } else {
            vmTopInfo.updateVisibility(
                "follow_anchor",
                View.VISIBLE,
                followBtnObserveVisibility,
                true,
            )
        }
    }

    // return if played anim
    private fun updateFansJoinBtn(checkFirstAnim: Boolean = false): Boolean {
        // For the host, or when the host is not followed, the join button is shown with its
        // current icon and nothing else happens. Otherwise members get the joined icon.
        // Non-members get the join icon and, when checkFirstAnim is set, the fan-group animation
        // instead of a plain show. That is the only path that returns true.
        if (vmTopInfo.isAnchor || !vmConcern.hasConcernedAnchor()) {
            vmTopInfo.updateVisibility(
                "fans_join_click",
                View.VISIBLE,
                fansJoinBtnObserveVisibility,
                true,
            )

            return false
        }
        if (vmTopInfo.isFansGroupMember() == true) {
            vmTopInfo.updateVisibility(
                "fans_join_click",
                View.VISIBLE,
                fansJoinBtnObserveVisibility,
                true,
            )
            fansJoinBtn?.setImageResource(R.drawable.rif_business_top_info_fans_joined)
        } else {
            fansJoinBtn?.setImageResource(R.drawable.rif_business_top_info_fans_join)
            if (checkFirstAnim) {
                startFansGroupAnim()
                return true
            }
            vmTopInfo.updateVisibility(
                "fans_join_click",
                View.VISIBLE,
                fansJoinBtnObserveVisibility,
                true,
            )
        }
        return false
    }

    private fun updateHeatOrGiftValue(heat: Long) {
        // There are four cases. An equal value only syncs nextHeatValue. The first value, while
        // heatValue is still -1, is shown without a diff. A value that arrives during an animation
        // is parked, so of several arrivals only the last is kept. Otherwise the value animates
        // with its diff, for example 1000 to 1250 shows +250.
        if (heat == heatValue) {
            nextHeatValue = heat
            return
        } else if (heatValue == HEAT_INITIAL_VALUE) {
            // 第一次更新
            Logger.info(TAG, "heat first update: $heat")
            updateTopInfoValue(ValueFormatter.format(heat, RoundingMode.DOWN))
            nextHeatValue = heat
            heatValue = heat
        } else if (scrollView?.isAnimating == true) {
            // 动画过程中 等待动画结束更新为nextHeat
            nextHeatValue = heat
            Logger.info(
                TAG,
                "heat update, waiting for anim, current: $heatValue, next: $nextHeatValue",
            )
            return
        } else {
            nextHeatValue = heat
            // diff is never zero here because equal values returned earlier.
            val diff = heat - heatValue
            updateTopInfoValue(
                ValueFormatter.format(heat, RoundingMode.DOWN),
                diff,
            )
            Logger.info(
                TAG,
                "heat update with anim, current: $heatValue, next: $heat, diff: $diff",
            )
            heatValue = heat
        }
    }

    private fun updateTopInfoValue(value: String) {
        // Used only for the first heat value: one plain item and no diff item.
        val valueItem = CustomScrollView.ScrollItem(1).apply {
            tag = value
        }
        scrollView?.update(valueItem, false)
    }

    private fun updateTopInfoValue(value: String, diff: Long) {
        val valueItem = ScrollTextItem().apply {
            duration = HEAT_DURATION
            tag = value
        }
        // abs keeps ValueFormatter on a positive number, so a diff of -320 becomes '-' followed by
        // format(320). A zero diff would read '-', but both callers pass only non-zero diffs.
        val diffText = buildString {
            append(if (diff > 0) '+' else '-')
            append(ValueFormatter.format(abs(diff), RoundingMode.DOWN))
        }
        // The diff item starts after HEAT_DELAY, is colored by direction, and is listed ahead of
        // the value item in the update.
        val diffItem = ScrollTextItem().apply {
            duration = DIFF_DURATION
            delay = HEAT_DELAY
            tag = diffText
            setColor(
                if (diff > 0) {
                    this@BaseTopInfoDelegate.getColor(R.color.rif_business_top_info_heat_increase)
                } else {
                    this@BaseTopInfoDelegate.getColor(R.color.rif_business_top_info_heat_decrease)
                },
            )
        }
        scrollView?.update(listOf(diffItem, valueItem))
    }

    companion object {
        private const val TAG = "BaseTopInfoDelegate"

        /**
         * Sentinel meaning no heat value has been received yet.
         */
        private const val HEAT_INITIAL_VALUE = -1L

        /**
         * Timings for the scroll items; HEAT_DELAY applies only to the diff item.
         */
        private const val DIFF_DURATION = 1176L
        private const val HEAT_DURATION = 1344L
        private const val HEAT_DELAY = 756L
    }
}
