// Stand-in for the live song server's protocol structure LiveCommOprSongRsp (the answer to a song list change): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommOprSongRsp extends JceStruct {
}
