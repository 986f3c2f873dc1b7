// Stand-in for the live song server's protocol structure LiveCommGetSongListRsp (the room's song list and the playing song): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class LiveCommGetSongListRsp extends JceStruct {
    public ArrayList<SongInfo> vecSong = new ArrayList<>();
    public PlayingSongInfo playing = new PlayingSongInfo();
}
