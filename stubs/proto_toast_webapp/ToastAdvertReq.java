// Stand-in for the live servers' protocol structure ToastAdvertReq (asks for a show's adverts): a plain field holder
// that the JSON codec writes and reads.
package proto_toast_webapp;

import com.qq.taf.jce.JceStruct;

public final class ToastAdvertReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strUid = "";
}
