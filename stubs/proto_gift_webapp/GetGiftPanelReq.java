// Stand-in for the live servers' protocol structure GetGiftPanelReq (asks for the gift panel of a show): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetGiftPanelReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
}
