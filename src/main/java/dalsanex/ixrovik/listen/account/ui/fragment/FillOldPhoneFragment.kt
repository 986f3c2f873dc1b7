/*
 * Lets a user who cannot get a code on the old phone type that number in full and have it checked
 * on the server. The next-step click sends the trimmed number to the shared ChangePhoneViewModel
 * and shows a progress dialog. The page then waits for verifyFlow. A success opens
 * InputNewPhoneFragment in the host activity, and a failure shows the error message.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.utils.ViewUtils
import dalsanex.ixrovik.listen.account.ui.activity.ChangePhoneActivity
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.pro.R
import kotlinx.coroutines.launch

/**
 * 原手机号收不到验证码时的验证：填写完整的原手机号交服务端实名核验（1/4），通过后拿到换绑凭证，
 * 进入输入新手机号（3/4）
 */
class FillOldPhoneFragment : BaseFragment() {

    /**
     * activityViewModels gives every page of the host activity one instance, so the token and
     * numbers stored during verification reach the later pages.
     */
    private val viewModel: ChangePhoneViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.frg_fill_old_phone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.et_old_phone)
        ViewUtils.setThrottleClick(view.findViewById(R.id.tv_next_step)) {
            // Surrounding spaces are dropped, so an input of only spaces counts as empty.
            val phone = input.text.toString().trim()
            if (phone.isEmpty()) {
                // An empty field only shows the hint and sends nothing.
                ToastUtil.showToast(getString(R.string.change_phone_fill_old_hint))
            } else {
                // The dialog stays up until verifyFlow emits, because only the collector below
                // hides it.
                showProgressDialog(getString(R.string.progress_dispose))
                viewModel.verifyRealName(phone)
            }
        }
        // The coroutine is tied to the view's lifecycle, so collecting stops when the view is
        // destroyed even if the fragment lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting stops on stop and restarts on start; verifyFlow keeps no replay, so a
            // result emitted while the page is stopped never reaches it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.verifyFlow.collect { result ->
                    hideProgressDialog()
                    result.onSuccess {
                        // Sets arg_from_social_verify in the arguments handed to the next page.
                        val args = Bundle().apply { putBoolean("arg_from_social_verify", true) }
                        (requireActivity() as? ChangePhoneActivity)?.navigateTo(InputNewPhoneFragment(), args)
                    }.onFailure { ToastUtil.showToast(it.message) }
                }
            }
        }
    }
}
