// Stand-in for the live server's protocol structure GetBalanceReq (the user's balance request): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetBalanceReq extends JceStruct {
    public int emPlatformId = 0;
    public String strChannel = "";
}
