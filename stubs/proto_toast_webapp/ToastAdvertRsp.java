// Stand-in for the live servers' protocol structure ToastAdvertRsp (a show's adverts): a plain field holder
// that the JSON codec writes and reads.
package proto_toast_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ToastAdvertRsp extends JceStruct {
    public ArrayList<ToastAdvertItem> vecAdvertItems = new ArrayList<>();
}
