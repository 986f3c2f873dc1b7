package pay

import android.content.Context
import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType
import dalsanex.ixrovik.commonlib.utils.PreferencesHelper

/**
 * The payment methods the app offers (coin, WeChat Pay, Alipay), the lowest single payment a
 * non-coin method takes, and the method used last.
 */
object PaymentConfig {
    private const val KEY_LAST_PAY_TYPE = "pay_type_last_select"

    /** The lowest total, in fen, that WeChat Pay or Alipay take for one order (1 yuan). */
    private const val MIN_PAY_PRICE = 100

    @JvmStatic
    fun getMinPayPrice(context: Context?): Int = MIN_PAY_PRICE

    /**
     * A fresh list of the offered methods for the scene [key] (every scene offers the same ones),
     * the last used one marked selected.
     */
    @JvmStatic
    fun getPaymentTypeList(context: Context, key: String): List<PaymentType> {
        val last = PreferencesHelper.getInstance().getString(KEY_LAST_PAY_TYPE, null)
        return listOf(
            paymentType(context, "coin", R.string.common_pay_type_coin, R.drawable.icon_pay_coin, R.drawable.icon_pay_coin_dis),
            paymentType(context, "wechat", R.string.common_pay_type_wechat, R.drawable.icon_pay_wechat, R.drawable.icon_pay_wechat_dis),
            paymentType(context, "alipay", R.string.common_pay_type_alipay, R.drawable.icon_pay_alipay, R.drawable.icon_pay_alipay_dis),
        ).onEach { it.isSelected = it.payNameEN == last }
    }

    /** Remembers the method picked, so the next list preselects it. */
    @JvmStatic
    fun saveSelectPayType(payNameEN: String?) {
        PreferencesHelper.getInstance().putString(KEY_LAST_PAY_TYPE, payNameEN)
    }

    private fun paymentType(context: Context, nameEN: String, name: Int, icon: Int, disIcon: Int) =
        PaymentType().apply {
            payNameEN = nameEN
            payName = context.getString(name)
            this.icon = icon
            this.disIcon = disIcon
        }
}
