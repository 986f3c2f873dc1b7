// Stand-in for the live song server's protocol structure LiveCommGetSongListReq (asks for the room's song list): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommGetSongListReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
}
