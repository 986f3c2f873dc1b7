// Stand-in for the live servers' protocol structure SharedCallbackRsp (the answer to a share report): a plain field holder
// that the JSON codec writes and reads.
package proto_share_webapp;

import com.qq.taf.jce.JceStruct;

public final class SharedCallbackRsp extends JceStruct {
}
