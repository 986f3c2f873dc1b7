// Stand-in for the live song server's protocol structure LiveCommSearchSongRsp (one page of search results): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class LiveCommSearchSongRsp extends JceStruct {
    public boolean bHasMore = false;
    public String strPassBack = "";
    public ArrayList<SongInfo> vecSong = new ArrayList<>();
}
