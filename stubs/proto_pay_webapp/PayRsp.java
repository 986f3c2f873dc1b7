// Stand-in for the live server's protocol structure PayRsp (the payment's result): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class PayRsp extends JceStruct {
    public int emResult = 0;
    public long lBalance = 0;
    public byte[] vecExt = null;
}
