// Stand-in for the live servers' protocol structure ToastWeb (a web advert's link): a plain field holder
// that the JSON codec writes and reads.
package proto_toast_webapp;

import com.qq.taf.jce.JceStruct;

public final class ToastWeb extends JceStruct {
    public String link = "";
}
