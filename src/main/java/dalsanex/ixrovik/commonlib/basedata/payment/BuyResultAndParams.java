/*
 * Pairs a purchase success flag with the payment order parameters it used; for Java serialization
 * to succeed, a non-null PaymentOrderParams held here must itself be serializable.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import java.io.Serializable;

import order.PaymentOrderParams;

public class BuyResultAndParams implements Serializable {

    private static final long serialVersionUID = 1799734882127373960L;

    public BuyResultAndParams(boolean buySuccess, PaymentOrderParams paymentOrderParams) {
        this.paymentOrderParams = paymentOrderParams;
        this.buySuccess = buySuccess;
    }

    public PaymentOrderParams paymentOrderParams;
    public boolean buySuccess;
}
