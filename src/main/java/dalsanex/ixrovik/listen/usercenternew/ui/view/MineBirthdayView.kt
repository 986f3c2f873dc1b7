/*
 * Shows a birthday banner with a greeting built from the account nickname and a slogan.
 * setBirthInfo decides visibility each time it is called. The close button hides the banner and
 * sets isClosed, which keeps later setBirthInfo calls from showing it until resetState clears the
 * flag. Tapping the entrance opens the stored H5 URL through ActionRouter. The entrance element is
 * reported once, at construction.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.baseutil.model.BirthdayInfo
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.databinding.LayoutMineBirthdayViewBinding
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import report.ExposureReporter
import android.widget.FrameLayout

class MineBirthdayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewBinding: LayoutMineBirthdayViewBinding

    /**
     * Survives new BirthdayInfo values. Only resetState clears it.
     */
    private var isClosed: Boolean = false

    private var birthdayInfo: BirthdayInfo? = null

    init {
        viewBinding =
            LayoutMineBirthdayViewBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding.closeView.setOnClickListener {
            isClosed = true
            // Hides the banner at once, without waiting for the next setBirthInfo.
            visibility = GONE
        }
        viewBinding.entranceView.setOnClickListener {
            // Reads the info stored at click time. A null or empty URL makes the tap do nothing.
            birthdayInfo?.h5BirthDayUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                ActionRouter
                    .getInstance()
                    .build(1)
                    .withString("key_url", url)
                    .navigate()
            }
        }
        with(ExposureReporter) {
            // Registered in init, so the element is reported whether or not the banner ever
            // becomes visible.
            val viewReportInfo = ViewReportInfo(viewBinding.entranceView, "brithday_entrance")
            elementReporter().reportElement(viewReportInfo)
        }
    }

    fun setBirthInfo(info: BirthdayInfo?) {
        birthdayInfo = info
        // All five conditions must hold. For example, a valid birthday cycle with offerGuideBar
        // false still hides the banner. The info is stored before the check, so the entrance uses
        // the latest value even while the banner is hidden.
        if (info != null && info.birthdayCycle && info.offerGuideBar && !isClosed && !info.isBirthdayPassedByLocalTime()) {
            visibility = VISIBLE

            val user = AccountManager.getAccount()
            viewBinding.tvUserName.text = context.getString(R.string.hi_user_name, user.nickName)

            // Only a null cardSlogan falls back to the built-in text. An empty slogan is shown as
            // empty.
            viewBinding.tvSlogan.text = info.cardSlogan ?: "\u5feb\u8585\uff1a\u751f\u65e5x\u6298\u9650\u65f6\u4f18\u60e0\u5238\u5373\u5c06\u5931\u6548"
        } else {
            visibility = GONE
        }
    }

    fun resetState() {
        // Does not change visibility. The banner shows again only after a later setBirthInfo call
        // passes the checks.
        isClosed = false
    }

}
