/*
 * Shows one step of the phone-change flow, where the user picks an area code, types a new number
 * and then moves on to the OTP verification screen. The chosen area code comes back from
 * AreaCodeSelectActivity through an activity-result launcher. It is pushed into the
 * activity-scoped ChangePhoneViewModel, kept in a field and saved in the instance state so it
 * survives recreation. Each edit of the number field writes the trimmed text to the view model and
 * sets whether the next button is enabled. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import dalsanex.ixrovik.commonlib.utils.clickWithTrigger
import dalsanex.ixrovik.listen.account.ui.activity.AreaCodeSelectActivity
import dalsanex.ixrovik.listen.account.ui.activity.ChangePhoneActivity
import dalsanex.ixrovik.listen.account.ui.model.AreaCodeModel
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.listen.databinding.FragmentInputNewPhoneBinding
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment

/**
 * 输入新手机号码页面
 *
 * 该页面用于输入新的手机号码，是更换手机功能中的一步。
 * 主要功能包括：
 * 1. 选择手机号码的区号
 * 2. 输入新的手机号码
 * 3. 进入验证码验证页面
 *
 * 功能：
 * - 来自第三方验证流程时显示步骤 3/4
 * - 提供手机号码输入界面
 * - 根据输入内容控制下一步按钮的状态
 * - 处理导航逻辑（包括第三方验证流程）
 *
 * @property binding 页面视图绑定
 * @property viewModel 共享的ViewModel，用于处理手机号码更换相关的逻辑
 */
class InputNewPhoneFragment : ReportAndroidXFragment() {

    /**
     * Set to null in onDestroyView so the fragment does not keep the old view; reading binding
     * outside the view's lifetime throws.
     */
    private var _binding: FragmentInputNewPhoneBinding? = null
    private val binding: FragmentInputNewPhoneBinding
        get() = _binding!!
    /**
     * Scoped to the host activity, so the area code and phone number written here are shared with
     * the other fragments of the flow.
     */
    private val viewModel: ChangePhoneViewModel by activityViewModels()
    private var fromSocialVerify: Boolean = false
    private var selectedAreaCode: AreaCodeModel? = null

    /**
     * Registered as a field initializer, before the fragment is created, because the result API
     * requires registration at that point.
     */
    private val areaCodeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The safe cast gives null when the extra is missing or has another type, and in
                // that case nothing is updated.
                val selectedCountry = result.data?.getSerializableExtra("data") as? AreaCodeModel
                if (selectedCountry != null) {
                    viewModel.setAreaCode(selectedCountry)
                    selectedAreaCode = selectedCountry
                    // The label shows the region description, a space, then the region code.
                    binding.tvAreaCode.text = "${selectedCountry.regionDesc} ${selectedCountry.regionCode}"
                }
            }
        }

    /**
     * 创建Fragment视图
     *
     * @param inflater 布局加载器
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return 创建的视图
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInputNewPhoneBinding.inflate(inflater, container, false)
        val root = binding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    /**
     * 销毁视图时释放资源
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 视图创建完成后的回调
     * 初始化视图
     *
     * @param view 创建的视图
     * @param savedInstanceState 保存的实例状态
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromSocialVerify = arguments?.getBoolean("arg_from_social_verify", false) ?: false
        // Keeps a value the launcher callback has already set. Otherwise it restores the saved
        // value and pushes it back into the view model. This runs before initViews so the label
        // can show the code.
        selectedAreaCode = selectedAreaCode
            ?: (savedInstanceState?.getSerializable("state_area_code") as? AreaCodeModel)?.also(viewModel::setAreaCode)
        initViews()
        initData()
    }

    /**
     * 初始化视图 设置区号选择、下一步按钮的点击事件，文本变化监听
     */
    private fun initViews() {
        // 来自第三方验证流程时，步骤前加上 3/4
        if (fromSocialVerify) {
            // Adds the prefix to the step text that the layout already holds.
            binding.tvStep.text = "3/4" + binding.tvStep.text
        }
        selectedAreaCode?.let { binding.tvAreaCode.text = "${it.regionDesc} ${it.regionCode}" }
        binding.layoutAreaCode.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val intent = Intent(context, AreaCodeSelectActivity::class.java)
            areaCodeLauncher.launch(intent)
            EventCollector.getInstance().onViewClicked(view)
        }
        // The button starts disabled and half transparent until a number is typed.
        updateNextButton("")
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Because of the trim, a field that holds only spaces counts as empty.
                val phone = s?.trim()?.toString() ?: ""
                viewModel.phoneNumber.value = phone
                updateNextButton(phone)
            }
        })
        // Passes the social-verify flag and type 2 to the next screen. If the host is not
        // ChangePhoneActivity, the safe cast makes this click do nothing.
        binding.tvNextStep.clickWithTrigger {
            val bundle = Bundle().apply {
                putBoolean("arg_from_social_verify", fromSocialVerify)
                putInt("arg_type", 2)
            }
            (requireActivity() as? ChangePhoneActivity)?.navigateTo(OtpVerificationFragment(), bundle)
        }
        // The tip is read once at setup, so later changes to the tip state are not shown here.
        binding.tvTip.text = viewModel.changePhoneTipState.value ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The code is saved only if one was chosen; otherwise nothing is written and restore finds
        // null.
        selectedAreaCode?.let { outState.putSerializable("state_area_code", it) }
    }

    private fun initData() {}

    private fun updateNextButton(phone: String) {
        // An empty phone gives a disabled button at alpha 0.5. Any non-empty text gives an enabled
        // button at full opacity.
        binding.tvNextStep.isEnabled = phone.isNotEmpty()
        binding.tvNextStep.alpha = if (phone.isNotEmpty()) 1.0f else 0.5f
    }
}
