/*
 * On confirmation of the no-password prompt, calls the stored listener's dialog goToPay with that
 * listener's payment type and quick-pay flag.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import core.app.common.utils.pay.PayConfirmCallback;

public class NoPwdBuyCallback implements PayConfirmCallback {
    public final PayButtonClickListener listener;

    public NoPwdBuyCallback(PayButtonClickListener payButtonClickListener) {
        this.listener = payButtonClickListener;
    }

    @Override
    public void onConfirm() {
        listener.dialog.goToPay(listener.paymentType, listener.quickPay);
    }
}
