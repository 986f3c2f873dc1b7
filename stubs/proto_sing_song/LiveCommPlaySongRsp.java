// Stand-in for the live song server's protocol structure LiveCommPlaySongRsp (the answer to a play change): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommPlaySongRsp extends JceStruct {
}
