// Stand-in for the live server's protocol structure GetPayOrderIdRsp (the payment's order): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetPayOrderIdRsp extends JceStruct {
    public String strOrderId = "";
}
