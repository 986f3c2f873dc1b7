// Stand-in for the live song server's protocol structure StreamSei (the extra data a stream's SEI carries, by key): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class StreamSei extends JceStruct {
    public Map<String, byte[]> mapExtByte = new HashMap<>();
}
