// Stand-in for the live server's protocol structure PayGiftExtraData (a gift payment's extra data): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class PayGiftExtraData extends JceStruct {
    public int giftScens = 0;
    public long uTotalComboCnt = 0;
    public long lComboTaskId = 0;
}
