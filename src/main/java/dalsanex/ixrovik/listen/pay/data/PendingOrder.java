package dalsanex.ixrovik.listen.pay.data;

import dalsanex.ixrovik.basedata.BaseModel;

/**
 * A VIP order that waits for payment: when it lapses (expireTime, ms) and the order itself.
 */
public class PendingOrder extends BaseModel {
    private long expireTime;
    private OrderView orderView;

    public long getExpireTime() {
        return expireTime;
    }

    public OrderView getOrderView() {
        return orderView;
    }

    /** What tells one pending order from another: its order id; null without an order. */
    public String getUniqueKey() {
        return orderView == null ? null : String.valueOf(orderView.getOrderId());
    }

    /** The order: its id, its state (0 waiting) and its price after discounts, in fen. */
    public static class OrderView extends BaseModel {
        private long orderId;
        private int status;
        private int discountTotalFee;

        public long getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }

        public int getDiscountTotalFee() {
            return discountTotalFee;
        }
    }
}
