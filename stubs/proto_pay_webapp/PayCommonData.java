// Stand-in for the live server's protocol structure PayCommonData (what a payment buys and for whom): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class PayCommonData extends JceStruct {
    public String strShowId = "";
    public long lSenderId = 0;
    public long lReceiverId = 0;
    public long lMerchandiseId = 0;
    public int emMerchandiseType = 0;
    public long lMerchandiseNum = 0;
    public long lExpectPrice = 0;
}
