package dalsanex.ixrovik.listen.book.data.payment;

import java.io.Serializable;
import java.util.List;

import dalsanex.ixrovik.listen.book.data.EntityPrice;

/**
 * What a purchase panel knows before it opens: the chapters bought, the resource's state, its
 * discounts (the full-discount one shown as {@link #discountInfo} when {@link #showDetail} asks
 * it) and the tickets it may use.
 */
public class BuyInfoPre implements Serializable {
    private static final long serialVersionUID = -3171713541474000305L;

    public String buys;
    public int state;
    public List<EntityPrice.Discount> discounts;
    public String limitAmountTicket;
    public String discountInfo;
    public int showDetail;

    public BuyInfoPre(String buys, int state, List<EntityPrice.Discount> discounts, String limitAmountTicket) {
        this(discounts, limitAmountTicket);
        this.buys = buys;
        this.state = state;
    }

    public BuyInfoPre(List<EntityPrice.Discount> discounts, String limitAmountTicket) {
        this.discounts = discounts;
        this.limitAmountTicket = limitAmountTicket;
        if (discounts != null) {
            for (EntityPrice.Discount discount : discounts) {
                if (discount.type == FULL_DISCOUNT_TYPE) {
                    discountInfo = discount.value;
                    showDetail = discount.showDetail;
                }
            }
        }
    }

    /** The marketing discount (any but the VIP and full discounts) the purchase gets, or null. */
    public EntityPrice.Discount getDiscount() {
        if (discounts != null) {
            for (EntityPrice.Discount discount : discounts) {
                if (discount.type != EntityPrice.Discount.DISCOUNT_TYPE_VIP && discount.type != FULL_DISCOUNT_TYPE) {
                    return discount;
                }
            }
        }
        return null;
    }

    private static final int FULL_DISCOUNT_TYPE = 81;
}
