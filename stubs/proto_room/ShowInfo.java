// Stand-in for the live server's protocol structure ShowInfo (one live show of a room):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_room;

import com.qq.taf.jce.JceStruct;
import java.util.Map;

public final class ShowInfo extends JceStruct {
    public String strShowId = "";
    public String strRoomId = "";
    public String strTitle = "";
    public String strCover = "";
    public long lAnchorUid = 0;
    public int emRoomType = 0;
    public int emPlatformId = 0;
    public int emLiveType = 0;
    public int iStatus = 0;
    public long lTimeStart = 0;
    public Map<String, String> mapExt = null;
}
