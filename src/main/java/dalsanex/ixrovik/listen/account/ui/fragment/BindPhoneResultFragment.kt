/*
 * Shows the phone number that was just bound and lets the user start another phone change. The
 * fragment shares ChangePhoneViewModel with its activity. Tapping the change link shows a progress
 * dialog and asks the view model to check the change limit. When the observed result arrives, the
 * dialog is hidden and the user is either sent to OtpVerificationFragment or shown the error in a
 * toast. The binding exists only between onCreateView and onDestroyView.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.utils.ViewUtils
import dalsanex.ixrovik.listen.account.ui.activity.ChangePhoneActivity
import dalsanex.ixrovik.listen.account.utils.PhoneNumberFormatter
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.listen.databinding.FrgBindPhoneResultBinding
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

import kotlin.Result

class BindPhoneResultFragment : BaseFragment() {
    /**
     * The view model is scoped to the activity, so newPhone and the limit result are shared with
     * anything else that holds the activity's ChangePhoneViewModel.
     */
    val viewModel: ChangePhoneViewModel by activityViewModels()

    @JvmField
    var _binding: FrgBindPhoneResultBinding? = null
    /**
     * Throws if used outside the view's lifetime, because _binding is null then.
     */
    val binding get() = _binding!!

    override fun getTrackId(): String? = "u17"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FrgBindPhoneResultBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the destroyed view hierarchy is not kept in memory, which
        // means binding must not be read after this point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeViewModel()
        pageDtReport(view)
    }

    fun initViews() {
        binding.tvPhoneNum.text = PhoneNumberFormatter.format(viewModel.newPhone)
        // Clicks within 1000 ms of each other are ignored
        ViewUtils.setThrottledClickListener(binding.tvChangePhone, 1000L, ::onSubmitClicked)
    }

    private fun onSubmitClicked(view: View) {
        showProgressDialog(getString(R.string.progress_dispose))
        viewModel.checkChangePhoneLimit()
    }

    fun observeViewModel() {
        // Because it observes with viewLifecycleOwner, delivery stops once the view is destroyed,
        // so the callback never runs without a binding.
        viewModel.changeLimitResultState.observe(viewLifecycleOwner, ::onPhoneChangeResult)
    }

    private fun onPhoneChangeResult(result: Result<Any?>?) {
        // The dialog is hidden before the null check, so a null result still dismisses it.
        hideProgressDialog()
        result ?: return
        result.onSuccess {
            (it as String).apply {
                val args = Bundle().apply {
                    // arg_type 1 is passed to OtpVerificationFragment. If the host activity is not
                    // ChangePhoneActivity, no navigation happens.
                    putInt("arg_type", 1)
                }
                (requireActivity() as? ChangePhoneActivity)?.navigateTo(
                    OtpVerificationFragment(),
                    args
                )
            }
        }.onFailure {
            ToastUtil.show(it.message)
        }
    }
}
