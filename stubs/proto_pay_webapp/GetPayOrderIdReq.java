// Stand-in for the live server's protocol structure GetPayOrderIdReq (an order for a payment): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetPayOrderIdReq extends JceStruct {
    public int emPlatformId = 0;
    public PayCommonData stCommonData = null;
}
