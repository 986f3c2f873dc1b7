// Stand-in for the live song server's protocol structure LiveCommSongMediaURLRsp (the fetch addresses by song mid): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class LiveCommSongMediaURLRsp extends JceStruct {
    public Map<String, ArrayList<SongMediaURL>> songlist = new HashMap<>();
}
