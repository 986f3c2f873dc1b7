// Stand-in for the live song server's protocol structure LiveCommSongMediaURLReq (asks where songs are fetched from): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class LiveCommSongMediaURLReq extends JceStruct {
    public int emPlatformId = 0;
    public ArrayList<String> vecSongMids = new ArrayList<>();
}
