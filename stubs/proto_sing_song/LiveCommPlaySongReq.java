// Stand-in for the live song server's protocol structure LiveCommPlaySongReq (plays, pauses, continues or replays a song): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommPlaySongReq extends JceStruct {
    public int emOpType = 0;
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
    public long offset = 0;
    public String strSongMid = "";
    public long ts = 0;
}
