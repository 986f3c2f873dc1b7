// Stand-in for the live server's protocol structure PayReq (a payment): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class PayReq extends JceStruct {
    public int emPlatformId = 0;
    public String strChannel = "";
    public String strOrderId = "";
    public PayCommonData stCommonData = null;
    public byte[] vecExt = null;
}
