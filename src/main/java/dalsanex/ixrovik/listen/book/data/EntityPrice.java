package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;
import java.util.List;

/**
 * Price of a book or program: the price type, prices in fen and the chapters bought or free.
 */
public class EntityPrice implements Serializable, Cloneable {
    private static final long serialVersionUID = -1830672450143209755L;

    public int priceType;
    /** The resource's free/VIP strategy bits (StrategyUtil reads them). */
    public long strategy;
    public int price;
    public int discountPrice;
    public int estimatedSections;
    public int vipExclusive;
    public int isConsumerUser;
    public long deadlineTime;
    public int showDeadlineTime;
    public int sections;
    public String frees;
    public String buys;
    public String limitAmountTicket;
    /** The VIP's lowest price, the tickets the purchase may use (limit and used) and the gift label of a charge. */
    public int vipMinimumPrice;
    public int canUseTicket;
    public int ticketLimit;
    public int usedTicket;
    public String chargeGiftLabel;
    public List<Discount> discounts;
    public List<Discount> activitys;

    @Override
    public EntityPrice clone() {
        try {
            return (EntityPrice) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Discount implements Serializable {
        private static final long serialVersionUID = 2953146717061532118L;

        public static final int DISCOUNT_TYPE_VIP = 1;
        public static final int FULL_DISCOUNT_SHOW = 1;

        public int id;
        public String name;
        public int type;
        public String value;
        public int showDetail;
    }
}
