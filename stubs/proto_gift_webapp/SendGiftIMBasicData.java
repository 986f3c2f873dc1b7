// Stand-in for the live servers' protocol structure SendGiftIMBasicData (what a room shows of a sent gift: its line and icon): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class SendGiftIMBasicData extends JceStruct {
    public String strText = "";
    public String strGiftIconUrl = "";
    public long uGiftIconWidth = 0;
    public long uGiftIconHeight = 0;
}
