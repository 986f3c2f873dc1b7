package params;

/**
 * What a purchase panel shows its goods with: the buyer, whether the price is the VIP's own
 * (custom), the VIP discount, the buyer's balance, the goods' strategy and VIP minimum price, and
 * the goods themselves ({@link #getData()}).
 */
public class PanelParams<T> {
    private final long userId;
    private final boolean customPrice;
    private final int vipDiscount;
    private final long balance;
    private final long strategy;
    private final int vipMinimumPrice;
    private final T data;

    public PanelParams(long userId, boolean customPrice, int vipDiscount, long balance, long strategy, int vipMinimumPrice, T data) {
        this.userId = userId;
        this.customPrice = customPrice;
        this.vipDiscount = vipDiscount;
        this.balance = balance;
        this.strategy = strategy;
        this.vipMinimumPrice = vipMinimumPrice;
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
