/*
 * Shows a bottom sheet where the listener picks an audio quality or a sound effect, under a header
 * that offers a VIP purchase or a limited free trial. onViewCreated reads the arguments, builds
 * the list and starts a load in QualityEffectViewModel. Each emission of infoLiveData then resets
 * the trial countdown, redraws the header, refills QualityEffectModuleAdapter and applies any
 * choice held back for it. EventBus events either reload, route a choice through dispatchSelection
 * to the row views the adapter holds, or dismiss the sheet. The adapter must exist before the
 * first emission, and countdownEndTime is shared by both timer paths.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceIdUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.LayoutQualityEffectBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.QualityEffectModuleAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.QualityEffectViewModel
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.pro.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import common.ServerTime
import event.CloseDialogEvent
import event.EffectChangeEvent
import event.QualityChangeEvent
import event.QualityEffectApplyEvent
import event.QualityEffectDismissEvent
import event.QualityStopEvent
import event.UseQualityEffectEvent
import json.JsonSerializer
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import report.ExposureReporter
import router.RouterFacade
import storage.SpHelper
import vip.VipRefreshEvent
import java.text.DecimalFormat
import java.util.HashMap
import java.util.UUID

/**
 * Bottom sheet for picking playback quality and sound effects. It listens on EventBus from
 * onViewCreated until onDestroyView, and every refresh path goes back through viewModel.loadData,
 * so the list and the header are rebuilt in infoLiveData.
 */
// The binding names these views tvVipTitle, viewVipTopBg, ivSvipIcon and ivClose; the panel reads them by these names.
private val LayoutQualityEffectBinding.vipTitle get() = tvVipTitle
private val LayoutQualityEffectBinding.vipTopBg get() = viewVipTopBg
private val LayoutQualityEffectBinding.svipIcon get() = ivSvipIcon
private val LayoutQualityEffectBinding.closeIcon get() = ivClose

class QualityEffectFragment : BottomSheetDialogFragment() {

    private lateinit var binding: LayoutQualityEffectBinding
    private val viewModel by lazy { ViewModelProvider(this).get(QualityEffectViewModel::class.java) }

    /**
     * Copies of the newInstance arguments; readArguments fills them in onViewCreated, and every
     * later loadData call passes them back unchanged.
     */
    private var isEffectEntrance: Boolean = false
    private var entityId: Long = 0
    private var entityType: Int = 0
    private var tmeId: Long = 0
    /**
     * True when SvipCacheHelper reports 1 for this entity; it picks the SVIP or the plain VIP
     * branch for the header, the exposure report and the purchase click.
     */
    private var isSvip: Boolean = false
    private var isEffectUnlocked: Boolean = false
    private var skinColor: String = ""
    /**
     * Trial length in minutes, as startLimitFreeCountdown multiplies it by 60 to get seconds;
     * limitFreeExpirationTime is in epoch seconds, and 0 means the trial has not started.
     */
    private var limitFreeTime: Int = 0
    private var limitFreeExpirationTime: Long = 0

    /**
     * Set by QualityEffectApplyEvent and read by applyPendingItem once the reload it triggers has
     * delivered fresh trial data; it is cleared only when the item is an effect or a quality
     * module.
     */
    private var pendingEffectUpdate: Boolean = false
    private var pendingItem: QualityEffectItem? = null

    private lateinit var adapter: QualityEffectModuleAdapter
    private var traceId: String? = null
    /**
     * Time of the last accepted VIP-entrance click, compared against clickIntervalMs by
     * openVipOrLogin to drop repeats.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMs = 500L

    private var chapterId: Long = 0
    /**
     * Wall-clock end of the countdown started by startLimitFreeCountdown; -1 means no such
     * countdown, and the infoLiveData observer resets it on every emission.
     */
    private var countdownEndTime: Long = -1L

    companion object {
        /**
         * All arguments go into a Bundle rather than into fields, so they survive the fragment
         * being recreated; a null skinColor is stored as is and becomes "" in readArguments.
         */
        fun newInstance(
            isEffectEntrance: Boolean,
            entityId: Long,
            entityType: Int,
            tmeId: Long,
            chapterId: Long,
            skinColor: String?
        ): QualityEffectFragment {
            val fragment = QualityEffectFragment()
            val bundle = Bundle()
            bundle.putBoolean("isEffectEntrance", isEffectEntrance)
            bundle.putLong("entityId", entityId)
            bundle.putInt("entityType", entityType)
            bundle.putLong("tmeId", tmeId)
            bundle.putLong("chapterId", chapterId)
            bundle.putString("skinColor", skinColor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the transparent
        // bottom-sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetStyle2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutQualityEffectBinding.inflate(inflater, container, false)
        val lp = binding.effectContainer.layoutParams
        // Fixes the list container at 72% of the screen height, truncated: for a 2400 px screen
        // this gives 1728 px.
        lp.height = (DeviceIdUtil.getScreenHeight(AppContextHolder.getContext()) * 0.72).toInt()
        binding.effectContainer.layoutParams = lp
        binding.closeIcon.setOnClickListener { onCloseClick(it) }
        binding.contentLayout.setOnClickListener { onCancelClick(it) }
        binding.vipTopBg.setOnClickListener { onEmptyClick(it) }
        binding.tvVipRecharge.setOnClickListener { onEntranceClick(it) }
        val root = binding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so no event handler runs after the view
        // is gone. A recreated view then registers again without hitting EventBus's check that
        // rejects a second registration.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QualityEffectApplyEvent) {
            // The choice is not applied here. It waits until the reload below emits on
            // infoLiveData, so that applyPendingItem authorizes it against the trial expiry from
            // fresh data.
            pendingEffectUpdate = true
            pendingItem = event.item
            viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the first load so that any event posted while the load runs still
        // reaches these handlers.
        EventBus.getDefault().register(this)
        viewModel.observeUIState(binding.qualityEffectRecycler, viewLifecycleOwner)
        traceId = UUID.randomUUID().toString()

        // Order matters here. The adapter must exist before readArguments starts observing,
        // because the observer calls adapter.setDataList. updateVipHeader and trackVipEntranceShow
        // read isSvip and traceId, so they must run after both are set.
        initRecyclerView()
        readArguments()
        updateVipHeader()
        trackVipEntranceShow()

        (dialog as? BottomSheetDialog)?.apply {
            // Skipping the collapsed state and starting expanded makes the sheet open at its full
            // fixed height in one step.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Only the SVIP look is applied; for a non-SVIP resource the header keeps its layout defaults.
     */
    private fun updateVipHeader() {
        if (isSvip) {
            binding.svipIcon.visibility = View.VISIBLE
            binding.vipTopBg.setBackgroundResource(R.drawable.icon_exclusive_effect_vip_top_bg)

            val lp = binding.vipTitle.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = DensityUtil.dpToPx(AppContextHolder.getContext(), 4.0)
            binding.vipTitle.layoutParams = lp
        }
    }

    private fun initRecyclerView() {
        adapter = QualityEffectModuleAdapter()
        binding.qualityEffectRecycler.adapter = adapter
        binding.qualityEffectRecycler.itemAnimator = null
        binding.qualityEffectRecycler.setHasFixedSize(true)
        binding.qualityEffectRecycler.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        binding.qualityEffectRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Every row gets a 12 dp top gap and the last row also gets 12 dp at the bottom;
                // for 3 rows only position 2 matches itemCount - 1.
                val itemCount = adapter.itemCount
                outRect.top = DensityUtil.dpToPx(AppContextHolder.getContext(), 12.0)
                if (position == itemCount - 1) {
                    outRect.bottom = DensityUtil.dpToPx(AppContextHolder.getContext(), 12.0)
                }
            }
        })
    }

    private fun readArguments() {
        // Missing arguments fall back to false, 0 or "", so a fragment built without newInstance
        // still loads with zero ids.
        isEffectEntrance = (arguments?.getBoolean("isEffectEntrance") == true)
        entityId = arguments?.getLong("entityId") ?: 0
        entityType = arguments?.getInt("entityType") ?: 0
        tmeId = arguments?.getLong("tmeId") ?: 0
        chapterId = arguments?.getLong("chapterId") ?: 0
        skinColor = arguments?.getString("skinColor") ?: ""
        isSvip =
            SvipCacheHelper.getSvipOnly(entityId, if (entityType == 2) 2 else 0) == 1
        isEffectUnlocked = SvipCacheHelper.isResExclusiveJson(
            entityId,
            if (entityType == 2) 2 else 0
        )

        // The load starts before the observer is attached; LiveData still hands the latest value
        // to an observer that attaches later, and viewLifecycleOwner stops delivery once the view
        // is destroyed.
        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId)
        viewModel.infoLiveData.observe(viewLifecycleOwner) {

            // Clearing the stored end time means a countdown begun by a later QualityChangeEvent
            // or EffectChangeEvent starts from the full trial length again after each reload.
            countdownEndTime = -1L

            limitFreeTime = it.limitFreeTime
            limitFreeExpirationTime = it.limitFreeExpirationTime
            updateLimitFreeView(
                false,
                limitFreeTime,
                limitFreeExpirationTime
            )
            adapter.setDataList(it.list)
            // Runs after setDataList so the rows, and the holders the adapter exposes, match the
            // data the pending choice is authorized against.
            applyPendingItem()
        }
    }

    private fun updateLimitFreeView(
        isEffectChange: Boolean,
        limitFreeTime: Int,
        limitFreeExpirationTime: Long
    ) {
        // The live countdown starts only when a row change (isEffectChange) hits a trial that has
        // minutes but no expiry yet. Every other case, including every reload, shows the state
        // stored in the data. In that case updateVipState runs afterwards, and for an SVIP
        // resource it always replaces the title set here.
        if (isEffectChange && limitFreeTime > 0 && limitFreeExpirationTime == 0L) {
            startLimitFreeCountdown(limitFreeTime)
        } else {
            updateLimitFreeState(limitFreeTime, limitFreeExpirationTime)
            updateVipState()
        }
    }

    private fun startLimitFreeCountdown(limitFreeTime: Int) {
        binding.vipTitle.text =
            AppContextHolder.getContext().getString(R.string.quality_effect_limit_free_using)
        binding.viewCountdown.visibility = View.VISIBLE
        // Saves the trial expiry in epoch seconds from server time: with limitFreeTime 30 it
        // stores now/1000 + 1800. The timer below runs on device time instead.
        SpHelper.putLong(
            "limit_free_expiration_time",
            ServerTime.currentTimeMillis() / 1000 + limitFreeTime * 60
        )
        // Reuse the end time of a countdown already started in this dialog
        val remainingMillis = if (countdownEndTime == -1L) {
            // First start in this dialog: with limitFreeTime 30, the end is now + 1,800,000 ms and
            // the full 1,800,000 ms is counted down.
            countdownEndTime = System.currentTimeMillis() + limitFreeTime * 60 * 1000L
            limitFreeTime * 60 * 1000L
        } else {
            // A later start within the same data emission resumes from the stored end; if that end
            // has already passed, the value is negative.
            countdownEndTime - System.currentTimeMillis()
        }
        binding.viewCountdown.startCountdown(remainingMillis) {
            onLimitFreeFinished()
        }
    }

    private fun updateLimitFreeState(limitFreeTime: Int, limitFreeExpirationTime: Long) {
        when {
            // Trial minutes exist but no expiry is stored, so the trial is offered but not running
            // and no timer is shown.
            limitFreeTime > 0 && limitFreeExpirationTime == 0L -> {
                binding.viewCountdown.visibility = View.GONE
                binding.vipTitle.text =
                    AppContextHolder.getContext().getString(R.string.quality_effect_limit_free_use)
            }
            // The expiry is in seconds and is compared in milliseconds. An expiry of 1000 s
            // against a server time of 400,000 ms leaves 600,000 ms, so a 10-minute countdown is
            // shown.
            limitFreeTime > 0 &&
                    limitFreeExpirationTime > 0 &&
                    limitFreeExpirationTime * 1000 > ServerTime.currentTimeMillis() -> {
                binding.vipTitle.text =
                    AppContextHolder.getContext().getString(R.string.quality_effect_limit_free_using)
                binding.viewCountdown.visibility = View.VISIBLE
                val remainingMillis =
                    limitFreeExpirationTime * 1000 - ServerTime.currentTimeMillis()
                binding.viewCountdown.startCountdown(remainingMillis) {
                    // When this timer ends, the header falls back to the VIP text and a reload
                    // fetches the new trial state.
                    onCountdownFinished()
                }
            }
            else -> {
                // Covers no trial minutes as well as a trial whose expiry has passed; either way
                // the header asks for VIP.
                binding.viewCountdown.visibility = View.GONE
                binding.vipTitle.text =
                    AppContextHolder.getContext().getString(R.string.quality_effect_vip_use)
            }
        }
    }

    private fun updateVipState() {
        if (isSvip) {
            binding.vipTitle.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_E8CEAA
                )
            )
            // An SVIP member only gets the SVIP text. Everyone else sees the SVIP price, with
            // DecimalFormat "#.##" keeping at most two decimals and dropping trailing zeros, so
            // 15.0 becomes "15" and 15.5 becomes "15.5".
            if (ServerTime.isSvipUser()) {
                binding.vipTitle.text =
                    AppContextHolder.getContext().getString(R.string.quality_effect_svip_use)
                binding.tvVipRecharge.visibility = View.GONE
            } else {
                val price = PriceFormatter.centsToYuan(VipSuiteManager.getSvipPrice())
                val priceText = DecimalFormat("#.##").format(price)
                val priceTitle = resources.getString(R.string.open_vip_price_no_unit, priceText)
                binding.vipTitle.text =
                    AppContextHolder.getContext().getString(R.string.quality_effect_svip_pay)
                binding.tvVipRecharge.visibility = View.VISIBLE
                binding.tvVipRecharge.text = priceTitle
            }
        } else {
            // For a plain VIP resource only the recharge button changes; its price text comes from
            // formatVipPriceText.
            if (ServerTime.isVipUser()) {
                binding.tvVipRecharge.visibility = View.GONE
            } else {
                binding.tvVipRecharge.visibility = View.VISIBLE
                val price = VipSuiteManager.normalPrice()
                val priceText = formatVipPriceText(price)
                binding.tvVipRecharge.text = priceText
            }
        }
    }

    fun onEntranceClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        openVipOrLogin()
        EventCollector.getInstance().onViewClicked(v)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QualityChangeEvent) {
            // Without a bound quality row there is nothing to refresh, and the trial countdown is
            // not started either.
            val holder = adapter.qualityHolder ?: return
            holder.effectView.updateByLimitTimeEnd()
            val qualityEffectBindItem = event.item
            if (qualityEffectBindItem != null && qualityEffectBindItem.isLimitedQualityEffect()) {
                // Passing true lets updateLimitFreeView start the live countdown when a limited
                // item is picked and the trial has no expiry yet.
                updateLimitFreeView(true, limitFreeTime, limitFreeExpirationTime)
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EffectChangeEvent) {
        // Only enabling an effect can start the trial countdown; disabling leaves the header as it
        // is.
        if (event.isEnabled) {
            val qualityEffectBindItem = event.item
            if (qualityEffectBindItem != null && qualityEffectBindItem.isLimitedQualityEffect()) {
                updateLimitFreeView(true, limitFreeTime, limitFreeExpirationTime)
            }
        }
    }

    /** A choice that plays on without a new path: the row and the sound SDK switch to it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UseQualityEffectEvent) {
        dispatchSelection(false, event.item, event.clickType, PlayingChapterHolder.getCurrentMusicItem())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stopEvent: QualityStopEvent) {
        // The stop event, the VIP refresh and the login event all reload the same way, so header
        // and list pick up the new account state through the observer in readArguments.
        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QualityEffectDismissEvent) {
        // dismissAllowingStateLoss still closes the sheet when the host state has already been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    fun dispatchSelection(
        isNotFreeTrialEffect: Boolean,
        item: QualityEffectItem?,
        fromType: Int?,
        qualityEffectBindItem: MusicItem<*>?
    ) {
        // A null item, or one that is neither an effect nor a quality module, is ignored.
        when {
            item?.isEffectModule() == true -> {
                dispatchEffectModule(
                    isNotFreeTrialEffect,
                    fromType,
                    item,
                    qualityEffectBindItem
                )
            }
            item?.isQualityModule() == true -> {
                useQuality(isNotFreeTrialEffect, qualityEffectBindItem, item)
            }
        }
    }

    private fun dispatchEffectModule(
        isNotFreeTrialEffect: Boolean,
        fromType: Int?,
        item: QualityEffectItem,
        qualityEffectBindItem: MusicItem<*>?
    ) {
        // fromType 0 cancels the effect; null or any other value applies it.
        if (fromType == null || fromType != 0) {
            useEffect(isNotFreeTrialEffect, qualityEffectBindItem, item)
        } else {
            cancelEffect(isNotFreeTrialEffect, item, qualityEffectBindItem)
        }
    }

    private fun useQuality(
        isNotFreeTrialEffect: Boolean,
        music: MusicItem<*>?,
        item: QualityEffectItem
    ) {
        LogFactory.getLogger(LogConfig)
            .d(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectFragment.useQuality]:使用音质"
            )
        // If the quality row is not bound, nothing is updated. If only the effect row is missing,
        // the quality row is still updated and the effect row is skipped.
        val qualityHolder = adapter.qualityHolder ?: return

        qualityHolder.effectView
            .updateByVipChanged(item.isHeightQuality() || item.isSuperHighQuality() || item.isSuperClearQuality())

        val effectHolder = adapter.effectHolder ?: return
        effectHolder.effectView.updateByUseQuality(isNotFreeTrialEffect, music, item)

    }

    private fun useEffect(
        isNotFreeTrialEffect: Boolean,
        music: MusicItem<*>?,
        item: QualityEffectItem
    ) {
        val effectHolder = adapter.qualityHolder ?: return
        val view = effectHolder.effectView
        // Branches are checked in order, so an item flagged as both the super effect and a later
        // kind takes the first matching branch.
        when {
            item.isSoundSuperEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.useEffect]:使用人声增强"
                    )
                view.updateByAddSuperEffect(isNotFreeTrialEffect, music, item)
            }
            item.isSleepEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.useEffect]:使用睡眠音效"
                    )
                view.updateByUseSleepEffect(isNotFreeTrialEffect, music, item)
            }
            // These four kinds all go to updateBySdkUseEffect; any effect matching none of the
            // flags falls to updateByUseOtherEffect.
            item.isSoundTheaterEffect
                    || item.isSoundOpenEffect
                    || item.isSoundWarmSoftEffect
                    || item.isSoundSurround3DEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.useEffect]:使用SDK音效"
                    )
                view.updateBySdkUseEffect(isNotFreeTrialEffect, music, item)
            }
            else -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.useEffect]:使用其他音效"
                    )
                view.updateByUseOtherEffect(isNotFreeTrialEffect, music, item)
            }
        }
    }

    private fun cancelEffect(
        isNotFreeTrialEffect: Boolean,
        item: QualityEffectItem,
        qualityEffectBindItem: MusicItem<*>?
    ) {
        val effectHolder = adapter.qualityHolder ?: return
        val view = effectHolder.effectView

        when {
            item.isSoundSuperEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.cancelEffect]:取消人声增强"
                    )
                // The super effect and the fallback case share updateByCancelEffect; sleep and the
                // four SDK kinds each have their own cancel call.
                view.updateByCancelEffect(isNotFreeTrialEffect, qualityEffectBindItem)
            }
            item.isSleepEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.cancelEffect]:取消睡眠音效"
                    )
                view.updateSleepEffectSelection(isNotFreeTrialEffect, qualityEffectBindItem)
            }
            item.isSoundTheaterEffect
                    || item.isSoundOpenEffect
                    || item.isSoundWarmSoftEffect
                    || item.isSoundSurround3DEffect -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.cancelEffect]:取消SDK音效"
                    )
                view.updateByCancelSdkQualityEffect(isNotFreeTrialEffect, qualityEffectBindItem, item)
            }
            else -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectFragment.cancelEffect]:取消其他音效"
                    )
                view.updateByCancelEffect(isNotFreeTrialEffect, qualityEffectBindItem)
            }
        }
    }

    private fun trackVipEntranceShow() {
        val reporter = ExposureReporter
        reporter.getPageReporter()
            .setPageId(binding.root, "b21")

        // Each VIP value is taken from the SVIP set for an SVIP resource and from the plain VIP
        // set otherwise.
        val suiteId = if (isSvip) {
            VipSuiteManager.getSvipPrice()
        } else {
            VipSuiteManager.normalPrice()
        }
        val subType = if (isSvip) {
            VipSuiteManager.getSvipSubType()
        } else {
            VipSuiteManager.getVipSubType()
        }
        val cycle = if (isSvip) {
            VipSuiteManager.getSvipCycle()
        } else {
            VipSuiteManager.getVipCycle()
        }
        val item = PlayingChapterHolder.getPlayingChapter()
        // When no chapter is playing, the parent type becomes 0 and the parent id in the respend
        // params becomes 0L, while lr_media_id below is reported as null.
        val medTyp = VipReportParams.convertResourceType(item?.parentType ?: 0)
        val respondParams =
            VipReportParams.buildRespendParams(
                0,
                suiteId.toLong(),
                0L,
                item?.parentId ?: 0L,
                medTyp,
                item?.parentName,
                subType,
                cycle
            )

        val qualityEffectPair = QualityEffectUtils.getCurrentQualityEffectTypes()

        val reportParams = HashMap<String, Any?>()

        reportParams["lr_trace_id"] = traceId
        reportParams["lr_vip_resource_intercept"] = 1
        reportParams["lr_vip_scene_id"] = "B70"
        reportParams["lr_vip_respend"] = JsonSerializer().toJson(respondParams)

        reportParams["lr_media_id"] = item?.parentId
        // The media type is 1 only when the playing chapter's parent type is 2; any other type, or
        // no chapter, reports 0.
        reportParams["lr_media_type"] = if (item?.parentType == 2) 1 else 0

        reportParams["play_sound_quality"] = qualityEffectPair.first
        reportParams["play_sound_effect"] = qualityEffectPair.second
        reportParams["is_svip"] = isSvip
        reporter.getElementReporter()
                .setElementExposure(
                binding.tvVipRecharge,
                "vip_entrance",
                reportParams.hashCode(),
                reportParams
            )
    }

    private fun formatVipPriceText(price: Int): String {
        // A price of zero or less shows a fixed prompt instead of an amount. Any other value is
        // treated as cents and passed through PriceFormatter.centsToYuan before the currency sign
        // and suffix are added.
        if (price <= 0) {
            return AppContextHolder.getContext()
                .getString(R.string.recharge_vip_use_quality_effect)
        }
        return "¥" + PriceFormatter.centsToYuan(price) + "提前开通"
    }

    private fun openVipOrLogin() {
        val currentTime = System.currentTimeMillis()
        // Clicks less than 500 ms after the last accepted one are dropped, and they do not move
        // lastClickTime. Clicks at 1000 and 1300 ms accept only the first; a click at 1600 ms is
        // accepted.
        if (currentTime - lastClickTime < clickIntervalMs) {
            return
        }
        lastClickTime = currentTime
        // A logged-out user is sent to login first. A logged-in user goes to the SVIP or VIP
        // payment flow, and only the VIP flow receives the traceId used by the exposure report.
        if (!AccountManager.isLogin()) {
            RouterFacade.getInstance()
                .build("/account/login")
                .navigation()
        } else {
            if (isSvip) {
                QualityEffectUtils.openSvipPayment()
            } else {
                QualityEffectUtils.openVipPayment(traceId)
            }
        }
    }

    private fun applyPendingItem() {
        if (pendingEffectUpdate) {
            val item = pendingItem
            if (item != null) {
                // Saves the choice and authorizes it against the freshly loaded
                // limitFreeExpirationTime. An item that is neither module, or a null item, leaves
                // the flag set, so the next emission tries again.
                if (item.isEffectModule()) {

                    QualityEffectUtils.saveClickedItem(true, requireContext(), item)

                    QualityEffectUtils.authEffect(
                        requireContext(),
                        limitFreeExpirationTime,
                        item,
                        false
                    )

                    pendingEffectUpdate = false
                } else if (item.isQualityModule()) {

                    QualityEffectUtils.saveClickedItem(false, requireContext(), item)

                    QualityEffectUtils.authQuality(
                        requireContext(),
                        limitFreeExpirationTime,
                        item,
                        false
                    )

                    pendingEffectUpdate = false
                }
            }
        }
    }

    /**
     * Ends the timer started from stored trial data; onLimitFreeFinished ends the one started by a
     * row change. Both reset the header the same way and reload.
     */
    private fun onCountdownFinished() {
        binding.vipTitle.text =
            AppContextHolder.getContext().getString(R.string.quality_effect_vip_use)
        binding.viewCountdown.visibility = View.GONE

        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    private fun onLimitFreeFinished() {
        binding.vipTitle.text =
            AppContextHolder.getContext().getString(R.string.quality_effect_vip_use)
        binding.viewCountdown.visibility = View.GONE

        viewModel.loadData(isEffectEntrance, entityType, entityId, tmeId, chapterId, false)
    }

    /**
     * Only reports the click to the collector; the tap does not close the sheet.
     */
    private fun onEmptyClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun onCloseClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        // The dismiss sits between the two collector hooks, so the click is recorded around the
        // close itself; onCancelClick does the same for taps on contentLayout.
        this.dismissAllowingStateLoss()
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun onCancelClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        this.dismissAllowingStateLoss()
        EventCollector.getInstance().onViewClicked(v)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseDialogEvent(event: CloseDialogEvent) {
        // Lets other screens close this sheet over EventBus while its view exists.
        this.dismissAllowingStateLoss()
    }
}
