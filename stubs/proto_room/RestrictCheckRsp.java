// Stand-in for the live server's protocol structure RestrictCheckRsp (whether the user may join): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class RestrictCheckRsp extends JceStruct {
    public boolean bIsForbidden = false;
    public String strReason = "";
}
