// Stand-in for the live servers' protocol structure GetGiftPanelRsp (the gift panel, the sender's balance,
// and the panel's recharge page, its word and the balance's icon): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetGiftPanelRsp extends JceStruct {
    public long lBalance = 0;
    public ArrayList<GiftVO> vecGift = new ArrayList<>();
    public String strRechargeUrl = "";
    public String strRechargeEntryName = "";
    public String strBalanceIcon = "";
}
