package params;

import order.PaymentOrderParams;

/**
 * The order a listen purchase panel makes: the goods, how it is paid (payType), the chapters
 * (null for a whole resource), copies, price (in coins, a tenth of the fen price) and the
 * tickets and discounts that lower it.
 */
public class OrderParams extends PaymentOrderParams {
    private static final long serialVersionUID = -6962355880294212384L;

    private final int payType;
    private final String sections;
    private final int canUseTicket;
    private final String extra;
    private int ticketLimit;
    private int usedTicket;
    private String chargeGiftLabel;
    private int marketingDiscount;
    private int fullDiscountTicket;

    public OrderParams(long entityId, int type, int payType, String sections, int copies, long price, int canUseTicket, String extra) {
        this.entityId = entityId;
        this.type = type;
        this.payType = payType;
        this.sections = sections;
        this.copies = copies;
        this.price = price;
        this.canUseTicket = canUseTicket;
        this.extra = extra;
    }

    public void setTicketLimit(int ticketLimit) {
        this.ticketLimit = ticketLimit;
    }

    public void setUsedTicket(int usedTicket) {
        this.usedTicket = usedTicket;
    }

    public void setChargeGiftLabel(String chargeGiftLabel) {
        this.chargeGiftLabel = chargeGiftLabel;
    }

    public void setMarketingDiscount(int marketingDiscount) {
        this.marketingDiscount = marketingDiscount;
    }

    public void setFullDiscountTicket(int fullDiscountTicket) {
        this.fullDiscountTicket = fullDiscountTicket;
    }

    /** The price to pay: the order's price less its marketing discount and full-discount ticket. */
    public long getPayPrice() {
        return Math.max(0, price - marketingDiscount - fullDiscountTicket);
    }
}
