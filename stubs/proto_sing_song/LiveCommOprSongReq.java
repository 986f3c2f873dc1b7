// Stand-in for the live song server's protocol structure LiveCommOprSongReq (adds, removes, clears or sorts the room's song list): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class LiveCommOprSongReq extends JceStruct {
    public int emOpType = 0;
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
    public ArrayList<String> vecSongMids = new ArrayList<>();
}
