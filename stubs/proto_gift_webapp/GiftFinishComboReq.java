// Stand-in for the live servers' protocol structure GiftFinishComboReq (ends a combo of one gift): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class GiftFinishComboReq extends JceStruct {
    public int emPlatformId = 0;
    public proto_pay_webapp.PayGiftExtraData stGiftExtra = null;
    public long uGiftId = 0;
    public String strShowId = "";
}
