// Stand-in for the live servers' protocol structure SetAnnouncementRsp (the announcement as set): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class SetAnnouncementRsp extends JceStruct {
    public String strContent = "";
}
