// Stand-in for the live song server's protocol structure LiveCommSearchSongReq (searches the song library by word): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommSearchSongReq extends JceStruct {
    public int emPlatformId = 0;
    public String strPassBack = "";
    public String strShowId = "";
    public String strRoomId = "";
    public String strWord = "";
}
