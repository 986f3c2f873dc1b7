/*
 * Click handler for the commit button on non-coin payment types. It sends the user away for login,
 * phone binding, the receiver phone or the young-mode password when one is needed, and it shows a
 * toast when the network is down. Once every check passes, it either shows the no-password prompt
 * or calls the dialog's goToPay, and NoPwdBuyCallback reads the public fields later to repeat that
 * call.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.view.View;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import core.app.common.device.PadUtils;
import core.app.common.account.AccountUtil;
import core.app.common.utils.OrderTypeUtil;
import core.app.common.utils.PreferenceHelper;
import core.app.common.utils.StringUtil;
import core.app.common.utils.ToastUtil;
import core.app.common.utils.NetworkUtil;
import core.app.common.utils.pay.NoPwdPayHelper;

public class PayButtonClickListener implements View.OnClickListener {
    public final BasePaymentDialog dialog;
    public final PaymentType paymentType;
    public final boolean quickPay;

    public PayButtonClickListener(BasePaymentDialog dialog, PaymentType paymentType, boolean quickPay) {
        this.dialog = dialog;
        this.paymentType = paymentType;
        this.quickPay = quickPay;
    }

    @Override
    public void onClick(View view) {
        if (!AccountUtil.isLogin()) {
            dialog.dismiss();
            ARouter.getInstance().build("/account/login").navigation();
        } else if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ToastUtil.showToast(R.string.common_pay_network_error_tip);
        } else if (OrderTypeUtil.isMember(dialog.paymentOrderParams.getType()) &&
                StringUtil.isBlank(AccountUtil.getString("phone", ""))) { // 必须绑定手机号
            ARouter.getInstance().build("/account/phone").withInt("type", 0).navigation();
        } else if (OrderTypeUtil.isMember(dialog.paymentOrderParams.getType()) &&
                StringUtil.isEmpty(dialog.paymentOrderParams.getReceiverPhone())) { // 需要提供手机号
            ARouter.getInstance().build("/account/security/auth/handsel").navigation();
        } else if (!dialog.isYoungModeBuyAuth && PadUtils.isPad()) { // 需要输入青少年模式密码
            ARouter.getInstance().build("/account/young/mode/pwd").withInt("pwd_type_key", 11).navigation();
        } else {
            // Since && binds tighter than ||, this is true for alipay when its stored flag is set,
            // or for wxpay when its own flag is set; both flags count as true when never stored.
            boolean showNoPasswordTip = "alipay".equals(paymentType.getPayNameEN()) &&
                    PreferenceHelper.getInstance().getBoolean("pref_key_no_pwd_show_dialog_ali", true)
                    || "wxpay".equals(paymentType.getPayNameEN()) &&
                    PreferenceHelper.getInstance().getBoolean("pref_key_no_pwd_show_dialog_wx", true);
            // The prompt appears only for quick pay, and its confirm leads to the same goToPay
            // call with these fields.
            if (quickPay && showNoPasswordTip) {
                NoPwdPayHelper.getInstance().showNoPwdDialog(dialog.getContext(),
                        paymentType.getPayNameEN(),
                        dialog.getContext().getString(R.string.pay_no_pwd_buy),
                        new NoPwdBuyCallback(this));
            } else {
                dialog.goToPay(paymentType, quickPay);
            }
        }
        // Recorded for every branch, including the ones that navigate away or only show a toast.
        EventCollector.getInstance().onViewClicked(view);
    }
}
