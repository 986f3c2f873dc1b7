/*
 * Builds a scrolling page of SVIP privilege sections: an audio effect block, a nameplate card with
 * a looping PAG animation and action button, and four decoration pickers (avatar accessory, medal,
 * comment background, player skin). Input comes from the arguments read in onCreate or from later
 * updateContent calls. rebuildContent clears one vertical LinearLayout inside a NestedScrollView
 * and re-adds every section in a fixed order. Picker clicks go through sectionListener into login,
 * purchase and confirm-dialog checks before the privilege view model is asked to acquire or equip.
 * Its LiveData results and EventBus equip events then update the section views in place. EventBus
 * registration runs from onViewCreated to onDestroyView, and the PAG animation and audio view
 * follow onResume and onPause.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.PagType
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.SvipAnimateDownload
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.NameplateView
import dalsanex.ixrovik.listen.book.data.PrivilegeView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.skin.PlayerSkinManager
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SvipBannerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundFrameLayout
import dalsanex.ixrovik.widget.round.RoundTextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import dialog.CustomDialog
import dialog.DialogAction
import dimens.dpToPx
import events.DecorationEquipEvent
import java.util.UUID
import kotlin.math.roundToInt
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView
import payment.VipPaymentSucceedEvent
import report.ExposureReporter
import router.ActionRouter

class SvipPrivilegeFragment : ReportAndroidXFragment() {

    /**
     * Section views keyed by privilege type: 0 audio effect, 5 nameplate title, 1 avatar, 6 medal,
     * 2 comment background, 3 player skin. scrollToTarget looks targetPrivilegeType up here. A
     * section that returns early adds no entry, so scrolling to it does nothing. releaseViews
     * clears the map before each rebuild.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Scoped to the hosting activity. It supplies the PAG path and receives the nameplate data and
     * the isVip flag written here.
     */
    private val shareViewModel: SvipDetailActShareViewModel by activityViewModels()
    private val privilegeViewModel: SvipPrivilegeViewModel by viewModels()
    /**
     * These section references are set when their section is built and nulled by releaseViews.
     * Event and LiveData handlers reach them through ?. so a callback arriving while a section is
     * absent is skipped.
     */
    private var audioEffectView: SvipAudioEffectView? = null
    private var avatarAccessoryView: SvipAvatarAccessoryView? = null
    private var medalView: SvipMedalView? = null
    private var commentBgView: SvipCommentBgView? = null
    private var playerSkinView: SvipPlayerSkinView? = null

    private var colorModule: String? = null
    private var privileges: PrivilegeView? = null

    private var exclusiveDetail: ExclusiveDetail? = null
    private var resourceDetail: ResourceDetail? = null
    private var publishType: Int = 0
    private var svipOnly: Int = 0
    /**
     * Rebuilt from svipOnly in both onCreate and updateContent so the raw flag and the access
     * object stay in step. The click gates do not read it; they read a cached flag instead.
     */
    private var svipAccess: AccessContext? = null
    /**
     * Assigned only in createNameplateView and mutated by the badge equip event. releaseViews does
     * not clear it, so it keeps the last nameplate across rebuilds.
     */
    private var nameplate: NameplateView? = null

    private var scrollView: NestedScrollView? = null
    private var contentLayout: LinearLayout? = null
    private var pagView: PAGView? = null
    /**
     * Stored by setPagFile when no PAGView exists yet. Once set, updatePagView uses it ahead of
     * the nameplate's downloaded path on every later call.
     */
    private var pendingPagPath: String? = null
    private var acquireButton: TextView? = null
    /**
     * Regenerated each time the nameplate section is built and sent as lr_trace_id in the entry
     * exposure report.
     */
    private var traceId: String? = null
    /**
     * A value of -1 means no initial scroll. Any other value is looked up as a key of views.
     */
    private var targetPrivilegeType: Int = -1

    // Section listener: dispatches click by section type
    private val sectionListener = SvipBannerSectionView.PayloadListener { payload, addSkuId ->
        when (payload.sectionType) {
            SvipBannerSectionView.SectionType.AVATAR_ACCESSORY -> onAvatarClicked(payload, addSkuId)
            SvipBannerSectionView.SectionType.MEDAL -> onMedalClicked(payload, addSkuId)
            SvipBannerSectionView.SectionType.COMMENT_BG -> onCommentBgClicked(payload, addSkuId)
            SvipBannerSectionView.SectionType.PLAYER_SKIN -> onPlayerSkinClicked(payload, addSkuId)
        }
    }

    /**
     * Reads back the values newInstance stored. publishType and svipOnly default to 0, and the
     * target type defaults to -1 (no scroll).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogFactory.getLogger(LogConfig.instance).d("lmingr", "onCreate")
        colorModule = arguments?.getString(EXTRA_COLOR_MODULE)
        // On TIRAMISU and later the class-typed getSerializable is used. Older releases use the
        // untyped call with a safe cast. Either way a missing or mismatched value ends up as null.
        privileges = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(EXTRA_PRIVILEGES, PrivilegeView::class.java)
        } else {
            arguments?.getSerializable(EXTRA_PRIVILEGES) as? PrivilegeView
        }
        exclusiveDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(EXTRA_EXCLUSIVE_DETAIL, ExclusiveDetail::class.java)
        } else {
            arguments?.getSerializable(EXTRA_EXCLUSIVE_DETAIL) as? ExclusiveDetail
        }
        resourceDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(EXTRA_RESOURCE_DETAIL, ResourceDetail::class.java)
        } else {
            arguments?.getSerializable(EXTRA_RESOURCE_DETAIL) as? ResourceDetail
        }
        publishType = arguments?.getInt(EXTRA_PUBLISH_TYPE, 0) ?: 0
        svipOnly = arguments?.getInt(EXTRA_SVIP_ONLY, 0) ?: 0
        svipAccess = AccessContext(svipOnly)
        targetPrivilegeType = arguments?.getInt(EXTRA_TARGET_PRIVILEGE_TYPE, -1) ?: -1
    }

    /**
     * Builds the view tree in code rather than inflating a layout. The sections are added later by
     * rebuildContent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val horizontalPadding = dp(context, 16)
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.TRANSPARENT)
            // The 80dp bottom padding leaves empty room below the last section.
            setPadding(
                horizontalPadding,
                dp(context, 8),
                horizontalPadding,
                dp(context, 80)
            )
        }
        return NestedScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overScrollMode = View.OVER_SCROLL_NEVER
            // isFillViewport stretches the content to the viewport height when the sections are
            // shorter than the screen.
            isFillViewport = true
            setBackgroundColor(Color.TRANSPARENT)
            contentLayout?.let { addView(it) }
        }.also {
            // Kept for reading and restoring scrollY in rebuildContent and for the
            // scroll-to-target posts.
            scrollView = it
            // Hands the root view to AndroidXFragmentCollector for view reporting.
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDecorationEquipEvent(event: DecorationEquipEvent) {
        when (event.actionType) {
            SvipBannerController.BannerActionType.BANNER_ACTION_EQUIP_AVATAR.type -> {
                avatarAccessoryView?.setEquippedById(event.decorationId)
                avatarAccessoryView?.refresh()
            }

            SvipBannerController.BannerActionType.BANNER_ACTION_EQUIP_COMMENT_BG.type -> {
                commentBgView?.setEquippedById(event.decorationId)
                commentBgView?.refresh()
            }

            SvipBannerController.BannerActionType.BANNER_ACTION_EQUIP_MEDAL.type -> {
                medalView?.setEquippedById(event.decorationId)
                medalView?.refresh()
            }

            SvipBannerController.BannerActionType.BANNER_ACTION_EQUIP_PLAYER_SKIN.type -> {
                playerSkinView?.setEquippedById(event.decorationId)
                playerSkinView?.refresh()
            }

            SvipBannerController.BannerActionType.BANNER_ACTION_EQUIP_BADGE.type -> {
                // The button click captures this same NameplateView instance. After this event, a
                // click reads isAcquired as true and takes the last branch.
                nameplate?.no = event.nameplateNo
                nameplate?.isAcquired = true
                acquireButton?.text = getNameplateButtonText(nameplate)
                // Re-composes the animation so its text layers show the new nameplate number.
                updatePagView(pagView, nameplate)
            }

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop before the section views
        // are released.
        EventBus.getDefault().unregister(this)
        LogFactory.getLogger(LogConfig.instance).d("lmingr", "onDestroyView")
        releaseViews()
        // With contentLayout null, rebuildContent returns early until onCreateView runs again.
        scrollView = null
        contentLayout = null
    }

    override fun onPause() {
        super.onPause()
        // The PAG animation and audio only run while the fragment is resumed. onResume restarts
        // them.
        pagView?.stop()
        audioEffectView?.pause()
    }

    override fun onResume() {
        super.onResume()
        pagView?.play()
        audioEffectView?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered per view, so each view creation needs a matching unregister in onDestroyView.
        EventBus.getDefault().register(this)
        observeViewModels()
        logDebug("onViewCreated")
        // The first build jumps to the requested privilege instead of keeping an old offset.
        rebuildContent(scrollToTop = true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentVIPSucceed(event: VipPaymentSucceedEvent) {
        // A successful VIP payment only resumes the audio view. The other sections keep their
        // state until the next rebuild or event.
        audioEffectView?.resume()
    }

    /**
     * Replaces every input field and rebuilds in place if a view exists. The arguments bundle is
     * not changed. If this runs before onCreate, the values read there from the arguments replace
     * these.
     */
    fun updateContent(
        colorModule: String?,
        privileges: PrivilegeView?,
        exclusiveDetail: ExclusiveDetail?,
        resourceDetail: ResourceDetail?,
        publishType: Int,
        targetPrivilegeType: Int,
        svipOnly: Int
    ) {
        logDebug("updateContent")
        this.colorModule = colorModule
        this.privileges = privileges
        this.exclusiveDetail = exclusiveDetail
        this.resourceDetail = resourceDetail
        this.publishType = publishType
        this.svipOnly = svipOnly
        this.svipAccess = AccessContext(svipOnly)
        this.targetPrivilegeType = targetPrivilegeType
        // The view is non-null only between onCreateView and onDestroyView. Otherwise the new
        // values are used by the next onViewCreated build.
        if (view != null) {
            rebuildContent(scrollToTop = false)
        }
    }

    /**
     * Tears down and re-adds all sections. With scrollToTop the page goes to the target privilege;
     * otherwise the current scroll offset is kept.
     */
    private fun rebuildContent(scrollToTop: Boolean) {
        val layout = contentLayout ?: return
        // Read before the children are removed, while the old content still holds that offset.
        val scrollY = if (scrollToTop) 0 else scrollView?.scrollY ?: 0
        // Stops the PAG view and releases the audio view before their views are detached.
        releaseViews()
        layout.removeAllViews()

        // This call order sets the vertical order of the sections on screen.
        addAudioEffectSection(layout)
        addNameplateSection(layout)
        addAvatarSection(layout)
        addMedalSection(layout)
        addCommentBgSection(layout)
        addPlayerSkinSection(layout)

        if (scrollToTop) {
            scrollToTarget()
        } else {
            // Posted so scrollTo runs after the new children have been laid out. Example: an
            // offset of 600px is captured, the sections are rebuilt, and the post then scrolls
            // back to 600px.
            scrollView?.post {
                scrollView?.scrollTo(0, scrollY)
            }
        }
    }

    private fun observeViewModels() {
        // An empty or null path is ignored, so a previous animation stays in place.
        shareViewModel.pagPathLiveData.observe(viewLifecycleOwner, Observer { pagPath ->
            if (!pagPath.isNullOrEmpty()) {
                setPagFile(pagPath)
            }
        })
        // The value is forwarded to the shared view model even when it is null. Only non-null data
        // updates the button text and the animation.
        privilegeViewModel.nameplateLiveData.observe(viewLifecycleOwner, Observer { data ->
            // 通知铭牌数据变化
            shareViewModel.nameplateLiveData.value = data
            logDebug("铭牌领取回调，铭牌编号：${data?.no}")
            if (data != null) {
                acquireButton?.text = getNameplateButtonText(data)
                updatePagView(pagView, data)
                pagView?.play()
            }
        })
        // typeId is the one passed to equipDecorations: 1 avatar, 2 comment background, 3 player
        // skin, with 4 handled for the medal; opType 2 took the item off. A null result is ignored.
        privilegeViewModel.decorationResultLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result == null) return@Observer
            when (result.typeId) {
                1 -> avatarAccessoryView?.onEquipSucceed()
                2 -> commentBgView?.setSelectedItem(result.item, result.opType)
                3 -> {
                    // Passes the skin view's idStr, or the item id if that view is absent, and the
                    // resource id or 0. The view's selection is updated afterwards.
                    PlayerSkinManager.syncSkin(
                        playerSkinView?.idStr ?: result.item.id.toString(),
                        resourceDetail?.id ?: 0L,
                        true,
                        null,
                        null,
                        null,
                        false,
                        true
                    )
                    playerSkinView?.setSelectedItem(result.item, result.opType)
                }

                4 -> medalView?.onEquipSucceed()
            }
        })

        // Opens the purchase panel only when the value is true. False and null do nothing.
        privilegeViewModel.noVipLiveData.observe(viewLifecycleOwner, Observer { isSvip ->
            if (isSvip == true) {
                SvipPurchaseHelper.openSvipPurchasePanel(exclusiveDetail?.json, resourceDetail)
            }
        })
    }

    /*
     * 添加或重新设置铭牌对应pag动画底图
     */
    fun setPagFile(pagFilePath: String) {
        // With a live PAGView, it swaps in the new file with the nameplate number applied, loops
        // it forever (-1) and plays it. Without one, the path waits in pendingPagPath for the
        // nameplate card.
        pagView?.let { view ->
            view.stop()
            view.setComposition(buildPagFile(pagFilePath, nameplate))
            view.setRepeatCount(-1)
            view.setScaleMode(PAGScaleMode.Zoom)
            view.play()
        } ?: run {
            pendingPagPath = pagFilePath
        }
    }

    private fun addAudioEffectSection(layout: LinearLayout) {
        // The section is skipped entirely when there is no sound privilege, leaving
        // audioEffectView null and no key 0 in views.
        if (privileges?.sound == null) return
        val context = layout.context
        audioEffectView = SvipAudioEffectView(context).apply {
            bind(privileges?.sound, colorModule, exclusiveDetail, resourceDetail, publishType, svipOnly)
        }
        layout.addView(audioEffectView)
        // audioEffectView was assigned just above, so the non-null assertion reads the view just
        // added.
        views[0] = audioEffectView!!
    }

    private fun addNameplateSection(layout: LinearLayout) {
        val context = requireContext()
        // No nameplate means no title, card, button or exposure report.
        val nameplateView = privileges?.nameplate ?: return
        val section = createTitleView(context, "限定尊享铭牌")
        views[5] = section
        layout.addView(section)

        val holder = createCardLayout(
            context,
            padLeft = dp(context, 16),
            padTop = dp(context, 20),
            padRight = dp(context, 16),
            padBottom = dp(context, 16),
            cardGravity = Gravity.CENTER_HORIZONTAL
        )
        val cardContent = holder.content
        // Must run before the button and the exposure report, because it sets the nameplate field
        // they read.
        cardContent.addView(createNameplateView(context, nameplateView))

        val nameView = TextView(context).apply {
            text = getNameplateName(nameplateView)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER
            setPadding(0, dp(context, 8), 0, 0)
        }
        cardContent.addView(nameView)

        val buttonText = getNameplateButtonText(nameplateView)

        val button = createActionButton(context, buttonText)
        // A new trace id for every build of this section.
        traceId = UUID.randomUUID().toString()
        // Checks run in order. A logged-out user goes to login. Purchase is checked against the
        // cached svipOnly for this resource and publish type. An unacquired nameplate is acquired.
        // Otherwise the shared isVip flag is set to true.
        button.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // 以当前页面的发布类型为准
            resourceDetail?.publishType = publishType
            val json = exclusiveDetail?.json
            val detail = resourceDetail
            SvipPurchaseHelper.setPublishType(detail?.publishType)
            // The resource id falls back to 0L and the publish type to 0 when there is no resource
            // detail.
            val svipOnlyValue = SvipCacheHelper.getSvipOnly(detail?.id ?: 0L, detail?.publishType ?: 0)
            LogFactory.getLogger(LogConfig.instance)
                .d("SvipPurchaseHelper", "withSvipAccess json=$json svipOnly=$svipOnlyValue")
            if (!AccountManager.isLogin()) {
                SvipPurchaseHelper.gotoLogin()
            } else if (AccessContext(svipOnlyValue).needsPurchase()) {
                SvipPurchaseHelper.openSvipPurchasePanel(json, detail, null)
            } else if (!nameplateView.isAcquired) {
                privilegeViewModel.acquireNameplate(nameplateView)
            } else {
                shareViewModel.isVipLiveData.value = true
            }
            EventCollector.getInstance().onViewClicked(it)
        }
        // Kept so LiveData and equip events can update the label later.
        acquireButton = button
        cardContent.addView(button)
        layout.addView(holder.card)
        layout.addView(createSpacer(context, 20))

        // Runs after acquireButton and nameplate are set, because the report reads both.
        reportEntryExposure()
    }

    private fun addAvatarSection(layout: LinearLayout) {
        // The section is added even when the filtered list is empty.
        val items = filterValidItems(privileges?.headPicDecorations)
        val context = requireContext()
        val view = SvipAvatarAccessoryView(context).apply {
            bindItems(items, colorModule, sectionListener)
            setAccessContext(svipAccess)
        }
        avatarAccessoryView = view
        layout.addView(view)
        // The 20dp spacer after this section differs from the 24dp used after the other pickers.
        views[1] = view
        layout.addView(createSpacer(context, 20))
    }

    private fun addMedalSection(layout: LinearLayout) {
        val items = filterValidItems(privileges?.medals)
        val context = requireContext()
        val view = SvipMedalView(context).apply {
            bindItems(items, colorModule, sectionListener)
            setAccessContext(svipAccess)
        }
        medalView = view
        layout.addView(view)
        views[6] = view
        layout.addView(createSpacer(context, 24))
    }

    private fun addCommentBgSection(layout: LinearLayout) {
        val items = filterValidItems(privileges?.commentBgs)
        val context = requireContext()
        val view = SvipCommentBgView(context).apply {
            bindItems(items, colorModule, sectionListener)
            setAccessContext(svipAccess)
        }
        commentBgView = view
        layout.addView(view)
        views[2] = view
        layout.addView(createSpacer(context, 24))
    }

    private fun addPlayerSkinSection(layout: LinearLayout) {
        val items = filterValidItems(privileges?.playerSkins)
        val context = requireContext()
        val view = SvipPlayerSkinView(context).apply {
            bindItems(items, colorModule, sectionListener)
            setAccessContext(svipAccess)
        }
        playerSkinView = view
        layout.addView(view)
        views[3] = view
        layout.addView(createSpacer(context, 24))
    }

    /**
     * The target view is looked up now. The scroll itself waits two message-loop turns, so
     * targetView.top is read after the new sections are laid out.
     */
    private fun scrollToTarget() {
        val index = targetPrivilegeType
        if (index < 0) return
        val targetView = views[index] ?: return
        val sv = scrollView ?: return
        sv.post {
            // 再 post 一次，延后到下一轮消息再滚动
            sv.post {
                scrollToTargetView(sv, targetView)
            }
        }
    }

    private fun releaseViews() {
        // Covers the PAG view and all section references. nameplate and pendingPagPath survive for
        // the next build.
        pagView?.stop()
        pagView = null
        acquireButton = null
        audioEffectView?.release()
        audioEffectView = null
        avatarAccessoryView = null
        medalView = null
        commentBgView = null
        playerSkinView = null
        views.clear()
    }

    /**
     * The equipped check uses SvipAvatarAccessoryView's static isEquipped rather than the section
     * instance. "Another item equipped" comes from the account's equipped head picture decoration.
     */
    private fun onAvatarClicked(payload: SvipBannerSectionView.ActionPayload, addSkuId: String?) {
        val item = payload.selectedItem
        handleEquipCheck(
            item,
            1,
            SvipAvatarAccessoryView.isEquipped(item),
            AccountManager.accountInfo().equippedHeadPicDecoration != null,
            getAvatarReplaceMessage(),
            addSkuId
        )
    }

    /**
     * Both checks come from the section view. If that view is missing, both default to false and
     * the item is equipped directly.
     */
    private fun onCommentBgClicked(payload: SvipBannerSectionView.ActionPayload, addSkuId: String?) {
        val item = payload.selectedItem
        handleEquipCheck(
            item,
            2,
            commentBgView?.isEquipped(item) ?: false,
            commentBgView?.hasEquipped() ?: false,
            getCommentBgReplaceMessage(),
            addSkuId
        )
    }

    private fun onPlayerSkinClicked(payload: SvipBannerSectionView.ActionPayload, addSkuId: String?) {
        val item = payload.selectedItem
        handleEquipCheck(
            item,
            3,
            playerSkinView?.isEquipped(item) ?: false,
            playerSkinView?.hasEquipped() ?: false,
            "是否需要替换当前已佩戴的播放器皮肤？",
            addSkuId
        )
    }

    /**
     * An acquired medal opens its detail page. An unacquired one passes the same login and
     * purchase gate before acquireMedal. Medals never go through handleEquipCheck.
     */
    private fun onMedalClicked(payload: SvipBannerSectionView.ActionPayload, addSkuId: String?) {
        val item = payload.selectedItem
        if (item.isAcquired) {
            reportMedalDetail(item)
        } else {
            // 以当前页面的发布类型为准
            resourceDetail?.publishType = publishType
            val json = exclusiveDetail?.json
            val detail = resourceDetail
            SvipPurchaseHelper.setPublishType(detail?.publishType)
            val svipOnlyValue = SvipCacheHelper.getSvipOnly(detail?.id ?: 0L, detail?.publishType ?: 0)
            LogFactory.getLogger(LogConfig.instance)
                .d("SvipPurchaseHelper", "withSvipAccess json=$json svipOnly=$svipOnlyValue")
            if (!AccountManager.isLogin()) {
                SvipPurchaseHelper.gotoLogin()
            } else if (AccessContext(svipOnlyValue).needsPurchase()) {
                SvipPurchaseHelper.openSvipPurchasePanel(json, detail, null)
            } else {
                privilegeViewModel.acquireMedal(item)
            }
        }
    }

    /**
     * After the login and purchase gate, there are three outcomes. If isSvipOnly is true (callers
     * pass their "item is equipped" check), a dialog leads to opType 2. If needReplace is true, a
     * replace dialog leads to opType 1. Otherwise opType 1 is sent at once. Example: tapping an
     * avatar accessory while wearing another one gives isSvipOnly false and needReplace true, so
     * the replace dialog shows and confirming calls equipDecorations(item, 1, 1).
     */
    private fun handleEquipCheck(
        item: DecorateItemView,
        typeId: Int,
        isSvipOnly: Boolean,
        needReplace: Boolean,
        replaceMessage: String,
        addSkuId: String?
    ) {
        // 以当前页面的发布类型为准
        resourceDetail?.publishType = publishType
        val json = exclusiveDetail?.json
        val detail = resourceDetail
        SvipPurchaseHelper.setPublishType(detail?.publishType)
        val svipOnlyValue = SvipCacheHelper.getSvipOnly(detail?.id ?: 0L, detail?.publishType ?: 0)
        LogFactory.getLogger(LogConfig.instance)
            .d("SvipPurchaseHelper", "withSvipAccess json=$json svipOnly=$svipOnlyValue")
        if (!AccountManager.isLogin()) {
            SvipPurchaseHelper.gotoLogin()
        } else if (AccessContext(svipOnlyValue).needsPurchase()) {
            SvipPurchaseHelper.openSvipPurchasePanel(json, detail, null)
        } else {
            when {
                isSvipOnly -> {
                    showPurchaseConfirmDialog { onEquipConfirmed(item, typeId) }
                }

                needReplace -> showReplaceConfirmDialog(replaceMessage) {
                    onReplaceConfirmed(item, typeId)
                }

                else -> privilegeViewModel.equipDecorations(item, typeId, OP_TYPE_EQUIP)
            }
        }
    }

    private fun onEquipConfirmed(item: DecorateItemView, typeId: Int) {
        // Sends opType 2, which the decoration observer treats as taking the item off.
        privilegeViewModel.equipDecorations(item, typeId, OP_TYPE_REPLACE)
    }

    private fun onReplaceConfirmed(item: DecorateItemView, typeId: Int) {
        privilegeViewModel.equipDecorations(item, typeId, OP_TYPE_EQUIP)
    }

    private fun reportEntryExposure() {
        // Logged-in users who still need to buy, or whose svipAccess is null, get the vip_entrance
        // report. Everyone else gets vip_rights_button with btn_type 1 (access, not acquired), 2
        // (access, acquired) or 3 (no access). Logged-out users therefore report 3.
        if (AccountManager.isLogin() && (svipAccess?.needsPurchase() ?: true)) {
            ExposureReporter.getReporter().enableElementReport(acquireButton, true)
            ExposureReporter.getReporter().reportElement(
                acquireButton,
                "vip_entrance",
                acquireButton?.hashCode() ?: 0,
                mapOf(
                    "lr_vip_scene_id" to "B107",
                    "lr_vip_resource_intercept" to 0,
                    "lr_trace_id" to (traceId ?: ""),
                    "is_svip" to 1,
                    "lr_element_id" to (nameplate?.id ?: "")
                )
            )
        } else {
            val type = if (svipAccess?.hasAccess() == true) {
                if (nameplate?.isAcquired == true) 2 else 1
            } else {
                3
            }
            ExposureReporter.getReporter().reportElement(
                acquireButton,
                "vip_rights_button",
                acquireButton?.hashCode() ?: 0,
                mapOf(
                    "vip_rights_type" to 2,
                    "btn_type" to type,
                    "btn_title" to (acquireButton?.text ?: "")
                )
            )
        }
    }

    /**
     * Only the second action has a callback. The first just closes the dialog.
     */
    private fun showPurchaseConfirmDialog(onConfirm: () -> Unit) {
        val dialog = CustomDialog.Builder(requireContext())
            .setTitle("提示")
            .setMessage("是否取消佩戴？", Gravity.CENTER)
            .addAction(DialogAction("暂不取消", R.color.color_333332, type = 0))
            .addAction(DialogAction("确认", R.color.color_fe6c35, 1) { onConfirm() })
            .setStyle(0)
            .build()
        dialog.show()
    }

    /**
     * Same dialog as above but with the caller's message. Confirming runs onConfirm.
     */
    private fun showReplaceConfirmDialog(message: String, onConfirm: () -> Unit) {
        val dialog = CustomDialog.Builder(requireContext())
            .setTitle("提示")
            .setMessage(message, Gravity.CENTER)
            .addAction(DialogAction("暂不替换", R.color.color_333332, type = 0))
            .addAction(DialogAction("确认", R.color.color_fe6c35, 1) { onConfirm() })
            .setStyle(0)
            .build()
        dialog.show()
    }

    private fun createTitleView(context: Context, title: String): TextView {
        return TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, dp(context, 8), 0, dp(context, 12))
        }
    }

    /**
     * The button's background is tinted and its text is colored with the theme color, so a bad
     * colorModule falls back through getThemeColor.
     */
    private fun createActionButton(context: Context, text: String): RoundTextView {
        return RoundTextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)).apply {
                marginStart = dp(context, 16)
                marginEnd = dp(context, 16)
                topMargin = dp(context, 16)
            }
            setBackgroundResource(R.drawable.icon_svip_privilege_button_bg)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(getThemeColor()))
            setTextColor(getThemeColor())
        }
    }


    private fun createSpacer(context: Context, heightDp: Int): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp))
        }
    }

    private data class ModuleCardHolder(val card: RoundFrameLayout, val content: LinearLayout)

    /**
     * Returns the outer card, to be added to the page, and the inner column that receives the
     * content. With NO_GRAVITY the column keeps its default gravity.
     */
    private fun createCardLayout(context: Context, padLeft: Int, padTop: Int, padRight: Int, padBottom: Int, cardGravity: Int): ModuleCardHolder {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (cardGravity != Gravity.NO_GRAVITY) {
                gravity = cardGravity
            }
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(padLeft, padTop, padRight, padBottom)
        }

        val card = RoundFrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A top-to-bottom gradient from 5% to 10% alpha of the theme color, with 8dp corners.
            background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(blendColorAlpha(getThemeColor(), 0.05f), blendColorAlpha(getThemeColor(), 0.1f))).apply {
                cornerRadius = dp(context, 8).toFloat()
            }
            addView(content)
        }
        return ModuleCardHolder(card, content)
    }

    /**
     * Replaces the alpha channel and keeps the RGB values. Examples: 0.05f gives 12.75, which
     * rounds to 13; 0.1f gives 25.5, which rounds to 26. Inputs outside 0..1 are clamped to
     * 0..255.
     */
    private fun blendColorAlpha(color: Int, alpha: Float): Int {
        val a = (alpha * 255).roundToInt().coerceIn(0, 255)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }

    private fun createNameplateView(context: Context, nameplate: NameplateView): View {
        // Stops any previous animation before replacing it.
        pagView?.stop()
        pagView = null
        // Stored before updatePagView so the nameplate number is written into the text layers.
        this.nameplate = nameplate
        val view = PAGView(context)
        updatePagView(view, nameplate)
        pagView = view
        // If the fragment is not resumed, playback starts in onResume instead.
        if (isResumed) view.play()
        return view
    }

    /**
     * Loads and composes the file and sizes the view, but does not start playback; callers do
     * that. A null view returns without effect.
     */
    private fun updatePagView(
        pagView: PAGView?,
        nameplate: NameplateView?
    ) {
        pagView ?: return
        // pendingPagPath wins over the path SvipAnimateDownload gives for the nameplate's daily
        // PAG.
        val pagPath = pendingPagPath
            ?: nameplate?.let {
                SvipAnimateDownload.getPagPath(it.id, PagType.NP_DAILY_PAG, it.npDailyPag)
            }
        logDebug("pagPath=$pagPath")
        val pagFile = buildPagFile(pagPath, nameplate)
        var pagW = 0
        var pagH = 0
        if (pagFile != null) {
            pagW = pagFile.width()
            pagH = pagFile.height()
            logDebug("pagFile w=$pagW h=$pagH")
        }
        pagView.setComposition(pagFile)
        // Height is fixed at 70dp and width keeps the file's aspect ratio. Example: if 70dp is
        // 210px and the file is 600x200, the width is 600 * 210 / 200 = 630px. A missing file or
        // zero size falls back to 186dp.
        val targetH = dpToPx(70)
        val targetW = if (pagW > 0 && pagH > 0) {
            (pagW * targetH / pagH.toFloat()).toInt()
        } else {
            dpToPx(186)
        }
        pagView.layoutParams = LinearLayout.LayoutParams(targetW, targetH)
        logDebug("targetW=$targetW targetH=$targetH")
        pagView.setRepeatCount(-1)
        pagView.setScaleMode(PAGScaleMode.Zoom)
    }

    /**
     * Returns null for an empty path or a file that fails to load. setComposition then receives
     * null.
     */
    private fun buildPagFile(pagFilePath: String?, nameplate: NameplateView?): PAGFile? {
        if (pagFilePath.isNullOrEmpty()) return null
        val pagFile = PAGFile.Load(pagFilePath) ?: return null
        // A missing or blank nameplate number is replaced by the placeholder text.
        applyComposition(pagFile, nameplate?.no?.takeIf { it.isNotBlank() } ?: "No.******")
        return pagFile
    }

    /**
     * Writes the same string into every text layer. Layers with no text data are skipped.
     */
    private fun applyComposition(pagFile: PAGFile, no: CharSequence) {
        val size = pagFile.numTexts()
        for (index in 0 until size) {
            val pagText = pagFile.getTextData(index)
            if (pagText != null) {
                pagText.text = no.toString()
                pagFile.replaceText(index, pagText)
            }
        }
    }

    /**
     * A missing or blank name falls back to the generic label.
     */
    private fun getNameplateName(nameplate: NameplateView?): String {
        return nameplate?.name?.takeIf { it.isNotBlank() } ?: "铭牌"
    }

    /**
     * Names the currently equipped accessory's announcer when one is known; otherwise uses the
     * generic question.
     */
    private fun getAvatarReplaceMessage(): String {
        val name = AccountManager.accountInfo().equippedHeadPicDecoration?.announcerName.orEmpty()
        return if (name.isNotBlank()) {
            "是否需要替换掉“$name”的头像挂件？"
        } else {
            "是否需要替换当前已佩戴的头像挂件？"
        }
    }

    private fun getCommentBgReplaceMessage(): String {
        val name = AccountManager.accountInfo().equippedCommentBg?.announcerName.orEmpty()
        return if (name.isNotBlank()) {
            "是否需要替换掉“$name”的评论背景？"
        } else {
            "是否需要替换当前已佩戴的评论背景？"
        }
    }

    /**
     * Three labels: without access, the unlock text; with access but not acquired, the claim text;
     * once acquired, the show-off text. It reads the fragment's svipAccess, not the cached flag
     * the click gate uses.
     */
    private fun getNameplateButtonText(nameplate: NameplateView?): String {
        return if (svipAccess?.hasAccess() == true) {
            if (nameplate?.isAcquired == true) {
                "炫耀一下"
            } else {
                "领取铭牌开启入场动画"
            }
        } else {
            "解锁铭牌与入场动画"
        }
    }

    /**
     * Keeps an item if either its trimmed name or its trimmed picUrl is non-empty. A null list
     * gives an empty list.
     */
    private fun filterValidItems(items: List<DecorateItemView>?): List<DecorateItemView> {
        return (items ?: emptyList()).filter {
            val name = it.name?.trim().orEmpty()
            val img = it.picUrl?.trim().orEmpty()
            name.isNotEmpty() || img.isNotEmpty()
        }
    }

    private fun getThemeColor(): Int {
        // parseColor throws on malformed input, so runCatching falls back to the default color.
        return runCatching {
            Color.parseColor(colorModule ?: "#D9FEBE")
        }.getOrDefault(Color.parseColor("#D9FEBE"))
    }

    private fun reportMedalDetail(item: DecorateItemView) {
        // Routes to the medal info page with the medal id and the current user id.
        ActionRouter.getInstance().build(100001).withString("pageName", "medal").withString("targetPage", "info")
            .withString("medalId", item.id.toString()).withLong("userId", AccountManager.getUserId()).navigation()
    }

    private fun dp(context: Context, value: Int): Int = DensityUtil.dp2px(context, value)

    private fun logDebug(message: String) {
        LogFactory.getLogger(LogConfig.instance).d(TAG, message)
    }

    private fun scrollToTargetView(sv: NestedScrollView, targetView: View) {
        // The fragment's view may be gone by the time the second post runs, so a detached scroll
        // view is skipped.
        if (!sv.isAttachedToWindow) return
        LogFactory.getLogger(LogConfig.instance).d("lmingr", "scrollToTargetPrivilege")
        // targetView.top is measured within contentLayout, the scroll view's only child, so it
        // equals the scroll offset needed to reach the section.
        sv.smoothScrollTo(0, targetView.top)
    }

    companion object {
        private const val TAG = "SvipPrivilegeFragment"
        private const val EXTRA_COLOR_MODULE = "color_module"
        private const val EXTRA_PRIVILEGES = "privileges"
        private const val EXTRA_EXCLUSIVE_DETAIL = "exclusive_detail"
        private const val EXTRA_RESOURCE_DETAIL = "resource_detail"
        private const val EXTRA_PUBLISH_TYPE = "publish_type"
        private const val EXTRA_TARGET_PRIVILEGE_TYPE = "target_privilege_type"
        private const val EXTRA_SVIP_ONLY = "svip_only"
        /**
         * opType values sent to equipDecorations. 2 is used only after the equipped-item dialog.
         */
        private const val OP_TYPE_EQUIP = 1
        private const val OP_TYPE_REPLACE = 2

        fun newInstance(
            colorModule: String?,
            privileges: PrivilegeView?,
            exclusiveDetail: ExclusiveDetail?,
            resourceDetail: ResourceDetail?,
            publishType: Int,
            targetPrivilegeType: Int,
            svipOnly: Int
        ): SvipPrivilegeFragment {
            // The values go into the arguments so onCreate reads them back, including after the
            // fragment is recreated.
            return SvipPrivilegeFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_COLOR_MODULE, colorModule)
                    putSerializable(EXTRA_PRIVILEGES, privileges)
                    putSerializable(EXTRA_EXCLUSIVE_DETAIL, exclusiveDetail)
                    putSerializable(EXTRA_RESOURCE_DETAIL, resourceDetail)
                    putInt(EXTRA_PUBLISH_TYPE, publishType)
                    putInt(EXTRA_TARGET_PRIVILEGE_TYPE, targetPrivilegeType)
                    putInt(EXTRA_SVIP_ONLY, svipOnly)
                }
            }
        }
    }
}
