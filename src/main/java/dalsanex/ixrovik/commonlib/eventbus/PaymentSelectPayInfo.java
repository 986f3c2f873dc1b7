package dalsanex.ixrovik.commonlib.eventbus;

import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;

/**
 * The payment method picked in the additional dialog, for the page whose hash code is fromPageKey;
 * openType is the dialog's open mode (pay or VIP).
 */
public class PaymentSelectPayInfo {
    private final int fromPageKey;
    private final PaymentType paymentType;
    private final int openType;

    public PaymentSelectPayInfo(int fromPageKey, PaymentType paymentType, int openType) {
        this.fromPageKey = fromPageKey;
        this.paymentType = paymentType;
        this.openType = openType;
    }

    public int getFromPageKey() {
        return fromPageKey;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public int getOpenType() {
        return openType;
    }
}
