package dalsanex.ixrovik.paylib.data;

/** How an order ended: status 0 paid, 30 paid but the price must be read again, else not paid (msg says why). */
public class OrderCallback {
    public final int status;
    public final String msg;

    public OrderCallback(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
