// Stand-in for the live servers' protocol structure AcrossAppMsg (where a message from another app came from): a plain field holder
// that the JSON codec writes and reads.
package proto_across_im;

import com.qq.taf.jce.JceStruct;

public final class AcrossAppMsg extends JceStruct {
    public String strSourcePlatAppLogo = "";
}
