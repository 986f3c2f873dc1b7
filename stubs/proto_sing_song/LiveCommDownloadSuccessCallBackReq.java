// Stand-in for the live song server's protocol structure LiveCommDownloadSuccessCallBackReq (tells the server songs were downloaded): a plain field holder
// that the JSON codec writes and reads.
package proto_sing_song;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class LiveCommDownloadSuccessCallBackReq extends JceStruct {
    public int emPlatformId = 0;
    public ArrayList<String> vecSongMids = new ArrayList<>();
}
