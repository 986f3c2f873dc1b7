/*
 * Runs one step of a phone-number change: the user passes a picture captcha, gets a one-time code,
 * types it and submits it, either for the old number or for the new one. The type read from the
 * arguments in onCreate decides which countdown, send and submit states of the activity-scoped
 * ChangePhoneViewModel are observed and which of its methods are called. onViewCreated sets up
 * titles, listeners, captcha registration and countdown collection in that order, all bound to the
 * view lifecycle. Captcha results arrive through an activity-level callback and are matched to
 * this step by request code equal to the type.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.utils.ViewUtils
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.ui.activity.ChangePhoneActivity
import dalsanex.ixrovik.listen.account.ui.viewmodel.PhoneCodeViewModel
import dalsanex.ixrovik.listen.account.utils.PhoneFormatUtil
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.listen.databinding.FragmentOtpVerificationBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.paylib.picverify.PicVerifyUtil
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import report.ExposureReporter
import kotlinx.coroutines.launch

/**
 * OTP 验证 Fragment
 * 用于换绑手机号流程中的验证码验证步骤
 */
class OtpVerificationFragment : BaseFragment() {

    /**
     * The TYPE values also serve as the captcha request code, so the old and new steps can tell
     * their captcha results apart.
     */
    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_FROM_SOCIAL_VERIFY = "arg_from_social_verify"

        // 校验类型
        const val TYPE_OLD = 1  // 旧手机
        const val TYPE_NEW = 2  // 新手机
    }

    /**
     * Values other than TYPE_OLD and TYPE_NEW fall into the else branches or unmatched whens, so
     * no titles are set, no countdown is collected and submitOtp calls nothing.
     */
    private var type = TYPE_OLD

    // ViewBinding
    private var _binding: FragmentOtpVerificationBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it after _binding is cleared
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    // ViewModel
    private val viewModelLazy by activityViewModels<ChangePhoneViewModel>()

    // 验证码数据
    private var captchaData: CallCaptchaData? = null

    // 观察者
    private var captchaObserver: Observer<CallCaptchaData?>? = null

    /**
     * Only the old-phone step reports the id u40; the new-phone step returns an empty string.
     */
    override fun getTrackId(): String {
        return if (type == TYPE_OLD) "u40" else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing key both fall back to TYPE_OLD.
        type = arguments?.getInt(ARG_TYPE, TYPE_OLD) ?: TYPE_OLD
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOtpVerificationBinding.inflate(inflater, container, false)
        val root = binding.root
        // Passes the inflated root to the video-report fragment collector before returning it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onDestroyView() {
        // Pairs with the registration in registerCaptchaVerify, so a recreated view does not leave
        // the earlier captcha callback attached; it runs while requireActivity still resolves.
        PicVerifyUtil.removeVerifyData(requireActivity(), captchaObserver)
        super.onDestroyView()
        // From here on binding must not be read, which is why every collector is scoped to
        // viewLifecycleOwner.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every step here needs binding or viewLifecycleOwner, both of which exist only from
        // onViewCreated onward.
        updateTitles()
        initListeners()
        registerCaptchaVerify()
        observeCountDown()
        pageDtReport(view)
        reportEntranceClick(view)
    }

    // ========== 初始化方法 ==========

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        // 发送验证码按钮
        ViewUtils.setThrottleClick(binding.tvSendOtp, 1000) {
            // The captcha dialog opens only when the current countdown is 0; for example, with 42
            // seconds left, a tap that gets past the 1000 ms throttle still does nothing.
            val currentCount = when (type) {
                TYPE_OLD -> viewModelLazy.oldPhoneCountDownState.value
                TYPE_NEW -> viewModelLazy.newPhoneCountDownState.value
                else -> 0
            }
            if (currentCount == 0) {
                showCaptchaDialog()
            }
        }

        // 验证码输入（控制【下一步】按钮启用）
        setNextButtonEnabled(false)
        // Any non-empty text, even spaces alone, enables the button; the click handler trims the
        // input and rejects it if it is blank.
        binding.etOtp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setNextButtonEnabled(!s.isNullOrEmpty())
            }
        })

        // 下一步按钮
        ViewUtils.setThrottleClick(binding.tvNextStep) {
            // For example, input of three spaces trims to an empty string and shows the
            // incomplete-code toast instead of submitting.
            val inputOtp = binding.etOtp.text.toString().trim()
            if (inputOtp.isNotEmpty()) {
                // The dialog is hidden by whichever collector receives the step's result:
                // oldPhoneVerifyFlowState or submitResultState.
                showProgressDialog(getString(R.string.progress_dispose))
                submitOtp(inputOtp)
            } else {
                ToastUtil.showToast(getString(R.string.change_phone_otp_incomplete))
            }
        }

        // 跳转入口点击
        binding.tvJumpEntrance.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // Only the old-phone step navigates, and only when the host is ChangePhoneActivity;
            // the entrance is made invisible on the new-phone step.
            if (type == TYPE_OLD) {
                // 旧手机验证时跳转到填写旧手机号页面
                val activity = requireActivity()
                if (activity is ChangePhoneActivity) {
                    activity.navigateTo(FillOldPhoneFragment())
                }
            }
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    // ========== 更新UI方法 ==========

    /**
     * 更新标题文本
     */
    private fun updateTitles() {
        when (type) {
            TYPE_OLD -> {
                // 旧手机验证
                binding.tvTitle.text = getString(R.string.change_phone_verify_old_title)
                binding.tvSubtitle.text = getString(R.string.change_phone_verify_old_subtitle)
                // 显示格式化后的手机号
                binding.tvPhone.text = PhoneFormatUtil.format(viewModelLazy.newPhone)
                binding.tvJumpEntrance.visibility = View.VISIBLE
                binding.tvNextStep.text = getString(R.string.change_phone_next_step)
            }
            TYPE_NEW -> {
                // 新手机验证
                val fromSocialVerify = arguments?.getBoolean(ARG_FROM_SOCIAL_VERIFY, false) ?: false
                binding.tvTitle.text = getString(
                    if (fromSocialVerify) R.string.change_phone_verify_new_title_with_step
                    else R.string.change_phone_verify_new_title
                )
                // A null tip leaves the subtitle empty.
                binding.tvSubtitle.text = viewModelLazy.changePhoneTipState.value ?: ""
                // 显示手机号：将 "-" 替换为空格
                binding.tvPhone.text = viewModelLazy.getFullPhoneNumber().replace("-", " ")
                binding.tvJumpEntrance.visibility = View.INVISIBLE
                binding.tvNextStep.text = getString(R.string.change_phone_submit_bind)
            }
        }
    }

    /**
     * 更新倒计时 UI
     */
    private fun updateCountDown(seconds: Int) {
        // For example, 30 shows 30s, disabled and in the faded color; 0 or any negative value
        // re-enables the button with a send label.
        if (seconds > 0) {
            binding.tvSendOtp.text = "${seconds}s"
            binding.tvSendOtp.isEnabled = false
            binding.tvSendOtp.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_80FE6C35))
        } else {
            // The label is resend once this step's send result exists; for the old phone that
            // result is socialAuthResultState, the same state onSendResult reports errors from.
            val hasSentOtp = when (type) {
                TYPE_OLD -> viewModelLazy.socialAuthResultState.value != null
                TYPE_NEW -> viewModelLazy.sendOtpResultState.value != null
                else -> false
            }
            binding.tvSendOtp.text = getString(
                if (hasSentOtp) R.string.change_phone_resend_otp
                else R.string.change_phone_send_otp
            )
            binding.tvSendOtp.isEnabled = true
            binding.tvSendOtp.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FE6C35))
        }
    }

    /**
     * 设置下一步按钮启用状态
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        binding.tvNextStep.isEnabled = enabled
        // Half alpha marks the disabled state visually alongside isEnabled.
        binding.tvNextStep.alpha = if (enabled) 1.0f else 0.5f
    }

    // ========== OTP 提交方法 ==========

    /**
     * 提交验证码
     */
    private fun submitOtp(otp: String) {
        when (type) {
            TYPE_OLD -> viewModelLazy.verifyOldPhoneOtp(otp)
            TYPE_NEW -> viewModelLazy.submitNewPhone(otp)
        }
    }

    // ========== 验证码相关方法 ==========

    /**
     * 注册验证码验证监听（包含结果回调）
     */
    private fun registerCaptchaVerify() {
        // 根据类型订阅不同的状态
        when (type) {
            // The state observers are attached before the captcha callback, so a send triggered by
            // a captcha result already has its outcome observed.
            TYPE_OLD -> {
                observeOldPhoneState()
            }
            TYPE_NEW -> {
                observeNewPhoneState()
            }
        }

        // 注册验证码回调
        captchaObserver = PicVerifyUtil.registerVerifyLiveData(requireActivity(), requireActivity()) { que ->
            if (que == null || que.requestCode != type) {
                // Null results and results whose requestCode differs from type are dropped; for
                // example, on the new-phone step (type 2), a result with requestCode 1 is ignored.
                return@registerVerifyLiveData
            }
            // Kept so that the completion callback in showCaptchaDialog can send using the latest
            // captcha data.
            captchaData = que
            // 验证成功后，发送验证码
            when (type) {
                TYPE_OLD -> viewModelLazy.sendOldPhoneOtp(que)
                TYPE_NEW -> viewModelLazy.sendNewPhoneOtp(que)
            }
        }
    }

    /**
     * 显示验证码弹窗
     */
    private fun showCaptchaDialog() {
        // 以 type 作为 requestCode，验证回调中据此过滤
        PicVerifyUtil.picVerifyDialogShow(
            requireActivity(), requireActivity().supportFragmentManager,
            null, null, this::class.java.simpleName, type, false)
        { sessionId ->
            when (type) {
                // Sends with the captchaData stored by the registered captcha observer; the
                // sessionId argument is not used.
                TYPE_OLD -> viewModelLazy.sendOldPhoneOtp(captchaData)
                TYPE_NEW -> viewModelLazy.sendNewPhoneOtp(captchaData)
            }
        }
    }

    /**
     * 订阅倒计时状态
     */
    private fun observeCountDown() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts when it returns, so
            // the countdown UI updates only while visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val flow = when (type) {
                    TYPE_OLD -> viewModelLazy.oldPhoneCountDownState
                    TYPE_NEW -> viewModelLazy.newPhoneCountDownState
                    else -> return@repeatOnLifecycle
                }
                flow.collect { seconds ->
                    updateCountDown(seconds)
                }
            }
        }
    }

    /**
     * 订阅旧手机发送与校验状态
     */
    private fun observeOldPhoneState() {
        // This LiveData is tied to the view lifecycle, and onSendResult only surfaces failures.
        viewModelLazy.socialAuthResultState.observe(viewLifecycleOwner) { result ->
            onSendResult(result)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each result hides the progress dialog, including a null one. A success moves to
                // InputNewPhoneFragment, and a failure shows its message, or the unknown-error
                // string if the message is blank.
                viewModelLazy.oldPhoneVerifyFlowState.collect { result ->
                    hideProgressDialog()
                    if (result?.isSuccess == true) {
                        val activity = requireActivity()
                        if (activity is ChangePhoneActivity) {
                            activity.navigateTo(InputNewPhoneFragment())
                        }
                    }
                    result?.exceptionOrNull()?.let { e ->
                        val msg = e.message.takeIf { !it.isNullOrBlank() }
                            ?: getString(R.string.change_phone_unknown_error)
                        ToastUtil.showToast(msg)
                    }
                }
            }
        }
    }

    /**
     * 订阅新手机发送验证码状态
     */
    private fun observeNewPhoneState() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A success toasts the formatted number the code was sent to; a failure with a
                // blank message falls back to the send-failed string.
                viewModelLazy.sendOtpResultState.collect { result ->
                    result?.onSuccess { phone ->
                        ToastUtil.showToast(getString(R.string.change_phone_otp_sent_to, PhoneCodeViewModel.formatPhone(phone)))
                    }
                    result?.exceptionOrNull()?.let { e ->
                        val msg = e.message.takeIf { !it.isNullOrBlank() }
                            ?: getString(R.string.change_phone_otp_send_failed)
                        ToastUtil.showToast(msg)
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A success ends the whole change flow by finishing the host activity; a failure
                // toasts the exception message as it is, with no fallback text.
                viewModelLazy.submitResultState.collect { result ->
                    hideProgressDialog()
                    result?.onSuccess {
                        ToastUtil.showToast(getString(R.string.tips_account_change_phone_succeed))
                        activity?.finish()
                    }
                    result?.exceptionOrNull()?.let { e ->
                        ToastUtil.showToast(e.message)
                    }
                }
            }
        }
    }

    // ========== 发送/验证结果回调 ==========

    private fun onSendResult(result: Result<String?>?) {
        // Success is ignored here; only a failure's message is shown.
        result?.exceptionOrNull()?.let { ToastUtil.showToast(it.message) }
    }

    // ========== 工具方法 ==========

    /**
     * 上报跳转入口元素参数
     */
    private fun reportEntranceClick(view: View) {
        // The entrance's visible text becomes the lr_title parameter, and the view's hashCode is
        // passed as the element identifier.
        val param = mutableMapOf<String, String>()
        param["lr_title"] = binding.tvJumpEntrance.text.toString()
        ExposureReporter.get().reportElement(binding.tvJumpEntrance, "jump_entrance", binding.tvJumpEntrance.hashCode(), param)
    }
}
