// Stand-in for the live song server's protocol structure SongMediaURL (where a song's file and its accompaniment are fetched from): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class SongMediaURL extends JceStruct {
    public String SongFileURL = null;
    public String AccompanyURL = null;
}
