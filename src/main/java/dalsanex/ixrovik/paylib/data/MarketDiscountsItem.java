package dalsanex.ixrovik.paylib.data;

/**
 * A goods suit the order server sells, with its total fee in fen and its promotion text.
 */
public class MarketDiscountsItem extends dalsanex.ixrovik.commonlib.basedata.BaseModel {
    private static final long serialVersionUID = 1L;
    private int totalFee;
    private String marketActivity;

    public int getTotalFee() {
        return totalFee;
    }

    public String getMarketActivity() {
        return marketActivity;
    }
}
