package dalsanex.ixrovik.listen.book.data.payment;

import java.io.Serializable;

import dalsanex.ixrovik.listen.book.data.EntityPrice;

/**
 * What a purchase panel sells: the order type (53 a whole book, 54 a book by the month, 55 a
 * book's chapters, ...), the resource, its price, and whether it is bought as a gift.
 */
public class PaymentListenBuyInfo implements Serializable {
    private static final long serialVersionUID = 2301584473296414398L;

    private final int type;
    private final long id;
    private final String name;
    private final EntityPrice entityPrice;
    private final boolean whole;
    public long typeId;
    public String typeName;
    private boolean handsel;
    private int vipDiscount;
    private String verifyCode;
    private String attach;

    public PaymentListenBuyInfo(int type, long id, String name, EntityPrice entityPrice, boolean whole, long typeId, String typeName) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.entityPrice = entityPrice;
        this.whole = whole;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EntityPrice getEntityPrice() {
        return entityPrice;
    }

    public boolean isWhole() {
        return whole;
    }

    public boolean isHandsel() {
        return handsel;
    }

    public void setHandsel(boolean handsel) {
        this.handsel = handsel;
    }

    /** The VIP member's discount in percent off (0 none). */
    public int getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(int vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** What the order carries back to the server beside the goods (the verify code's context). */
    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
