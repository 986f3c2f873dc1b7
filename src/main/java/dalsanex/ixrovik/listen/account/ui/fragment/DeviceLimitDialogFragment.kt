/*
 * Tells the user that the limit on devices playing at the same time has been reached, after
 * pausing playback. The static pauseAndShowDialog pauses the player, dismisses any dialog of this
 * class found under its class-name tag on the top activity, and shows a new one with the VIP flag
 * in its arguments. Once the view exists, the flag is read, the message text is chosen from remote
 * config, buttons are wired by mode, and exposure events are reported. A weak reference in the
 * companion tracks the shown instance: onStart uses it to dismiss an older dialog, and
 * onDestroyView clears it.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.AccountFrgDeviceLimitBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import logger.LogConfig
import logger.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import exposure.ExposureReporter
import json.JsonSerializer
import player.PlayerManager
import router.RouterFacade
import order.OrderTraceUtil
import config.RemoteConfigUtils
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 同时播放设备数已达上限弹窗
 * UI / 文案：非会员且VIP入口开关开启时展示双按钮弹窗；否则展示单按钮弹窗
 */
class DeviceLimitDialogFragment : BaseDialogFragment2() {
    
    /**
     * Read from the is_vip argument in onViewCreated. It stays false when there are no arguments,
     * which selects the non-VIP branch.
     */
    private var isVip: Boolean = false
    /**
     * Only resolveLimitMessage fills this, and only when arguments exist. Otherwise the message
     * view shows an empty string.
     */
    private var limitMessage: String = ""
    /**
     * Random for each instance. The same id goes into the VIP-entrance exposure params and into
     * the order trace when the payment dialog opens, which links the two.
     */
    private val traceId: String = UUID.randomUUID().toString()
    private var _binding: AccountFrgDeviceLimitBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: AccountFrgDeviceLimitBinding
        get() = _binding!!
    
    // 用于重复实例控制
    companion object {
        /**
         * Weak, so the companion never keeps a destroyed fragment alive. It is set in onStart and
         * cleared in onDestroyView only while it still points at that fragment.
         */
        private var currentInstance: WeakReference<DeviceLimitDialogFragment>? = null
        
        /**
         * 创建 DeviceLimitDialogFragment 实例
         * @param isVip 是否是VIP用户
         * @return DeviceLimitDialogFragment 实例
         */
        @JvmStatic
        fun newInstance(isVip: Boolean): DeviceLimitDialogFragment {
            // The flag goes through arguments because the framework restores arguments when it
            // recreates a fragment, but not fields.
            val fragment = DeviceLimitDialogFragment()
            val args = Bundle()
            args.putBoolean("is_vip", isVip)
            fragment.arguments = args
            return fragment
        }
        
        /**
         * 暂停播放并展示设备数限制弹窗
         * @param isVip 是否是VIP用户
         */
        @JvmStatic
        fun pauseAndShowDialog(isVip: Boolean) {
            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "同时播放设备数已达上限, 暂停播放")
            //1.暂停播放
            PlayerManager.getInstance().getPlayController()?.pause()
            
            //2.展示提示弹窗
            val context = ActivityStack.getTopActivity()
            // Only a FragmentActivity has a support fragment manager. If the top activity is null
            // or of another kind, playback stays paused and no dialog appears.
            if (context is FragmentActivity) {
                val fragmentManager = context.supportFragmentManager
                val existingFragment = fragmentManager.findFragmentByTag(DeviceLimitDialogFragment::class.java.name)
                // Dismissing first keeps a single dialog on screen when the limit is hit again.
                // The isAdded check skips fragments already removed.
                if (existingFragment is DeviceLimitDialogFragment && existingFragment.isAdded) {
                    existingFragment.dismissAllowingStateLoss()
                }
                newInstance(isVip).showDialog(fragmentManager)
            }
        }
    }

    /**
     * Both actions navigate and then dismiss the dialog, so either click closes it.
     */
    private val primaryAction: (() -> Unit)? = { openDeviceManageLogin() }
    private val secondaryAction: (() -> Unit)? = { pausePlaybackAndShowPayment() }

    /**
     * 不同的账号打开弹窗类型
     */
    enum class ButtonMode {
        /** VIP会员弹窗，只存在单个管理设备按钮 */
        VIP_CONCURRENT_LIMIT,

        /** 非VIP会员弹窗，VIP入口开关开启时存在管理设备和VIP加入按钮 */
        NON_VIP_CONCURRENT_LIMIT,
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class may already inflate the layout. If it returns null, getLayoutId is
        // inflated here, so the binding is always set before the root is returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        _binding =
            if (view != null) {
                AccountFrgDeviceLimitBinding.bind(view)
            } else {
                val inflateView = inflater.inflate(getLayoutId(), container, false)
                AccountFrgDeviceLimitBinding.bind(inflateView)
            }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, binding.root)
        return binding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment, which can outlive its view, from holding the
        // old view hierarchy.
        _binding = null
        // 清理 currentInstance 引用
        if (currentInstance?.get() == this) {
            currentInstance = null
        }
    }
    
    override fun onStart() {
        super.onStart()
        // 处理重复实例控制：如果已有显示中的实例，先关闭它
        if (currentInstance != null) {
            val existingFragment = currentInstance?.get()
            // The check against this stops the dialog from dismissing itself when onStart runs
            // again, for example on returning from the background.
            if (existingFragment != null && existingFragment != this && existingFragment.isAdded) {
                existingFragment.dismissAllowingStateLoss()
            }
        }
        currentInstance = WeakReference(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 参数
        val args = arguments
        if (args != null) {
            isVip = args.getBoolean("is_vip", false)
            // Must run before setupButtons, which copies limitMessage into the text view.
            resolveLimitMessage()
        }
        
        setupButtons()
        reportExposure(view)
    }

    override fun getLayoutId(): Int = R.layout.account_frg_device_limit

    override fun getGravity(): Int = Gravity.CENTER

    override fun getThemeStyle(): Int = R.style.dialogs

    /**
     * 获取是否开启VIP入口
     */
    private fun isVipEnterSwitchOn(): Boolean =
        "1" == RemoteConfigUtils.getParameter(AppContextHolder.getContext(), "param_devicelimit_vipenter_switch")

    /**
     * 解析弹窗文案
     */
    private fun resolveLimitMessage() {
        val vipEnterSwitchOn = isVipEnterSwitchOn()
        // The remote value is put into the message string. A null or empty value falls back to a
        // fixed default text.
        var stopTime = RemoteConfigUtils.getParameter(AppContextHolder.getContext(), "param_devicelimit_playStop_time")
        if (stopTime.isNullOrEmpty()) {
            stopTime = "10分钟"
        }
        // Only a non-VIP user with the switch set to exactly "1" gets the non-VIP text. VIP users,
        // and non-VIP users with the switch off, share the same text.
        limitMessage = if (isVip) {
            resources.getString(R.string.device_limit_reach_concurrent_limit, stopTime)
        } else {
            // 非VIP用户, 需要进一步判断 param_devicelimit_vipenter_switch 开关
            if (vipEnterSwitchOn) {
                resources.getString(R.string.device_limit_reach_concurrent_limit_non_vip, stopTime)
            } else {
                resources.getString(R.string.device_limit_reach_concurrent_limit, stopTime)
            }
        }
    }
    
    /**
     * 设置按钮显示和点击事件监听
     */
    private fun setupButtons() {
        val mode = if (isVip) ButtonMode.VIP_CONCURRENT_LIMIT else ButtonMode.NON_VIP_CONCURRENT_LIMIT
        // The switch is read again here instead of being cached, so the message and the buttons
        // each reflect the config at the time of their own call.
        val vipEnterSwitchOn = isVipEnterSwitchOn()

        // 关闭按钮
        binding.closeIcon.setOnClickListener { view -> handleCloseClick(view) }

        // 弹窗文案赋值
        binding.messageText.text = limitMessage
        // VIP gives a single manage button. Non-VIP with the switch on gives a manage button plus
        // an add-device button. Non-VIP with the switch off gives a single manage button. Every
        // manage button ends in openDeviceManageLogin.
        when (mode) {
            ButtonMode.VIP_CONCURRENT_LIMIT -> {
                // VIP用户弹窗, 仅显示单按钮, 跳转到设备管理登录页
                showSingleButton()
                binding.tvSingleButton.apply {
                    text = resources.getString(R.string.manage_devices)
                    setOnClickListener { view -> handleManageClick(view) }
                }
            }
            ButtonMode.NON_VIP_CONCURRENT_LIMIT -> {
                if (vipEnterSwitchOn) {
                    // 非会员且VIP入口开关开启, 需展示双按钮
                    showTwoButtons()
                    binding.leftButton.apply {
                        text = resources.getString(R.string.manage_devices)
                        setOnClickListener { view -> handlePrimaryClick(view) }
                    }
                    binding.tvRightButton.apply {
                        text = resources.getString(R.string.add_limited_device)
                        setOnClickListener { view -> handleSecondaryClick(view) }
                    }
                } else {
                    // 非VIP用户, 开关未开启, 仅显示单按钮, 跳转到设备管理登录页
                    showSingleButton()
                    binding.tvSingleButton.apply {
                        text = resources.getString(R.string.manage_devices)
                        setOnClickListener { view -> handleVipPrimaryClick(view) }
                    }
                }
            }
        }
    }

    /**
     * 展示双按钮样式
     */
    private fun showTwoButtons() {
        // This and showSingleButton set opposite visibilities, so after setupButtons exactly one
        // of the two button layouts is visible.
        binding.llTwoButtons.visibility = View.VISIBLE
        binding.tvSingleButton.visibility = View.GONE
    }

    /**
     * 展示单按钮样式
     */
    private fun showSingleButton() {
        binding.tvSingleButton.visibility = View.VISIBLE
        binding.llTwoButtons.visibility = View.GONE
    }

    // 事件处理方法
    private fun handlePrimaryClick(view: View) {
        // Each handler runs its action between the before and after collector calls, so the click
        // is recorded around the action. The close handler does the same around dismissal.
        EventCollector.getInstance().onViewClickedBefore(view)
        primaryAction?.invoke()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun handleSecondaryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        secondaryAction?.invoke()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun handleVipPrimaryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        primaryAction?.invoke()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun handleCloseClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // 关闭弹窗
        dismissAllowingStateLoss()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun handleManageClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        primaryAction?.invoke()
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * 曝光上报
     * @param rootView 根视图
     */
    private fun reportExposure(rootView: View) {
        // Runs after setupButtons, so button texts and visibility are already set when the views
        // are reported.
        reportPageInfo(rootView)
        reportVipEntranceExposure()
        reportManageButtonExposure()
    }

    /**
     * 上报曝光页面信息
     * @param rootView 根视图
     */
    private fun reportPageInfo(rootView: View) {
        // The flag is reported as 1 for VIP and 0 otherwise.
        val pageParams = LinkedHashMap<String, Any>()
        // 1.是否是VIP
        pageParams["lr_is_vip"] = if (isVip) 1 else 0

        // The page id is the root view's hash code, so each dialog instance reports as a separate
        // page.
        ExposureReporter.getPageReporter().reportPage(
            LrPageInfo(
                itemView = rootView,
                // 上报 pdt
                pdt = "u38",
                pdid = rootView.hashCode().toString(),
                pageParams = pageParams,
            ),
        )
    }

    /**
     * 上报曝光按钮信息
     */
    private fun reportManageButtonExposure() {
        // Both manage buttons are reported whichever layout is visible. They share one element id
        // and differ only by their hash codes.
        ExposureReporter.getElementReporter().reportElement(
            binding.tvSingleButton,
            "manage_button",
            binding.tvSingleButton.hashCode(),
            null,
        )
        ExposureReporter.getElementReporter().reportElement(
            binding.leftButton,
            "manage_button",
            binding.leftButton.hashCode(),
            null,
        )
    }

    /**
     * 上报曝光 VIP 入口信息
     */
    private fun reportVipEntranceExposure() {
        val vipSuiteInfo = VipSuiteManager.getRecommendInfo()
        val suite = vipSuiteInfo?.minPriceVipSuite
        // With no suite info the price becomes -1, and toString on a null id gives the text
        // "null".
        val priceFen = suite?.discountTotalFee ?: -1L
        val suiteIdText = suite?.suiteId.toString()
        val suiteGroupIdText = suite?.suiteGroupId.toString()
        val playingChapter = PlayingChapterHolder.getPlayingChapter()
        // With no playing chapter, the resource fields fall back to type 0, id 0 and an empty
        // name.
        val resourceType = playingChapter?.parentType ?: 0
        val resourceId = playingChapter?.parentId ?: 0L
        val resourceName = playingChapter?.parentName ?: ""

        val priceParams = VipReportParams.createReportParams(
            0,
            priceFen,
            0L,
            resourceId,
            VipReportParams.convertResourceType(resourceType),
            resourceName,
            suiteIdText,
            suiteGroupIdText,
        )
        val lrParams = LinkedHashMap<String, Any>()
        lrParams["lr_vip_resource_intercept"] = 0
        lrParams["lr_vip_scene_id"] = "B98"
        lrParams["lr_trace_id"] = traceId
        // The price params are stored as a JSON string inside the element params.
        lrParams["lr_vip_respend"] = JsonSerializer().toJson(priceParams)

        ExposureReporter.getElementReporter().reportElement(
            binding.tvRightButton,
            "vip_entrance",
            binding.tvRightButton.hashCode(),
            lrParams,
        )
    }

    /**
     * 跳转到设备管理登录页，带参数 scene=3，并关闭弹窗
     */
    private fun openDeviceManageLogin() {
        // Routes with scene 3, then dismisses. dismissAllowingStateLoss still works after the
        // activity's state has been saved, for example once navigation has moved it on.
        RouterFacade.getInstance().build("/account/login/manage")
            .withInt("scene", 3)
            .navigation()
        dismissAllowingStateLoss()
    }

    /**
     * 记录追踪 id 并打开付费弹窗，随后关闭弹窗
     */
    private fun pausePlaybackAndShowPayment() {
        // The trace id is set before the payment dialog opens, so the order can be tied to this
        // dialog's exposure report.
        OrderTraceUtil.setTraceId(traceId)
        PaymentDialogHelper.showPaymentDialog(null, 0,0, null)
        dismissAllowingStateLoss()
    }

}
