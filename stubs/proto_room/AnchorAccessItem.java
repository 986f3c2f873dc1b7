// Stand-in for the live server's protocol structure AnchorAccessItem (one kind of show the user may open): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class AnchorAccessItem extends JceStruct {
    public int emPlatformId = 0;
    public int emLiveType = 0;
    public boolean bStatus = false;
}
