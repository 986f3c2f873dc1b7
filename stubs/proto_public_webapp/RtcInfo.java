// Stand-in for the live server's protocol structure RtcInfo (the real-time room a show runs in):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_public_webapp;

import com.qq.taf.jce.JceStruct;

public final class RtcInfo extends JceStruct {
    public int emRtcSdkType = 0;
    public String strAppId = "";
    public String strRtcRoomId = "";
    public String strRtcUserId = "";
    public String strUserSig = "";
}
