package dalsanex.ixrovik.paylib.data;

/**
 * One coin recharge tier: its price in yuan, the coins it buys and the promotion text shown on it.
 */
public class PaymentRechargeItem {
    private final int price;
    private final int coin;
    private final String market;

    public PaymentRechargeItem(int price, int coin, String market) {
        this.price = price;
        this.coin = coin;
        this.market = market;
    }

    public int getPrice() {
        return price;
    }

    public int getCoin() {
        return coin;
    }

    public String getMarket() {
        return market;
    }
}
