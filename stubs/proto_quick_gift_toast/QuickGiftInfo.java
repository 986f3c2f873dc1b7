// Stand-in for the live servers' protocol structure QuickGiftInfo (the gift a quick-gift bubble offers): a plain field holder
// that the JSON codec writes and reads.
package proto_quick_gift_toast;

import com.qq.taf.jce.JceStruct;

public final class QuickGiftInfo extends JceStruct {
    public String strPayLink = "";
    public proto_gift_webapp.GiftVO giftVo = null;
    public QuickGiftRemind remind = null;
}
