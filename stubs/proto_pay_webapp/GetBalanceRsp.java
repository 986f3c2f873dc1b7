// Stand-in for the live server's protocol structure GetBalanceRsp (the user's balance): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetBalanceRsp extends JceStruct {
    public long lBalance = 0;
}
