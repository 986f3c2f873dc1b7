// Stand-in for the live servers' protocol structure ToastAdvertItem (one advert, its strategy and payload): a plain field holder
// that the JSON codec writes and reads.
package proto_toast_webapp;

import com.qq.taf.jce.JceStruct;

public final class ToastAdvertItem extends JceStruct {
    public int strategyType = 0;
    public int jumpType = 0;
    public long delazySec = 0;
    public byte[] mapExtByte = null;
}
