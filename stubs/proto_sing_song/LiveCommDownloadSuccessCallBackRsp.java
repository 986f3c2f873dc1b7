// Stand-in for the live song server's protocol structure LiveCommDownloadSuccessCallBackRsp (the answer to a download notice): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;

public final class LiveCommDownloadSuccessCallBackRsp extends JceStruct {
}
