// Stand-in for the live server's protocol structure GetBackgroundImageRsp (the room's background image): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class GetBackgroundImageRsp extends JceStruct {
    public String strBgImage = "";
}
