// Stand-in for the live song server's protocol structure SongInfo (one song of the room's song library): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class SongInfo extends JceStruct {
    public String strMid = "";
    public String strSongName = "";
    public String strSingerName = "";
    public String strAlbumMid = "";
    public String strAlbumName = "";
    public String strCoverUrl = "";
}
