// Stand-in for the live song server's protocol structure PlayingSongInfo (the song the anchor plays, its state and offset): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class PlayingSongInfo extends JceStruct {
    public SongInfo songinfo = null;
    public int status = 0;
    public long offset = 0;
    public long ts = 0;
}
