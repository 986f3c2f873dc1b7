// Stand-in for the live song server's protocol structure SeiSongStatusInfo (the play offset the anchor's stream carries): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class SeiSongStatusInfo extends JceStruct {
    public long offset = 0;
    public long status = 0;
    public String strShowId = "";
}
