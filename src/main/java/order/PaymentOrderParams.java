package order;

import java.io.Serializable;

/** An order as it goes to payment: the goods (entity and order type), copies and price, and the order's id once made. */
public class PaymentOrderParams implements Serializable {
    private static final long serialVersionUID = 4316557140557140241L;

    protected long entityId;
    protected int type;
    protected int copies;
    protected long price;
    protected String orderId;
    protected String attach;
    protected String verifyCode;

    public long getEntityId() {
        return entityId;
    }

    public int getType() {
        return type;
    }

    public int getCopies() {
        return copies;
    }

    public long getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
